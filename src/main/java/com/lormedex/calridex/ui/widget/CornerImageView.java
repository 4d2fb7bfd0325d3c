/*
 * Draws the image inside a rounded-rectangle clip whose corner radius is half the shorter side,
 * rebuilding the clip from the current size on every draw.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片：按较短边的一半为半径裁剪（正方形时为圆形）。
 */
public class CornerImageView extends AppCompatImageView {

    /**
     * Kept as fields and reset each frame, so onDraw allocates no new Path or RectF.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // A 200×100 view gives radius 50, a pill with round short ends; a 0-size view gives radius
        // 0 and an empty clip.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image drawing, so later drawing on this canvas is
        // not cut.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
