/*
 * A hierarchy listener records each child the channel adds and how many children it had at that
 * moment, so order and overlap can be checked after the Robolectric main looper is moved on by
 * fake time. Messages go in through a DanmakuManager with one channel added. reset on the manager
 * and clearDanmaku on the channel must both leave the channel empty and not showing.
 */
package com.lormedex.calridex.danmu.DanmuBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Broadcast banners and danmaku through DanmakuManager, as the live room wires them. */
@RunWith(AppTestRunner.class)
public class DanmakuManagerTest {

    /**
     * JUnit makes a new test object per test, so each test gets its own activity and root layout.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    @Test
    public void bannersShowOneAfterTheOther() throws Exception {
        BroadcastDanmakuChannel channel = new BroadcastDanmakuChannel(activity);
        root.addView(channel);
        activity.setContentView(root);
        List<View> shown = new ArrayList<>();
        List<Integer> onScreen = new ArrayList<>();
        // onScreen holds the child count at each add; [1, 2] means the second banner was added
        // while the first was still attached.
        channel.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
                onScreen.add(channel.getChildCount());
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        List<Object> clicked = new ArrayList<>();
        // The view handed to the listener must carry the first message's own JSONObject as its
        // tag, so the check below uses assertSame and not equality.
        channel.setOnClickListener(v -> clicked.add(v.getTag()));
        DanmakuManager manager = new DanmakuManager();
        manager.addChannel(channel);

        JSONObject first = new JSONObject().put("content", "第一条").put("btype", 8);
        manager.addDanmaku(new DanmakuMessage(first));
        manager.addDanmaku(new DanmakuMessage(new JSONObject().put("content", "第二条")));
        // The second message is queued while the first shows, so only one child exists yet.
        assertEquals(1, channel.getChildCount());
        assertTrue(channel.isShowing());
        channel.getChildAt(0).performClick();
        assertSame(first, clicked.get(0));

        // the second starts once the first has fully entered the screen, then both leave
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // shown keeps children in the order they were added, so this checks that the queue kept
        // order.
        assertEquals("第一条 第二条", text(shown.get(0)) + " " + text(shown.get(1)));
        assertEquals(List.of(1, 2), onScreen);
        assertEquals(0, channel.getChildCount());
        assertFalse(channel.isShowing());

        // clearing stops a banner's own animator: it does not move on
        manager.addDanmaku(new DanmakuMessage(new JSONObject().put("content", "第三条")));
        // The start offset is kept so that, after clearing and 10 s of looper time, an unchanged
        // translationX proves the banner's animator stopped rather than running on while detached.
        View third = channel.getChildAt(0);
        float start = third.getTranslationX();
        channel.clearDanmaku();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, channel.getChildCount());
        assertFalse(channel.isShowing());
        assertEquals(start, third.getTranslationX(), 0f);
    }

    @Test
    public void eventsGoToTheDanmakuChannel() throws Exception {
        DanmakuChannel channel = new DanmakuChannel(activity);
        root.addView(channel);
        activity.setContentView(root);
        DanmakuManager manager = new DanmakuManager();
        manager.addChannel(channel);
        manager.addDanmaku(new DanmakuEvent(new JSONObject().put("content", "活动弹幕")));
        assertEquals("活动弹幕", text(channel.getChildAt(0)));

        manager.reset();
        assertEquals(0, channel.getChildCount());
        assertFalse(channel.isShowing());
    }

    /**
     * Banners are layouts holding a tvBroadcastContent text view, while plain danmaku are
     * TextViews themselves.
     */
    private static String text(View view) {
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(R.id.tvBroadcastContent);
        return text.getText().toString();
    }
}
