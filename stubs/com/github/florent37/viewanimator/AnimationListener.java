/*
 * Stand-in for ViewAnimator by florent37 (com.github.florent37:viewanimator, not on Maven Central): the
 * listener called when a chain of animations has ended.
 */
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}
