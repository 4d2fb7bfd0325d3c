/*
 * Lets the user drag this layout's first child to the right, and finishes the attached Activity
 * when it is released far enough. onInterceptTouchEvent watches moves over the children and takes
 * the gesture once startsDrag sees a rightward swipe. onTouchEvent then moves the content, and on
 * release, release animates it out or back. isDragging and isSwipedOut are updated along the way.
 */
package com.lormedex.calridex.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 页面的根布局：向右拖动内容，松手时超过宽度的三分之一就滑出并关闭页面，否则弹回。
 * 拖动中 {@link #isDragging} 为 true，滑出后 {@link #isSwipedOut} 为 true。
 */
public class SwipeBackLayout extends FrameLayout {

    private static final long SLIDE_MILLIS = 200L;

    /** 正在拖动（拖动结束时的点击不当作点击） */
    public boolean isDragging;
    /** 已滑出，页面正在关闭 */
    public boolean isSwipedOut;

    private boolean scrollEnable = true;
    /**
     * Without one, a swipe-out still slides the content away but nothing is finished.
     */
    private Activity activity;
    private final int touchSlop;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The page a swipe-out closes. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    /** Turns the swipe on or off (off while typing). */
    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing here ever clears isSwipedOut, so once swiped out the layout ignores touches for
        // good.
        if (!scrollEnable || isSwipedOut) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                // Returns false on down so the children still get the gesture until a drag starts.
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnable || isSwipedOut) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging || startsDrag(ev)) {
                    // Leftward moves clamp to 0, so the content never slides past its start; for
                    // example, a dx of -30 leaves it in place.
                    content().setTranslationX(Math.max(0f, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    release(dx);
                } else {
                    // A touch that never became a drag counts as a click on this layout.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // A cancelled drag always springs back, whatever the distance.
                    release(0f);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A move far enough to the right, more sideways than up or down, starts a drag. */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Both conditions are needed: dx must exceed the touch slop and the vertical distance. For
        // example, with a slop of 16, dx 20 and dy 30 is not a drag.
        if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            isDragging = true;
        }
        return isDragging;
    }

    private void release(float dx) {
        final View content = content();
        // The threshold is one third of this layout's width: with a width of 900, releasing at 350
        // slides out and releasing at 250 springs back.
        if (dx > getWidth() / 3f) {
            isSwipedOut = true;
            content.animate().translationX(getWidth()).setDuration(SLIDE_MILLIS).withEndAction(() -> {
                // isDragging is cleared only when the slide animation ends, not at release.
                isDragging = false;
                if (activity != null) {
                    activity.finish();
                }
            }).start();
        } else {
            content.animate().translationX(0f).setDuration(SLIDE_MILLIS).withEndAction(() -> isDragging = false).start();
        }
    }

    /** The swiped view: the first child, or this layout when it has none. */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }
}
