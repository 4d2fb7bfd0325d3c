/*
 * Stand-in for the closed Tencent VOD upload SDK (TXUGCPublish, part of LiteAV UGC): what a publish
 * takes and reports. See TXUGCPublish.
 */
package com.tencent.ugc;

public class TXUGCPublishTypeDef {

    /** A video and its cover to upload, with the signature the app's server handed out. */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /** retCode 0 is success; videoId is the cloud's id of the file. */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
