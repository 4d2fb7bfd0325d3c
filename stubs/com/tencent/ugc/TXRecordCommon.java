/*
 * Stand-in for the closed Tencent LiteAV UGC SDK (short-video recorder, native): only the recording
 * result type, which the screen-record contract names. No recording is made here.
 */
package com.tencent.ugc;

public class TXRecordCommon {

    /** The result of a finished recording. */
    public static class TXRecordResult {
    }
}
