/*
 * Holds one element's frames and its time window. Subclasses decide the position and whether it
 * fills the area. GJEffectView asks isShownAt, then frameAt, then position on every animation
 * update.
 */
package com.gj.effect.element;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效里的一个元素：一串帧图片，在特效的 start 到 end 毫秒间出现，宽为特效区域宽的 width 倍
 * （高按图片比例）。怎么摆放由子类决定。
 */
public abstract class EffectElement {

    /** 元素铺满整个特效区域；这样的进场特效改在全屏特效区播放 */
    public static final int MODE_FULL_SCREEN = 6;

    public final List<Bitmap> frames = new ArrayList<>();
    public int start;
    public int end;
    public float width;
    /** loop 时每帧的毫秒数 */
    public int frameDuration = 100;

    /**
     * 元素在 time 毫秒时的位置：左上角的 x、y（像素），区域宽高为 areaWidth、areaHeight，
     * 元素自身宽高为 width、height。
     */
    public abstract float[] position(int time, int areaWidth, int areaHeight, int width, int height);

    /** 是否铺满整个特效区域 */
    public abstract boolean fillsArea();

    /**
     * time 毫秒时显示的帧；loop 时帧按 frameDuration 循环，否则整段出现期间播一遍。
     */
    public Bitmap frameAt(int time, boolean loop) {
        if (frames.isEmpty()) {
            return null;
        }
        int elapsed = Math.max(0, time - start);
        int index;
        if (loop) {
            // Loop: for example, with frameDuration 100 and 5 frames, elapsed 730 ms gives frame 7
            // % 5 = 2. A zero frameDuration is treated as 1 ms.
            index = elapsed / Math.max(1, frameDuration) % frames.size();
        } else {
            int length = Math.max(1, end - start);
            // Single pass: for example, a 1000 ms window with 4 frames at 600 ms gives 2400 / 1000
            // = 2. The long math avoids overflow, and the min keeps time == end on the last frame.
            index = Math.min(frames.size() - 1, (int) ((long) elapsed * frames.size() / length));
        }
        return frames.get(index);
    }

    public boolean isShownAt(int time) {
        // The window is inclusive at both ends, so an element with start == end shows for exactly
        // that one moment.
        return time >= start && time <= end;
    }
}
