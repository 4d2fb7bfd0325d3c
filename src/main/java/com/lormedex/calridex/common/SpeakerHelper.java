/*
 * Routes voice-call audio to the loudspeaker and back. Both methods share savedVolume, so
 * disableSpeaker can restore the voice-call volume that enableSpeaker recorded. If disable runs
 * without an earlier enable while the speaker is on, it restores 0.
 */
package com.lormedex.calridex.common;

import android.content.Context;
import android.media.AudioManager;

//处理扬声器的开关
public class SpeakerHelper {

	private static int savedVolume;

	public static void enableSpeaker(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			// Captured before raising the volume to maximum. It is recorded even when the speaker
			// is already on, and in that case the volume is left unchanged.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(
						AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void disableSpeaker(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(
							AudioManager.STREAM_VOICE_CALL,
							savedVolume,
							0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
