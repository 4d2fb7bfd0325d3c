// Stand-in for the closed Tencent LiteAV SDK: the pusher's configuration. Only the camera side is
// kept (the pusher stand-in reads it); the rest steers the encoder and is dropped. Only the members the app calls.
package com.tencent.rtmp;

public class TXLivePushConfig {

    private boolean frontCamera = true;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Default beauty, whiteness and ruddiness before the pusher's own setBeautyFilter. */
    public void setBeautyFilter(int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    /** 0 software, 1 hardware, 2 automatic. */
    public void setHardwareAcceleration(int mode) {
    }

    public void enableNearestIP(boolean enable) {
    }
}
