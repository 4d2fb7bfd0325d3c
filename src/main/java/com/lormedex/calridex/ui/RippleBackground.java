/*
 * Draws a fixed set of circular views that fill the layout and loops scale and fade animations on
 * them. start builds one AnimatorSet over all ripples, and stopRippleAnimation cancels it and
 * hides them.
 */
package com.lormedex.calridex.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮后面一圈圈向外扩散、渐隐的波纹。波纹铺满本布局、垫在子 view 下面；
 * {@link #start()} 开始，{@link #stopRippleAnimation()} 停下并藏起波纹。
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 1500L;
    private static final float MAX_SCALE = 1.6f;

    /**
     * Created once in the constructor and reused by every start.
     */
    private final List<View> ripples = new ArrayList<>();
    private AnimatorSet animatorSet;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x66FF9A00);
            View ripple = new View(context);
            ripple.setBackground(circle);
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added at indices 0 to 2 during construction, before any XML children, so they are
            // drawn first.
            addView(ripple, i, params);
            ripples.add(ripple);
        }
    }

    /** Starts the ripples; a running animation goes on as it is. */
    public void start() {
        // A second start while the set is running is ignored, so animators do not pile up.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < ripples.size(); i++) {
            View ripple = ripples.get(i);
            ripple.setVisibility(VISIBLE);
            // Staggers the ripples over one cycle: with 3 ripples and 1500 ms, the delays are 0,
            // 500 and 1000 ms.
            long delay = i * DURATION / ripples.size();
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, SCALE_X, 1f, MAX_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, SCALE_Y, 1f, MAX_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, ALPHA, 1f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    public void stopRippleAnimation() {
        if (animatorSet != null) {
            // Cancel leaves scale and alpha where they stopped; the next start animates again from
            // scale 1 and full alpha.
            animatorSet.cancel();
            animatorSet = null;
        }
        for (View ripple : ripples) {
            ripple.setVisibility(INVISIBLE);
        }
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        // The start delay applies only before the first cycle. Repeats restart at once, so the
        // stagger set in start holds for as long as the loop runs.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }
}
