/*
 * Routes touches on this layout to two gesture detectors and reports taps and pinches to the
 * callback. The scale detector sees every event first. The tap detector sees events only while no
 * pinch is under way, so a two-finger zoom is never also taken as a tap. Until setListener gives a
 * callback, the layout keeps the normal RelativeLayout touch handling.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * 直播画面上的主布局：子 view 没有接住的点击交给 {@link PreviewCallback#onPreviewTouch}，
 * 双指缩放交给 {@link PreviewCallback#onZoom}（主播端用来调焦距）。
 */
public class CameraPreviewRelativeView extends RelativeLayout {

    public interface PreviewCallback {
        /** A tap on the preview that no child took. */
        boolean onPreviewTouch(MotionEvent event);

        /** A pinch: the change of scale since the last call (above 0 zooms in, below 0 out). */
        boolean onZoom(float delta);
    }

    private PreviewCallback listener;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewRelativeView(Context context) {
        this(context, null);
    }

    public CameraPreviewRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onPreviewTouch(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the ratio since the previous scale event, so subtracting 1
                // gives the change: a factor of 1.05 passes 0.05, and 0.95 passes -0.05.
                return listener != null && listener.onZoom(detector.getScaleFactor() - 1f);
            }
        });
    }

    public void setListener(PreviewCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the rest of the gesture coming to this view, even when the
        // callback returns false.
        return true;
    }
}
