// Stand-in for the closed Tencent LiteAV SDK (TXLivePusher, the RTMP camera pusher): there is no
// camera, encoder or stream here. It records what it is told (read back with getParam) and reports
// the event its callers wait for: opening the camera preview reports PUSH_EVT_OPEN_CAMERA_SUCC to
// the push listener, as the SDK does once the camera is up. Clip recording and snapshots as in
// StandInRecording (no picture). Only the members the app calls.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.util.HashMap;
import java.util.Map;

public class TXLivePusher {

    private final Map<String, Object> params = new HashMap<>();
    private ITXLivePushListener pushListener;
    private boolean pushing;
    private final StandInRecording recording = new StandInRecording();

    public TXLivePusher(Context context) {
    }

    /** The value last given for name (e.g. "beautyLevel", "filter", "previewView"), or null. */
    public synchronized Object getParam(String name) {
        return params.get(name);
    }

    private synchronized void record(String name, Object value) {
        params.put(name, value);
    }

    /** The SDK would hand each camera frame's GL texture to this listener before encoding it. */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        // Stored only: with no frames here, onTextureCustomProcess, onDetectFacePoints and
        // onTextureDestoryed are never called, so no texture processing it does ever runs.
        record("videoProcessListener", listener);
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        record("beautyStyle", style);
        record("beautyLevel", beautyLevel);
        record("whitenessLevel", whitenessLevel);
        record("ruddinessLevel", ruddinessLevel);
        return true;
    }

    public void setEyeScaleLevel(int level) {
        record("eyeScaleLevel", level);
    }

    public void setFaceVLevel(int level) {
        record("faceVLevel", level);
    }

    /** A LUT bitmap; null removes the filter. */
    public void setFilter(Bitmap bmp) {
        record("filter", bmp);
    }

    /** Path of a motion template; empty or null removes it. */
    public void setMotionTmpl(String tmplPath) {
        record("motionTmpl", tmplPath);
    }

    /** quality 1 standard, 2 high, 3 super. */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        record("videoQuality", quality);
    }

    public void setConfig(TXLivePushConfig config) {
        record("config", config);
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setExposureCompensation(float value) {
        record("exposureCompensation", value);
    }

    public void startCameraPreview(TXCloudVideoView view) {
        record("previewView", view);
        record("frontCamera", getConfig() == null || getConfig().isFrontCamera());
        if (pushListener != null) {
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, "open camera success");
            // Reported synchronously, before startCameraPreview returns, whereas the SDK reports
            // it later from its own thread once the camera is up.
            pushListener.onPushEvent(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, param);
        }
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        record("previewView", null);
    }

    public void switchCamera() {
        Object front = getParam("frontCamera");
        record("frontCamera", !Boolean.TRUE.equals(front));
    }

    /** True between startPusher and stopPusher (the pre-live page never pushes). */
    public boolean isPushing() {
        return pushing;
    }

    /**
     * Pushes to the address (kept as "pushUrl") and reports PUSH_EVT_PUSH_BEGIN to the push
     * listener; returns 0, or -1 for an empty address.
     */
    public int startPusher(String rtmpURL) {
        if (rtmpURL == null || rtmpURL.isEmpty()) {
            return -1;
        }
        record("pushUrl", rtmpURL);
        pushing = true;
        if (pushListener != null) {
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, "push begin");
            // Also reported before startPusher returns, where the SDK waits until it has connected
            // to the address.
            pushListener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, param);
        }
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public void pausePusher() {
        record("paused", true);
    }

    public void resumePusher() {
        record("paused", false);
    }

    public void pauseBGM() {
    }

    public void resumeBGM() {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recording.setListener(listener);
    }

    /** Records the pushed picture into videoPath (an .mp4). 0 started, -1 no path, -2 already recording. */
    public int startRecord(String videoPath) {
        return recording.start(videoPath);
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

    private TXLivePushConfig getConfig() {
        return (TXLivePushConfig) getParam("config");
    }

    public interface VideoCustomProcessListener {

        /** Returns the texture the SDK goes on with in place of textureId. */
        int onTextureCustomProcess(int textureId, int width, int height);

        /** The SDK's own spelling. */
        void onTextureDestoryed();

        void onDetectFacePoints(float[] points);
    }
}
