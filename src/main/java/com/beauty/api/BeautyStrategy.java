package com.beauty.api;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

/**
 * One beauty engine as the live screens see it: set up once per process (initRender), once per
 * screen (setupRender), hooked into each pusher (injectToPushSDK), and shown as a panel.
 * BeautyStrategyFactory creates the one the mode names.
 */
public interface BeautyStrategy {

    /** Process-wide start of the engine (LiveApp.onCreate). */
    void initRender(Context context);

    /** Builds the renderer for one screen; must run before the pusher delivers frames. */
    void setupRender(Context context);

    /** Hooks the renderer into the pusher's frames, or applies the pusher's own beauty levels. */
    void injectToPushSDK(TXLivePusher pusher);

    /** Applies the saved beauty settings to the renderer. */
    void restoreBeautyConfig(boolean luxurySelected, boolean needsInit);

    /** Opens the beauty panel. */
    void showNormalLiveUI(TXLivePusher pusher, FragmentManager fragmentManager);

    /** Hands the effect list loaded from the backend to the panel. */
    void updateBeautyEffectData(List<LiveBeautyEffect> list);

    /** Tells the renderer that the pusher's video quality changed. */
    void onVideoQualityChange();
}
