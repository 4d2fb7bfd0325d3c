/*
 * Checks that SpeakerHelper.enableSpeaker sets communication mode, turns the speakerphone on and
 * raises voice-call volume to its maximum. It also checks that disableSpeaker turns the speaker
 * off and restores the volume that was set before.
 */
package com.lormedex.calridex.common;

import com.calridex.videolive.AppTestRunner;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(AppTestRunner.class)
public class SpeakerHelperTest {

    @Test
    public void speakerOnAtFullCallVolumeThenOffRestoresTheVolume() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A volume below the maximum, so that both the raise and the later restore to 2 can be
        // seen.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);

        SpeakerHelper.enableSpeaker(app);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        SpeakerHelper.disableSpeaker(app);
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }
}
