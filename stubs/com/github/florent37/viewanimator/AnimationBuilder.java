/*
 * Stand-in for ViewAnimator by florent37 (com.github.florent37:viewanimator, not on Maven Central): one
 * step of a chain, the views it animates and how (alpha only, the one property the app animates).
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    long duration = 3000;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    public AnimationBuilder alpha(float... alpha) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, alpha));
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** A further step, started when this one has ended. */
    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        return viewAnimator.onStop(stopListener);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        return set;
    }
}
