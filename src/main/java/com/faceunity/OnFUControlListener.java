/*
 * Callbacks from the FaceUnity panel to the renderer, one for each setting. The panel saves each
 * value through BeautyConfigHelper before calling these.
 */
package com.faceunity;

/**
 * What the beauty panel changes on the renderer. Levels run from 0 to 1.
 */
public interface OnFUControlListener {

    /** Skin smoothing. */
    void onBlurLevelSelected(float level);

    /** Whitening. */
    void onColorLevelSelected(float level);

    /** Rosy skin. */
    void onRedLevelSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onCheekThinningSelected(float level);

    /**
     * One of the engine's filter names, such as "origin" for unchanged colours.
     */
    void onFilterNameSelected(String filterName);

    void onFilterLevelSelected(float level);

    /**
     * @param bundlePath the downloaded sticker file, or null for no sticker
     * @param maxFaces   how many faces the sticker is drawn on
     */
    void onEffectSelected(String bundlePath, int maxFaces);

    /** The pusher's video quality changed. */
    void onVideoQualityChanged();
}
