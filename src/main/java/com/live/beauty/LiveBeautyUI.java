/*
 * Lets callers show or hide the beauty panel.
 */
package com.live.beauty;

/**
 * The beauty panel of the FaceUnity strategy.
 */
public interface LiveBeautyUI {

    void setVisible(boolean isVisible);
}
