// Stand-in for the closed Tencent LiteAV SDK: the SDK-wide entry point. Only the members the app
// calls.
package com.tencent.rtmp;

public class TXLiveBase {

    /** The version of the SDK this stands in for is not known; the text says what runs. */
    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
