/*
 * Stand-in for the closed Tencent LiteAV UGC SDK (short-video recorder, native): the recording
 * result and the listener a recording reports to. No recording is made here: see TXLivePusher and
 * TXLivePlayer.startRecord/stopRecord for what the stand-in writes instead.
 */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    /** What a recording reports: events, progress, and once stopped, its result. */
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    /** The result of a finished recording: retCode 0 is success. */
    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
