// Stand-in for the closed Tencent LiteAV SDK: the event codes and bundle keys the pusher reports
// that the app reads (ReadyToLiveActivity switches on 1003, -1301 and -1302).
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final String EVT_DESCRIPTION = "EVT_MSG";

    /** The camera opened. */
    public static final int PUSH_EVT_OPEN_CAMERA_SUCC = 1003;
    /** The camera could not be opened. */
    public static final int PUSH_ERR_OPEN_CAMERA_FAIL = -1301;
    /** The microphone could not be opened. */
    public static final int PUSH_ERR_OPEN_MIC_FAIL = -1302;

    /** The push to the stream address began. */
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    /** The player began playing. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
}
