/*
 * Checks microphone access by actually recording instead of trusting the granted permission. It
 * opens a mono 16-bit AudioRecord at 44100 Hz, starts it and reads one block of samples. Any step
 * that fails, or throws a RuntimeException, gives false. The finally block always frees the
 * recorder, so the microphone is left free for the app's real recording.
 */
package com.gj.basemodule.permission;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Checks a permission by using it: some systems grant the permission and still give the app no
 * microphone.
 */
public class PermissionCheckUtils {

    private static final int SAMPLE_RATE = 44100;

    /** Whether the microphone can really be opened and records. */
    public static boolean hasRecordPermission() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            // getMinBufferSize returns a negative error code when the format is not supported, so
            // Math.max also keeps the buffer at a usable 2048 bytes or more.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            // read returns a negative error code on failure, so any count of zero or more counts
            // as recording.
            return record.read(new short[1024], 0, 1024) >= 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                // Stop only a recorder that actually started; the recorder is released on every
                // path.
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
        }
    }
}
