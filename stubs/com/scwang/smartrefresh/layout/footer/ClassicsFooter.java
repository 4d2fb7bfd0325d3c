/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not on Maven Central): the classic load-more
 * footer (arrow, progress and text in the real library; an empty layout here).
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends RelativeLayout implements RefreshFooter {

    /** Size of the arrow and progress drawables, in dp. */
    protected float mDrawableSize;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /**
     * Sets the size of the arrow and progress drawables.
     *
     * @param size size in dp
     * @return this footer
     */
    public ClassicsFooter setDrawableSize(float size) {
        // Only stored: this footer has no arrow or progress drawable to resize, unlike the
        // library's, which resizes both.
        mDrawableSize = size;
        return this;
    }
}
