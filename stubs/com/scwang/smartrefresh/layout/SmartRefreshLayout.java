/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout, not on Maven Central; 2.x
 * there renamed this API). A FrameLayout around one content view (its first child, e.g. a RecyclerView):
 * dragging down by more than the trigger distance while the content is at its top starts a refresh, dragging up
 * while it is at its bottom starts a load-more if enabled (off until setEnableLoadmore(true)); each is reported
 * once to its listener and lasts until finishRefresh / finishLoadmore. The header and footer from the default
 * creators are shown at the top / bottom while it lasts. No animation.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    protected static DefaultRefreshHeaderCreater sHeaderCreater;
    protected static DefaultRefreshFooterCreater sFooterCreater;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore;
    private boolean enableRefresh = true;
    private boolean enableOverScrollDrag;
    private int state = IDLE;
    private View content;
    private View header;
    private View footer;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release counts once the finger has moved past a fixed 60 dp, e.g. 180 px at density 3,
        // where the library measures the pull against the header's height.
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets what makes the header of every refresh layout that has none of its own.
     */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    /**
     * Sets what makes the footer of every refresh layout that has none of its own.
     */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        Object made = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this) : null;
        if (made instanceof View) {
            header = (View) made;
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            header.setVisibility(GONE);
        }
        made = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this) : null;
        if (made instanceof View) {
            footer = (View) made;
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            footer.setVisibility(GONE);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    /** Kept only: this layout draws no over-scroll. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        enableOverScrollDrag = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** Ends a refresh after delayed milliseconds. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (state == REFRESHING) {
                setState(IDLE);
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (state == LOADING) {
            setState(IDLE);
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE) {
            float dy = event.getY() - downY;
            dragging = (dy > touchSlop && canRefresh()) || (-dy > touchSlop && canLoadmore());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (action == MotionEvent.ACTION_UP && state == IDLE) {
            float dy = event.getY() - downY;
            if (dy > triggerDistance && canRefresh()) {
                setState(REFRESHING);
                refreshListener.onRefresh(this);
            } else if (-dy > triggerDistance && canLoadmore()) {
                setState(LOADING);
                loadmoreListener.onLoadmore(this);
            }
            dragging = false;
        }
        return true;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canLoadmore() {
        return enableLoadmore && loadmoreListener != null && (content == null || !content.canScrollVertically(1));
    }

    private void setState(int newState) {
        state = newState;
        if (header != null) {
            header.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
        }
        if (footer != null) {
            footer.setVisibility(newState == LOADING ? VISIBLE : GONE);
        }
    }
}
