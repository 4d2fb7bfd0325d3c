/*
 * Stand-in for ViewAnimator by florent37 (com.github.florent37:viewanimator, not on Maven Central): a
 * fluent chain of view animations played one step after another with the framework's animators, and a
 * listener told when the chain ends.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<AnimationBuilder> steps = new ArrayList<>();
    private AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().thenAnimate(views);
    }

    AnimationBuilder thenAnimate(View... views) {
        AnimationBuilder step = new AnimationBuilder(this, views);
        steps.add(step);
        return step;
    }

    ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> sets = new ArrayList<>();
        for (AnimationBuilder step : steps) {
            sets.add(step.createAnimatorSet());
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(sets);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }
}
