/*
 * Drives profile screens reached from CalMainActivity under Robolectric, against the BackendServer
 * that LiveStandIn starts. Each test opens a screen from the main page, acts on its views, and
 * then checks the screen and the server's state. Setup signs in uid 7 and leaves that user as the
 * server's only record. The helpers run the main looper after each click, and waitUntil mixes
 * looper time with real sleeps so that replies from other threads can land.
 */
package com.lormedex.calridex.activities;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongUserCache;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.standin.BackendServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About, account security with phone binding, messages and fans medals, each from the main page. */
@RunWith(AppTestRunner.class)
public class UserScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * This is the same map object that backend.state.users holds for uid 7, so when the fans-medal
     * test edits it, the server's next reply changes.
     */
    private Map<String, Object> me;

    @Before
    public void signedInAsSeven() throws Exception {
        backend = LiveStandIn.start("7");
        backend.state.users.clear();
        // A ConcurrentHashMap, because the test thread edits this map while the server may be
        // reading it.
        me = new ConcurrentHashMap<>(map("uid", "7", "nickname", "seven", "headPic", ""));
        backend.state.users.put("7", me);
        // Logout clears any session left by an earlier test, and updateUserId must come after it
        // so that 7 stays signed in.
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId("7");
    }

    /**
     * A second long press must not append the channel again, and the back button finishes the
     * screen.
     */
    @Test
    public void aboutShowsVersionAndAppNameAndTheChannelOnceOnALongPress() {
        Activity about = open(R.id.btn_about, AboutActivity.class);
        TextView version = about.findViewById(R.id.about_tv_version);
        assertEquals("V5.6.2(562)build 120", version.getText().toString());
        assertEquals(app.getString(R.string.app_name), text(about, R.id.about_tv_content)); // application_id 27
        about.findViewById(R.id.about_logo).performLongClick();
        about.findViewById(R.id.about_logo).performLongClick();
        assertEquals("V5.6.2(562)build 120 channel: official", version.getText().toString());
        click(about, R.id.rlBack);
        assertTrue(about.isFinishing());
    }

    /**
     * The phone number is checked before any request is sent. The code comes from the server's
     * smsCodes for that number. A wrong code keeps the bind screen open, and the right code
     * finishes it with RESULT_OK.
     */
    @Test
    public void bindingAPhoneRaisesTheSecurityLevelAndBadInputIsRefused() {
        Activity sale = open(R.id.btn_account_sale, AccountSaleActivity.class);
        assertEquals(app.getString(R.string.setting_account_sale_level_low), text(sale, R.id.account_sale_level_text));
        click(sale, R.id.account_sale_bind);
        // The bind screen is started for a result, so the test builds BindMobileActivity itself
        // from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(sale).getNextStartedActivityForResult();
        assertEquals(4098, started.requestCode);
        Activity bind = Robolectric.buildActivity(BindMobileActivity.class, started.intent).setup().get();
        // A four-digit number is refused by a local toast.
        type(bind, R.id.bind_et_phone, "1380");
        click(bind, R.id.bind_tv_send_code);
        assertEquals(app.getString(R.string.bind_mobile_phone_invalid), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bind_et_phone, "13800000007");
        click(bind, R.id.bind_tv_send_code);
        waitUntil(() -> app.getString(R.string.bind_mobile_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.bind_et_code, "x" + backend.state.smsCodes.get("13800000007"));
        click(bind, R.id.bind_btn_submit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.bind_et_code, backend.state.smsCodes.get("13800000007"));
        click(bind, R.id.bind_btn_submit);
        waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Robolectric does not route the bind screen's result back, so the test passes it to the
        // security screen by hand. The level, the button text and the disabled button checked
        // below all depend on this step.
        shadowOf(sale).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.setting_account_sale_level_high), text(sale, R.id.account_sale_level_text));
        assertEquals("已绑定手机：13800000007", text(sale, R.id.account_sale_bind));
        assertFalse(sale.findViewById(R.id.account_sale_bind).isEnabled());
    }

    /**
     * Signed out, the messages tab shows the login hint. A broadcast with loginStatus 1 fills the
     * list, and after a loginStatus 0 broadcast a later tab click no longer reloads it.
     */
    @Test
    public void messagesListConversationsAfterTheLoginBroadcastAndStopAfterALogout() {
        UserInfoConfig.logout();
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        click(main, R.id.btn_messages);
        assertEquals(app.getString(R.string.conversation_login_hint), text(main, R.id.conversation_tv_hint));

        // Conversations are stored per token, so they are written under ry-7 before the token is
        // set and the login broadcast is sent.
        conversations("ry-7", "[{\"targetId\":\"8\",\"unread\":2}]");
        // Gives target 8 the name that the list row shows next to its unread count.
        RongUserCache.getInstance().cacheUser("8", "eight", "");
        UserInfoConfig.getInstance().ryToken = "ry-7";
        app.sendBroadcast(new Intent("login_status_change_action").putExtra("loginStatus", 1));
        ListView list = main.findViewById(R.id.conversation_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("eight（2条未读）", list.getAdapter().getItem(0));

        app.sendBroadcast(new Intent("login_status_change_action").putExtra("loginStatus", 0));
        idle(10);
        conversations("ry-7", "[]");
        click(main, R.id.btn_messages);
        idle(1500);
        assertEquals(1, list.getAdapter().getCount()); // not connected: the list stays
    }

    /**
     * With the token set before the main page is built, a tab click alone connects and lists both
     * stored conversations.
     */
    @Test
    public void messagesTabConnectsASignedInUserAndListsTheirConversations() {
        conversations("ry-7", "[{\"targetId\":\"8\",\"unread\":2},{\"targetId\":\"9\",\"unread\":0}]");
        UserInfoConfig.getInstance().ryToken = "ry-7";
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        click(main, R.id.btn_messages);
        ListView list = main.findViewById(R.id.conversation_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    /**
     * Row 0 is the wear-none choice, the worn medal comes next, and then the rest, which puts M0
     * at row 2. A first page of 20 medals gives 21 rows, and loading more adds the last 2 medals
     * for 23 rows.
     */
    @Test
    public void fansMedalsWearTakeOffRefreshLoadMoreAndOpenTheAnchorsRoom() {
        List<Object> medals = list();
        for (int i = 0; i < 22; i++) {
            medals.add(new ConcurrentHashMap<>(map("id", "m" + i, "medalName", "M" + i, "level", 3, "anchorName", "a" + i,
                    "liveId", "r" + i, "isWear", i == 5)));
        }
        me.put("fansMedals", medals);
        Activity page = open(R.id.btn_fans_medal, UserFansMedalActivity.class);
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 21 && "当前佩戴： M5 ".equals(text(page, R.id.tv_fans_medal_hint)));

        row(rows, 2).findViewById(R.id.tv_medal_wear).performClick(); // M0 (M5 comes first)
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // the success dialog
        // Wearing M0 makes the server clear M5's flag in the map the test built.
        assertEquals(false, ((Map<?, ?>) medals.get(5)).get("isWear"));
        waitUntil(() -> "当前佩戴： M0 ".equals(text(page, R.id.tv_fans_medal_hint)));

        row(rows, 0).performClick(); // wear none
        waitUntil(() -> app.getString(R.string.dont_wear_fans_medal_hint_1).equals(text(page, R.id.tv_fans_medal_hint)));
        assertEquals(false, ((Map<?, ?>) medals.get(0)).get("isWear"));

        // Scrolling to row 20 puts the list at its bottom, which the upward drag needs in order to
        // load page 2.
        row(rows, 20);
        drag(page, 600, 100); // up at the bottom: page 2
        waitUntil(() -> rows.getAdapter().getItemCount() == 23);
        // With M1 gone the server holds 21 medals, so the refresh shows the wear-none row plus a
        // first page of 20.
        medals.remove(1);
        row(rows, 0);
        drag(page, 100, 600); // down at the top: page 1 again
        waitUntil(() -> rows.getAdapter().getItemCount() == 21);

        // No medal is worn now, so row 1 holds M0. Wearing a medal the server no longer has takes
        // the count from 21 to 20, and the hint names M0's room, r0.
        medals.remove(0); // M0 is gone on the server
        row(rows, 1).findViewById(R.id.tv_medal_wear).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals("去直播间 r0 送礼物，即可获得粉丝勋章", text(page, R.id.tv_fans_medal_hint));

        row(rows, 1).performClick();
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals("com.lormedex.calridex.live.activities.LivePlayActivity", room.getComponent().getClassName());
        assertEquals("r2", ((Map<?, ?>) room.getSerializableExtra("anchor_rid")).get("rid"));
        click(page, R.id.rlRightText);
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("extra_url").endsWith("/h5/fansSystem"));
        click(page, R.id.rlBack);
        assertTrue(page.isFinishing());
    }

    // ---- helpers ----

    private <T extends Activity> T open(int entry, Class<T> type) {
        // Every call builds a new CalMainActivity and checks which activity the entry started. It
        // then builds that activity from the same intent so the intent's extras arrive.
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        click(main, entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void conversations(String user, String json) {
        // commit writes synchronously, so a broadcast or click right after this call sees the new
        // list.
        app.getSharedPreferences("rong_standin", Context.MODE_PRIVATE).edit().putString("conversations_" + user, json).commit();
    }

    /** The row, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // A view holder exists only once its row is laid out, so the looper runs for 100 ms after
        // the scroll. A row that is still off screen yields a null holder and a
        // NullPointerException.
        rows.scrollToPosition(position);
        idle(100);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drag on the refresh layout from y0 to y1. */
    private static void drag(Activity page, float y0, float y1) {
        View layout = page.findViewById(R.id.refresh_layout);
        // All three events share one time and x = 50. Going down at y0, moving to y1 and going up
        // there makes a whole gesture: y0 > y1 is a pull up, and y0 < y1 a pull down.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y0}, {MotionEvent.ACTION_MOVE, y1}, {MotionEvent.ACTION_UP, y1}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Polls for up to 20 s of real time. Each turn advances the looper 10 ms and sleeps 10 ms
        // so that server replies can arrive; if the condition is still false at the end, the test
        // fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
