/*
 * Contract for a camera beauty renderer. It is initialized and set up with a Context, injected
 * into a TXLivePusher, and can restore a beauty configuration.
 */
package com.live.beauty;

import android.content.Context;

import com.tencent.rtmp.TXLivePusher;

/**
 * A renderer that beautifies the pusher's camera frames.
 */
public interface BeautyRender {

    void initRender(Context context);

    void setupRender(Context context);

    void injectToPushSDK(TXLivePusher pusher);

    void restoreBeautyConfig(boolean luxurySelected, boolean needsInit);
}
