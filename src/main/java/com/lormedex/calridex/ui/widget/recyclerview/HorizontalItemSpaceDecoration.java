/*
 * Sets only the left and right offsets of a horizontal RecyclerView's items: every item takes
 * space on its left except possibly the first, and only the last item may take space on its right.
 */
package com.lormedex.calridex.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的间距：相邻两项之间 space；includeStart / includeEnd 时第一项前、最后一项后也留 space。
 */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeStart;
    private final boolean includeEnd;

    public HorizontalItemSpaceDecoration(int space, boolean includeStart, boolean includeEnd) {
        this.space = space;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps the offsets it came in
        // with.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // With 3 items, space 8, includeStart false and includeEnd true: item 0 gets left 0, items
        // 1 and 2 get left 8, and only item 2 gets right 8; a single item follows both edge rules
        // at once.
        outRect.left = position == 0 ? (includeStart ? space : 0) : space;
        outRect.right = position == state.getItemCount() - 1 && includeEnd ? space : 0;
    }
}
