/*
 * Picks the background and highlight drawables for a combo-gift bar from the gift's total price
 * and count. It also builds the short property animators for the bar's count, highlight, whole bar
 * and items. Each animator is returned unstarted, for the caller to start or combine.
 */
package com.lormedex.calridex.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.GiftEffectViewData;

/**
 * 连击礼物栏的底色、高光和动画。
 */
public final class GiftAnimationUtil {

    /** 礼物总价（金币）达到这些值时换更醒目的底色 */
    private static final int MID_PRICE = 100;
    private static final int HIGH_PRICE = 1000;

    private GiftAnimationUtil() {
    }

    /** 按礼物总价的底色 */
    public static int backgroundResource(GiftEffectViewData data) {
        // Thresholds are checked from the top down. A price of 1000 or more gets the high
        // background, 100 to 999 the mid one, and anything lower the low one.
        if (data.giftPrice >= HIGH_PRICE) {
            return R.drawable.gift_effect_bg_high;
        }
        return data.giftPrice >= MID_PRICE ? R.drawable.gift_effect_bg_mid : R.drawable.gift_effect_bg_low;
    }

    /** 按这次数量的高光：66、520、1314 个起各一种，少于 66 个没有（-1） */
    public static int highLightResource(GiftEffectViewData data) {
        if (data.giftNum >= 1314) {
            return R.drawable.gift_high_light_1314;
        }
        if (data.giftNum >= 520) {
            return R.drawable.gift_high_light_520;
        }
        // -1 is not a drawable id, so callers must check for it before using the result. For
        // example, a count of 300 gets the 66 highlight.
        return data.giftNum >= 66 ? R.drawable.gift_high_light_66 : -1;
    }

    /** 数量跳一下：从 1.6 倍缩回原大 */
    public static ObjectAnimator countAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f, 1f)).setDuration(300);
    }

    /** 高光闪一下 */
    public static ObjectAnimator highLightAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 0f).setDuration(800);
    }

    /** 整栏从左边滑进来 */
    public static ObjectAnimator contentAnimator(View view) {
        // Before layout the width is 0, so the bar then starts half a screen width off to the left
        // instead of its own width.
        float from = -(view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels / 2f);
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, 0f).setDuration(300);
    }

    /** 栏里的一项淡入 */
    public static ObjectAnimator itemAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300);
    }
}
