/*
 * Stand-in for the closed Tencent LiteAV SDK (TXLivePlayer, the live-stream player): no stream is
 * played here. It keeps what the clip recorder needs: recording the stream (startRecord/stopRecord,
 * written into the app's external "Movies" files folder as the SDK does) and a snapshot; see
 * StandInRecording for what is written. Only the members the app calls.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.tencent.ugc.TXRecordCommon;

import java.io.File;

public class TXLivePlayer {

    private final Context context;
    private final StandInRecording recording = new StandInRecording();

    public TXLivePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recording.setListener(listener);
    }

    /** recordType 1 records the stream as received. 0 started, -1 not possible now. */
    public int startRecord(int recordType) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return recording.start(new File(dir, "TXUGC_" + System.currentTimeMillis() + ".mp4").getPath());
    }

    public int stopRecord() {
        return recording.stop();
    }

    public void snapshot(ITXSnapshotListener listener) {
        StandInRecording.snapshot(listener::onSnapshot);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
