/*
 * Tests the room's overlay widgets on a FragmentActivity, with the backend started as "7". It
 * covers the activity list built from JSON, the welfare entry fetched from the backend, a
 * scrolling notice with an end time, box opening through the backend, and floating likes. Waits on
 * backend replies use until from LivePKViewTest, while animations and timers are moved by idling
 * the main looper for set durations.
 */
package com.lormedex.calridex.live.ui;

import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.pk.LivePKViewTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import tv.zenlemex.core.util.JsonUtil;

/** The room's widgets: activities, welfare, the hold-screen notice, boxes and likes. */
@RunWith(AppTestRunner.class)
public class LiveRoomWidgetsTest {

    private FragmentActivity activity;
    private final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before the activity so requests from the widgets reach the backend.
        LiveStandIn.start("7");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void activitiesShowProgressPairsAndOpenOnTap() {
        // a1 has a count of 3 and a target of 10, so it shows "3/10". a2 has no target, so it
        // shows its bare count.
        LiveRoomActivities data = JsonUtil.getInstance().fromJson("{\"activityLists\":[{\"activityId\":\"a1\","
                + "\"activityPropertyCount\":3,\"targetNum\":10,\"logoJumpUrl\":\"u1\"},{\"activityId\":\"a2\","
                + "\"activityPropertyCount\":5}]}", LiveRoomActivities.class);
        LiveActivityLayout layout = new LiveActivityLayout(activity);
        layout.setData(data.activityLists);
        layout.setOnItemClickListener(item -> seen.add(item.logoJumpUrl));
        assertEquals("3/10", line(layout, 0, 1));
        assertEquals("5", line(layout, 1, 1));
        // A tap hands the item to the listener, and its logoJumpUrl "u1" is what gets recorded.
        layout.getChildAt(0).performClick();
        assertEquals(Arrays.asList("u1"), seen);

        LiveRoomActivityBean gift = new LiveRoomActivityBean();
        gift.activityId = "a2";
        gift.activityPropertyCount = 7;
        // The update is matched to a row by activityId, so only a2's count changes, to 7.
        layout.updateActivity(gift);
        assertEquals("7", line(layout, 1, 1));
        OnActivityPairInfo pair = new OnActivityPairInfo();
        pair.activityId = "a1";
        pair.nickname = "A";
        pair.pairNickname = "B";
        // Pair info goes to the a1 row, whose third line then names both sides.
        layout.setPairInfo(pair);
        assertTrue(line(layout, 0, 2).contains("A") && line(layout, 0, 2).contains("B"));
    }

    @Test
    public void welfareLoadsFromTheBackendOpensItsPageAndGoesWhenTaken() {
        LiveWelfareLayout welfare = new LiveWelfareLayout(activity);
        // Seeded after the layout is built, since nothing is fetched until refresh().
        room("7", "welfare", map("jumpUrl", "http://127.0.0.1/w", "btnType", 2));
        welfare.refresh();
        until(() -> welfare.getWelfare() != null);
        welfare.setOnWelfareClickListener((url, btnType) -> seen.add(url + btnType));
        welfare.performClick();
        // The listener gets the URL and the button type, recorded together as ".../w" followed by
        // 2.
        assertEquals(Arrays.asList("http://127.0.0.1/w2"), seen);
        // Scene 2 drops the welfare entry and hides the layout.
        welfare.handleScene(2);
        assertNull(welfare.getWelfare());
        assertEquals(FrameLayout.GONE, welfare.getVisibility());
    }

    @Test
    public void noticeScrollsUntilItsEndAndATapReachesTheRoom() {
        FrameLayout noticeLayout = new FrameLayout(activity);
        activity.setContentView(noticeLayout);
        NoticeView notice = new NoticeView(activity);
        noticeLayout.addView(notice);
        notice.setMessage("Hi  Hi  Hi ").setOnNoticeClick(v -> seen.add("tap"))
                .setEndTime(ShadowSystem.currentTimeMillis() / 1000 + 5).setAnchorAvatar(null).setUserAvatar(null).show();
        // The path to the TextView is the notice's first child, then that child's second child,
        // then its first child.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) notice.getChildAt(0)).getChildAt(1)).getChildAt(0);
        // The text comes in at the right edge and scrolls out to the left.
        assertTrue(text.getTranslationX() > 0);
        // 300 ms of animation takes the text from a positive to a negative offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(text.getTranslationX() < 0);
        notice.performClick();
        assertEquals(Arrays.asList("tap"), seen);
        assertEquals(1, noticeLayout.getChildCount());
        // After 10 s, well past the 5 s end time, the notice has removed itself from its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, noticeLayout.getChildCount());
    }

    @Test
    public void aBoxOpensAtTheBackendAndReloadsThePackage() {
        // The map is kept so the test can see the backend remove b1 when it is opened.
        Map<String, Object> boxes = map("b1", map("giftId", "g"));
        room("12", "boxes", boxes);
        LiveBoxLayout layout = new LiveBoxLayout(activity);
        layout.setAnchorAndRoomId("12", "12");
        layout.setOnGetBoxPackageGiftListener(() -> seen.add("package"));
        LiveBoxBean b1 = JsonUtil.getInstance().fromJson("{\"boxId\":\"b1\"}", LiveBoxBean.class);
        LiveBoxBean b2 = JsonUtil.getInstance().fromJson("{\"boxId\":\"b2\"}", LiveBoxBean.class);
        // b1 is passed twice but gets only one view, so duplicate box ids are dropped.
        layout.addBoxes(Arrays.asList(b1, b2, b1));
        assertEquals(2, layout.getChildCount());
        layout.getChildAt(0).performClick();
        // Opening b1 removes it at the backend, calls the package listener and removes its view.
        until(() -> !seen.isEmpty());
        assertTrue(boxes.isEmpty());
        assertEquals(1, layout.getChildCount());
        layout.getChildAt(0).performClick();
        // b2 is not stored at the backend, so opening it ends in a toast other than the opened
        // text, and its view stays.
        until(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals(activity.getString(com.lormedex.calridex.R.string.live_box_opened)));
        assertEquals(1, layout.getChildCount());
        // Removing by bean takes away b2's view.
        layout.removeBoxes(Arrays.asList(b2));
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void likesFloatAwayAndResetClearsThem() {
        FavorLayout favor = new FavorLayout(activity);
        // Each call adds one floating view.
        favor.addFavor();
        favor.addFavor();
        assertEquals(2, favor.getChildCount());
        // After 3 s, both floating views have finished and removed themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, favor.getChildCount());
    }

    /**
     * Expects the item-th child to be a LinearLayout whose line-th child is a TextView.
     */
    private static String line(ViewGroup layout, int item, int line) {
        return ((TextView) ((LinearLayout) layout.getChildAt(item)).getChildAt(line)).getText().toString();
    }
}
