/*
 * Checks that OnItemTouchListener maps a tap and a long press on a RecyclerView to the holder of
 * the row under the finger. Three rows of 100 px fill y 0 to 300. touch sends a down, moves the
 * main looper clock on by the hold time so a long-press timer can fire, then sends an up at the
 * same point. A touch at y 350 hits no row and must record nothing.
 */
package com.lormedex.calridex.listener;

import com.calridex.videolive.AppTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.*;

import androidx.recyclerview.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

@RunWith(AppTestRunner.class)
public class OnItemTouchListenerTest {
    /**
     * One entry per callback, "tap n" or "long n" with the adapter position, in the order
     * received.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void tapAndLongPressReachTheRowUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 3; }
        });
        list.addOnItemTouchListener(new OnItemTouchListener(list) {
            public void onItemClick(RecyclerView.ViewHolder holder) { calls.add("tap " + holder.getAdapterPosition()); }
            public void onItemLongClick(RecyclerView.ViewHolder holder) { calls.add("long " + holder.getAdapterPosition()); }
        });
        activity.setContentView(list);
        // Runs pending layout so the rows sit at their positions before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();

        touch(list, 250, 0);      // third row (rows are 100 px high)
        // The second-long hold must record only "long 0" and no tap as well.
        touch(list, 50, 1000);    // first row, held down
        touch(list, 350, 0);      // below the last row: nothing
        assertEquals(List.of("tap 2", "long 0"), calls);
    }

    private static void touch(RecyclerView list, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        // Both events share the down time, so they form one gesture; x 20 lies inside every
        // full-width row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
        // Runs anything the up posted, such as a click callback, before the next touch starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
