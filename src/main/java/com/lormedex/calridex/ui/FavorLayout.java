/*
 * Spawns a heart ImageView on each addFavor call and animates it up, sideways and out. Each
 * animation is tracked in running so that reset can cancel all of them, and its end listener
 * removes the heart.
 */
package com.lormedex.calridex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormedex.calridex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞（送心）：每次 {@link #addFavor()} 从底部中间飘起一颗心，上升并淡出后移除。
 */
public class FavorLayout extends RelativeLayout {

    private static final long DURATION = 2500;

    private final Random random = new Random();
    /**
     * Holds only animations that have not yet ended; the end listener takes each one out.
     */
    private final List<Animator> running = new ArrayList<>();

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.favor_heart);
        heart.setContentDescription(getContext().getString(R.string.live_favor_desc));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // The heart rises by the layout's full height. Before the first layout the height is 0, so
        // a fixed 600 px is used instead.
        float rise = getHeight() > 0 ? getHeight() : 600;
        AnimatorSet set = new AnimatorSet();
        // Horizontal drift is (nextFloat - 0.5) * 200, so it falls between -100 and +100 px; for
        // example, 0.8 gives +60.
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, -rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, (random.nextFloat() - 0.5f) * 200),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(heart);
            }
        });
        running.add(set);
        set.start();
    }

    /** Stops all hearts and clears them. */
    public void reset() {
        // Iterates a copy because cancel also fires onAnimationEnd, which removes the animator
        // from running and its heart from the layout.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        // removeAllViews also drops any other children of this layout, not only hearts.
        removeAllViews();
    }
}
