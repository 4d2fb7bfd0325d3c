/*
 * A single call that shows or hides the basic strategy's panel.
 */
package com.beauty.api;

/**
 * The beauty panel of the basic strategy (the pusher's built-in beauty).
 */
public interface BeautyView {

    void show(boolean showBeautyUI);
}
