/*
 * Draws a white ring with a red arc over it that shows recording progress from the top, clockwise.
 * setProgress clamps the value to 0..1 and redraws.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录屏按钮：圆形按钮，外圈按录制进度（0~1）画出弧线。
 */
public class RecordButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float progress;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** progress from 0 (not recording) to 1 (the 60 s limit). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side and is worked out on every draw, so it follows
        // size changes. A 100 x 120 view gets a 10 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Inset by a full stroke width on each side. With a 10 px stroke the ring runs from 10 to
        // width-10.
        arc.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.WHITE);
        canvas.drawArc(arc, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // Drawn after the white ring so the red arc covers it. -90 degrees is the top, and 0.5
        // sweeps half the ring.
        canvas.drawArc(arc, -90, 360 * progress, false, paint);
    }
}
