// Stand-in for the closed Tencent LiteAV SDK (TXLivePusher, the RTMP camera pusher): there is no
// camera, encoder or stream here, so the setters take the values and change nothing. Only the
// members the app calls.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

public class TXLivePusher {

    public TXLivePusher(Context context) {
    }

    /** The SDK would hand each camera frame's GL texture to this listener before encoding it. */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        return true;
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    /** A LUT bitmap; null removes the filter. */
    public void setFilter(Bitmap bmp) {
    }

    /** Path of a motion template; empty or null removes it. */
    public void setMotionTmpl(String tmplPath) {
    }

    public interface VideoCustomProcessListener {

        /** Returns the texture the SDK goes on with in place of textureId. */
        int onTextureCustomProcess(int textureId, int width, int height);

        /** The SDK's own spelling. */
        void onTextureDestoryed();

        void onDetectFacePoints(float[] points);
    }
}
