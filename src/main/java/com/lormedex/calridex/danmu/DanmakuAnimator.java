/*
 * Builds a linear translationX animator whose duration comes from the distance, so every danmaku
 * moves at the same dp-per-second speed whatever its length.
 */
package com.lormedex.calridex.danmu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 弹幕的平移动画：匀速移动 translationX。
 */
public class DanmakuAnimator {

    /** 每秒移动的 dp 数 */
    private static final int SPEED_DP_PER_SECOND = 120;

    public static ObjectAnimator createMoveAnimator(Context context, View view, int fromX, int toX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        float pxPerSecond = SPEED_DP_PER_SECOND * context.getResources().getDisplayMetrics().density;
        // Example: density 2 gives 240 px/s; moving from 1080 to -200 covers 1280 px, so 1,280,000
        // / 240 gives about 5333 ms.
        animator.setDuration((long) (Math.abs(fromX - toX) * 1000 / pxPerSecond));
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
