/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout, not on Maven Central; 2.x
 * there renamed this API). The app-wide default header and footer creators, set once at app start, and the
 * layout itself: it lays its content out as a FrameLayout does; there is no pull gesture, header or footer,
 * so its switches change nothing.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;

public class SmartRefreshLayout extends FrameLayout {

    protected static DefaultRefreshHeaderCreater sHeaderCreater;
    protected static DefaultRefreshFooterCreater sFooterCreater;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        return this;
    }

    /** Ends a load-more; nothing is showing one here. */
    public SmartRefreshLayout finishLoadmore() {
        return this;
    }
}
