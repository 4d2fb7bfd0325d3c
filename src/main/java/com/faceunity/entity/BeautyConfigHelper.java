/*
 * Stores the FaceUnity beauty levels and the filter name in one private SharedPreferences file,
 * using the engine's parameter names as keys. A key that was never saved reads as its built-in
 * default. apply gathers the current values into one map for the renderer and then reselects the
 * sticker kept in LiveEffectPrefs. Callers save through saveLevel and saveFilterName, and read
 * back through getLevel and getFilterName.
 */
package com.faceunity.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.faceunity.FURenderer;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.live.event.BeautyEffectRepository;
import com.live.event.LiveEffectPrefs;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.AppUtil;

/**
 * Keeps the beauty settings chosen in the FaceUnity panel (levels 0..1 and the filter name) under
 * the engine's parameter names, and hands them back to a renderer with the sticker kept in
 * LiveEffectPrefs.
 */
public final class BeautyConfigHelper {

    /**
     * One preferences file, private to the app, holds every beauty value.
     */
    private static final String PREFS_NAME = "SP_FACEU_BEAUTY";

    /**
     * Each key is used both as the preferences key and as the renderer's config key.
     */
    public static final String BLUR_LEVEL = "blur_level";
    public static final String COLOR_LEVEL = "color_level";
    public static final String RED_LEVEL = "red_level";
    public static final String EYE_ENLARGING = "eye_enlarging";
    public static final String CHEEK_THINNING = "cheek_thinning";
    public static final String FILTER_NAME = "filter_name";
    public static final String FILTER_LEVEL = "filter_level";

    /** The filter that leaves the colours as they are. */
    public static final String FILTER_ORIGIN = "origin";

    private BeautyConfigHelper() {
    }

    /**
     * Gives the renderer the saved settings. The face-shape levels go only with the luxury
     * (single anchor) beauty; otherwise the renderer keeps the shape it has.
     */
    public static void apply(FURenderer render, boolean luxurySelected) {
        // Built fresh on every call; the face-shape entries are left out entirely when luxury is
        // off.
        Map<String, Object> config = new HashMap<>();
        config.put(BLUR_LEVEL, getLevel(BLUR_LEVEL));
        config.put(COLOR_LEVEL, getLevel(COLOR_LEVEL));
        config.put(RED_LEVEL, getLevel(RED_LEVEL));
        config.put(FILTER_NAME, getFilterName());
        config.put(FILTER_LEVEL, getLevel(FILTER_LEVEL));
        if (luxurySelected) {
            config.put(EYE_ENLARGING, getLevel(EYE_ENLARGING));
            config.put(CHEEK_THINNING, getLevel(CHEEK_THINNING));
        }
        render.setBeautyConfig(config);
        LiveEffectPrefs sticker = LiveEffectPrefs.getInstance();
        // The NONE sticker gives null; any other sticker's path is cacheDir directly followed by
        // its name, with no separator added.
        render.onEffectSelected(LiveBeautyEffect.NONE.equals(sticker.effectName) ? null
                : BeautyEffectRepository.getInstance().cacheDir + sticker.effectName, sticker.maxFace);
    }

    public static float getLevel(String key) {
        // Falls back per key; for example, an unsaved BLUR_LEVEL reads as 0.7.
        return prefs().getFloat(key, defaultLevel(key));
    }

    public static void saveLevel(String key, float level) {
        // apply() writes to disk in the background, and the new value is readable at once through
        // getLevel.
        prefs().edit().putFloat(key, level).apply();
    }

    public static String getFilterName() {
        return prefs().getString(FILTER_NAME, FILTER_ORIGIN);
    }

    public static void saveFilterName(String filterName) {
        prefs().edit().putString(FILTER_NAME, filterName).apply();
    }

    /**
     * CHEEK_THINNING, like any key not listed here, defaults to 0.
     */
    private static float defaultLevel(String key) {
        switch (key) {
            case BLUR_LEVEL:
                return 0.7f;
            case COLOR_LEVEL:
            case RED_LEVEL:
            case EYE_ENLARGING:
                return 0.4f;
            case FILTER_LEVEL:
                return 1.0f;
            default:
                return 0f;
        }
    }

    private static SharedPreferences prefs() {
        return AppUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
