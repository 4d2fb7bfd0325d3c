/*
 * Places an element at a fixed anchor that does not change over time. x centres the element
 * horizontally, and the mode chooses the vertical position. MODE_FULL_SCREEN puts it at the
 * origin. Any unknown mode falls through to the centre.
 */
package com.gj.effect.element;

/**
 * 停在一处的元素：mode 为 MODE_CENTER（区域中间）、MODE_TOP（上方）、MODE_BOTTOM（下方）
 * 或 MODE_FULL_SCREEN（铺满）。
 */
public class AnchoredElement extends EffectElement {

    public static final int MODE_CENTER = 0;
    public static final int MODE_TOP = 1;
    public static final int MODE_BOTTOM = 2;

    private final int mode;

    public AnchoredElement(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public float[] position(int time, int areaWidth, int areaHeight, int width, int height) {
        // For example, an area 1080 wide with an element 540 wide gives x = 270. MODE_CENTER
        // likewise centres vertically: an area 1920 high with an element 540 high gives y = 690.
        float x = (areaWidth - width) / 2f;
        if (mode == MODE_TOP) {
            return new float[]{x, 0};
        }
        if (mode == MODE_BOTTOM) {
            return new float[]{x, areaHeight - height};
        }
        if (mode == MODE_FULL_SCREEN) {
            return new float[]{0, 0};
        }
        return new float[]{x, (areaHeight - height) / 2f};
    }

    @Override
    public boolean fillsArea() {
        return mode == MODE_FULL_SCREEN;
    }
}
