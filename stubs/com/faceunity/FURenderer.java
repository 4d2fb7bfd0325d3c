// Stand-in for FURenderer, FaceUnity's wrapper over its closed native beauty engine (Nama:
// libnama.so, its licence certificate and model bundles), which cannot run here. It draws nothing:
// each frame's texture comes back unchanged, and it records the parameters it is given so they
// can be read back with getParam. Only the members the app calls.
package com.faceunity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FURenderer implements OnFUControlListener {

    private static boolean initialized;

    /** The engine loads its items and pushes the beauty parameters again on the next frame. */
    public boolean needsInit;

    private final Map<String, Object> params = new HashMap<>();

    private FURenderer() {
    }

    /** Process-wide engine setup (the real one authenticates and loads the face models). */
    public static void initFURenderer(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The value last given for name, or null. */
    public synchronized Object getParam(String name) {
        return params.get(name);
    }

    /** The real one creates its GL programs and loads its items on the GL thread. */
    public void onSurfaceCreated() {
    }

    /** Returns the texture unchanged. */
    public int onDrawFrame(int texId, int width, int height) {
        return texId;
    }

    public void onSurfaceDestroyed() {
    }

    /** Sets every beauty parameter in config; null takes back all that were given. */
    public synchronized void setBeautyConfig(Map<String, Object> config) {
        if (config == null) {
            params.clear();
        } else {
            params.putAll(config);
        }
    }

    @Override
    public void onBlurLevelSelected(float level) {
        record("blur_level", level);
    }

    @Override
    public void onColorLevelSelected(float level) {
        record("color_level", level);
    }

    @Override
    public void onRedLevelSelected(float level) {
        record("red_level", level);
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        record("eye_enlarging", level);
    }

    @Override
    public void onCheekThinningSelected(float level) {
        record("cheek_thinning", level);
    }

    @Override
    public void onFilterNameSelected(String filterName) {
        record("filter_name", filterName);
    }

    @Override
    public void onFilterLevelSelected(float level) {
        record("filter_level", level);
    }

    @Override
    public void onEffectSelected(String bundlePath, int maxFaces) {
        record("effect", bundlePath);
        record("maxFaces", maxFaces);
    }

    @Override
    public void onVideoQualityChanged() {
        record("videoQualityChanged", true);
    }

    private synchronized void record(String name, Object value) {
        params.put(name, value);
    }

    /** The engine's frame-rate reports; the app passes none. */
    public interface OnDebugListener {
    }

    /** The settings only steer the native engine, so they are taken and dropped. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder inputTextureType(int type) {
            return this;
        }

        public Builder createEglContext(boolean create) {
            return this;
        }

        public Builder needReadBackImage(boolean need) {
            return this;
        }

        public Builder needFaceBeauty(boolean need) {
            return this;
        }

        public Builder debugListener(OnDebugListener listener) {
            return this;
        }

        public Builder maxFaces(int max) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer();
        }
    }
}
