/*
 * Draws a ring: a faint full circle as the track, and on top of it an orange arc whose length is
 * the share set by setProgress. The arc starts at the top and runs clockwise. Each setProgress
 * call clamps the value and asks for a redraw.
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
 * 连击按钮外的一圈进度：从顶端起顺时针画出 progress（0 到 1）那么长的弧，其余为浅色底圈。
 */
public class LuckyProgressView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public LuckyProgressView(Context context) {
        this(context, null);
    }

    public LuckyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp converted to pixels, so at density 2 it is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x66FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(Color.rgb(0xFF, 0x9A, 0x00));
    }

    /** 0 到 1，超出的按边界算 */
    public void setProgress(float progress) {
        // Clamps the value, so 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the stroke stays inside the view. With a 6 px
        // stroke the oval sits 3 px in from each edge.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // -90 degrees is the top of the ring. A progress of 0.25 sweeps 90 degrees, ending at the
        // right side.
        canvas.drawArc(bounds, -90, 360 * progress, false, arc);
    }
}
