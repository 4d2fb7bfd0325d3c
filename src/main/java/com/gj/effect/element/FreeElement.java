/*
 * Moves an element's centre in a straight line from the from point to the to point during its
 * window. Both points are fractions of the area. By default it crosses from the left edge to the
 * right edge at mid height. MODE_FULL_SCREEN ignores the points and fills the area from the
 * origin.
 */
package com.gj.effect.element;

/**
 * 移动的元素：出现期间从 from 匀速移到 to（两者都是元素中心在区域里的相对位置，0 到 1）。
 * mode 为 MODE_LINEAR，或 MODE_FULL_SCREEN（不移动，铺满）。
 */
public class FreeElement extends EffectElement {

    public static final int MODE_LINEAR = 0;

    private final int mode;
    public final float[] from = {0f, 0.5f};
    public final float[] to = {1f, 0.5f};

    public FreeElement(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public float[] position(int time, int areaWidth, int areaHeight, int width, int height) {
        if (mode == MODE_FULL_SCREEN) {
            return new float[]{0, 0};
        }
        // Progress t is clamped to 0..1. If end is not after start, t is 1 and the element sits at
        // to.
        float t = end > start ? Math.max(0f, Math.min(1f, (time - start) / (float) (end - start))) : 1f;
        float cx = from[0] + (to[0] - from[0]) * t;
        float cy = from[1] + (to[1] - from[1]) * t;
        // Turns the centre into the top-left corner. For example, cx 0.5 in an area 1080 wide with
        // an element 540 wide gives x = 270.
        return new float[]{cx * areaWidth - width / 2f, cy * areaHeight - height / 2f};
    }

    @Override
    public boolean fillsArea() {
        return mode == MODE_FULL_SCREEN;
    }
}
