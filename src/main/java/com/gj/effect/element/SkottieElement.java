/*
 * Wraps a parsed Lottie animation. Its frames list stays empty, and GJEffectView drives the Lottie
 * view by progress instead of calling frameAt. The element always fills the area from the origin.
 */
package com.gj.effect.element;

import com.airbnb.lottie.LottieComposition;

/**
 * "skottie" 特效：一段 Lottie 动画，铺满特效区域，特效的时长就是动画的时长。
 */
public class SkottieElement extends EffectElement {

    public final LottieComposition lottie;

    public SkottieElement(LottieComposition lottie) {
        this.lottie = lottie;
    }

    @Override
    public float[] position(int time, int areaWidth, int areaHeight, int width, int height) {
        return new float[]{0, 0};
    }

    @Override
    public boolean fillsArea() {
        return true;
    }
}
