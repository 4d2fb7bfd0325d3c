/*
 * Turns raw touch events on a RecyclerView into item click and long-press calls. Each event is fed
 * to one GestureDetector, whose listener finds the child view under the event point and passes
 * that child's ViewHolder to onItemClick or onItemLongClick. Both of those are empty here, so a
 * subclass overrides them to react. Interception always returns false, so the list keeps scrolling
 * and its children still receive their touches.
 */
package com.lormedex.calridex.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 事件监听辅助类
 */
public class OnItemTouchListener implements RecyclerView.OnItemTouchListener{

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public OnItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector is built once, from the list's context. Child lookups always use this
        // stored RecyclerView, not the rv argument passed to the callbacks.
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector needs the whole gesture, from down to up or hold, to tell a tap from a long
        // press, so it sees every event that passes through interception.
        gestureDetector.onTouchEvent(e);
        // 不拦截事件
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void onItemClick(RecyclerView.ViewHolder holder) {
    }

    public void onItemLongClick(RecyclerView.ViewHolder holder) {
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector still reports the later tap or long press after onDown returns
            // false.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Coordinates are in the RecyclerView's own space. A tap on padding or on a gap
            // between items finds no child, so nothing is reported, yet the tap still counts as
            // consumed.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemClick(holder);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press outside any child is dropped in the same way as a tap.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemLongClick(holder);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

}
