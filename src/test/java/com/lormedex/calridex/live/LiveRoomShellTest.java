/*
 * Drives LivePresenter, LiveChatFragment, SwipeBackLayout, EmojiPanel, CameraPreviewRelativeView,
 * ConfirmDialog and RoomNavigator on a Robolectric FragmentActivity, with the backend from
 * LiveStandIn and user "7" signed in. Callback interfaces are replaced by recorder proxies that
 * append every call to the shared calls list. argsOf and arg then read the latest call by method
 * name. Network results come back on other threads and are delivered through the main looper, so
 * await keeps idling that looper until the expected calls are recorded. calls is a synchronized
 * list because proxies can be called from those threads.
 */
package com.lormedex.calridex.live;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.emoji.EmojiPanel;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.dialog.ConfirmDialogBuilder;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.lormedex.calridex.websocket.live.WeakCallbackListener;
import com.lormedex.standin.BackendServer;
import com.lormedex.standin.SocketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The live room's shell pieces as the room joins them, on an activity, against the stand-ins. */
@RunWith(AppTestRunner.class)
public class LiveRoomShellTest {

    /**
     * Built fresh in setUp for each test.
     */
    private FragmentActivity activity;
    private BackendServer backend;
    /** Each call on a recording proxy: method name, then its arguments. */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // start reuses one backend across tests and clears its rooms, so each test creates the
        // rooms it needs.
        backend = LiveStandIn.start("7");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void presenterLoadsTheRoomAndHandsOnItsSocketCommands() throws Exception {
        backend.state.users.put("100", map("nickname", "Anchor"));
        room("100", "isPlaying", true, "admins", list("9"), "hasBarrage", true, "barrageTxt", "fly");
        // Port 0 lets the system pick a free port, read back through getPort.
        SocketServer server = SocketServer.start(0);
        LivePresenter presenter = new LivePresenter(activity, recorder(LivePresenterCallback.class), false);
        presenter.initRoom("100", false);
        // Waits for both callbacks; setRoomInfo is read afterwards on the basis that it was
        // recorded by then too.
        await(() -> arg("loadRoomInfo") != null && arg("setExtraInfo") != null);
        LiveRoomInfoBean info = (LiveRoomInfoBean) arg("setRoomInfo");
        assertEquals("Anchor 100 127.0.0.1 8810", info.moderator.trueName + " " + info.moderator.id + " "
                + info.getTargetDomain() + " " + info.msgPort);
        assertEquals(list("9"), info.adminUids);
        assertEquals("fly", ((LiveRoomExtraInfo) arg("setExtraInfo")).barrageTxt);

        // a system message pushed on the room's socket reaches the room through the presenter
        LiveMessageCallback room = recorder(LiveMessageCallback.class);
        LiveSocketClient socket = new LiveSocketClient.SocketClientBuilder(new WeakCallbackListener(room)).build();
        socket.connect("ws://127.0.0.1:" + server.getPort() + "/?sid=s&uid=7&rid=100");
        // The push below targets room "100" sessions, so the client must be registered on the
        // server first or the push would reach nobody.
        await(() -> server.sessions().size() == 1);
        presenter.start();
        server.push("100", "onSysMessage", map("msg", "hi", "jumpUrl", "200", "jumpType", 1));
        await(() -> arg("onSysMessageReceived") != null);
        OnSysMessageBean message = (OnSysMessageBean) arg("onSysMessageReceived");
        assertEquals("hi 200 1", message.msg + " " + message.jumpUrl + " " + message.jumpType);
        // after release nothing more reaches the room
        presenter.release();
        // Clearing after release means any onSysMessageReceived found later can only come from the
        // "late" push.
        calls.clear();
        server.push("100", "onSysMessage", map("msg", "late"));
        // The check is that nothing arrives, which await can't wait for, so settle gives the frame
        // a fixed time instead.
        settle();
        assertNull(arg("onSysMessageReceived"));
        socket.disconnect();
        server.stop();
    }

    @Test
    public void presenterLoadsTheRoomDataAndReportsAnUnknownRoom() {
        // The room config carries a share title, broadcast cards and one game entry, which
        // showGameEntry must pass on as a one-item list.
        room("100", "shareTitle", "come", "broadcastCards", 3, "games", list(map("type", "dice", "url", "u")));
        LivePresenter presenter = new LivePresenter(activity, recorder(LivePresenterCallback.class), false);
        presenter.loadRoomData("100");
        presenter.loadGiftList("100");
        // loadRoomData and loadGiftList produce five separate callbacks, so all of them are
        // awaited before any is read.
        await(() -> arg("applyRoomActivities") != null && arg("applyRoomConfig") != null
                && arg("applyBroadcastCard") != null && arg("showGameEntry") != null && arg("applyGiftList") != null);
        assertEquals("come", ((LiveRoomConfig) arg("applyRoomConfig")).shareTitle);
        assertEquals(1, ((List<?>) arg("showGameEntry")).size());

        // No room "404" was set up; setRoomInfo was never called earlier in this test, so a null
        // here means the failure produced none.
        presenter.initRoom("404", false);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
        assertNull(arg("setRoomInfo"));
    }

    @Test
    public void chatFragmentShowsLinesAndTapsReachTheRoom() {
        LiveChatFragment chat = new LiveChatFragment(recorder(LiveChatFragment.ChatListener.class), false);
        // commitNow creates the fragment's view at once, so messages can be added right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        chat.appendMessage(chat.buildChatMessage(false, "9", "Nick", "6", "12", null, " 送了心", null, null, null, null));
        chat.addMessage(chat.buildLinkMessage(chat.buildSysMessage("go"), "200", 1));
        chat.addChatMessage(chat.appendLink(chat.buildMessageSpan("see"), "http://x"));
        chat.addTipMessage("tip");
        // lines lays the list out in a 600x2000 box so all four lines are bound as children.
        List<CharSequence> lines = lines(chat);
        assertEquals("[Lv.12] Nick 送了心|go|see|tip", String.join("|", lines));

        // Each tap fires the first clickable span of its line: the user's name, the room link
        // "200", then the URL.
        tap(lines.get(0));
        assertEquals("Nick 9 null 6", String.join(" ", strings(argsOf("onUserClick"))));
        tap(lines.get(1));
        assertEquals("200", arg("onRoomClick"));
        tap(lines.get(2));
        assertEquals("http://x", arg("onUrlClick"));
        chat.clearMessages();
        assertEquals(0, lines(chat).size());
    }

    @Test
    public void swipeBackClosesThePageOnlyPastAThird() {
        // Nothing runs a frame here, so the layout is measured and placed by hand at 300x600
        // before attachToActivity connects it to the activity.
        SwipeBackLayout swipe = new SwipeBackLayout(activity);
        View content = new View(activity);
        swipe.addView(content);
        activity.setContentView(swipe);
        swipe.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 300, 600);
        swipe.attachToActivity(activity);

        // While scrolling is disabled, a 200 px drag must neither start dragging nor move the
        // content.
        swipe.setScrollEnable(false);
        drag(swipe, 200);
        assertFalse(swipe.isDragging || content.getTranslationX() != 0);
        swipe.setScrollEnable(true);
        // 60 px is under a third of the 300 px width (100 px), so the page must spring back to
        // translation 0 within 400 ms.
        drag(swipe, 60);
        assertFalse(swipe.isSwipedOut || activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, content.getTranslationX(), 0.1f);
        // 200 px is past 100 px: the swiped-out flag is set at once, and the activity is finishing
        // once the 400 ms slide-out has run.
        drag(swipe, 200);
        assertTrue(swipe.isSwipedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputPiecesEmojiPreviewAndConfirm() {
        RelativeLayout panel = new RelativeLayout(activity);
        activity.setContentView(panel);
        EmojiPanel emoji = new EmojiPanel(activity, panel);
        emoji.setEmojiSelectListener(recorder(EmojiPanel.EmojiSelectListener.class));
        // EmojiPanel adds its grid to the panel as the first child.
        GridView grid = (GridView) panel.getChildAt(0);
        grid.performItemClick(null, 0, 0);
        assertEquals("[微笑]", arg("onEmojiSelected").toString());
        // The last grid cell is the delete key; argsOf being non-null only proves the call
        // happened, even with no arguments.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertTrue(argsOf("onEmojiDeleted") != null);

        CameraPreviewRelativeView preview = new CameraPreviewRelativeView(activity);
        preview.setListener(recorder(CameraPreviewRelativeView.PreviewCallback.class));
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point must reach the preview listener as a touch.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertTrue(argsOf("onPreviewTouch") != null);

        // A one-element array lets the lambda set a flag the test can read.
        boolean[] confirmed = {false};
        ConfirmDialog dialog = new ConfirmDialogBuilder(activity).setMessage(R.string.confirm_ti)
                .setNegativeText(R.string.cancel).setPositiveText(R.string.determine)
                .setPositiveListener(v -> confirmed[0] = true).build();
        dialog.show();
        // A two-button dialog shows cancel, and the positive click both runs its listener and
        // dismisses; setSingleButton(true) hides cancel with GONE.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_confirm_cancel).getVisibility());
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        assertTrue(confirmed[0] && !dialog.isShowing());
        ConfirmDialog single = new ConfirmDialogBuilder(activity).setMessage("x").setNegativeText(R.string.cancel)
                .setSingleButton(true).build();
        assertEquals(View.GONE, single.findViewById(R.id.tv_confirm_cancel).getVisibility());
    }

    @Test
    public void navigatorOpensTheAudienceRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("rid", "100");
        // The params map travels unchanged as the "anchor_rid" extra, and with true the calling
        // activity is left finishing.
        RoomNavigator.openLiveRoom(activity, params, true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lormedex.calridex.live.activities.LivePlayActivity", intent.getComponent().getClassName());
        assertEquals(params, intent.getSerializableExtra("anchor_rid"));
        assertTrue(activity.isFinishing());
        RoomNavigator.openSocialRoom(activity, "5", "100", 2);
        // TreeMap sorts the keys so the text does not depend on map order: rid "5", the previous
        // room "100" under EXTRA_LAST_RID, and liveType 2.
        assertEquals("{EXTRA_LAST_RID=100, liveType=2, rid=5}", new TreeMap<>((Map<?, ?>) shadowOf(activity)
                .getNextStartedActivity().getSerializableExtra("anchor_rid")).toString());
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // The proxy records every method, including those of Object, and returns Boolean.FALSE for
        // boolean methods because null can't unbox to a primitive; all others get null.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A call without arguments is stored with an empty array, so argsOf can tell "called
            // with none" (empty) from "never called" (null).
            calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /** The arguments of the last call of this name, or null. */
    private Object[] argsOf(String name) {
        // A synchronized list must be locked by hand while it is iterated, because proxies may
        // append from other threads.
        synchronized (calls) {
            // Searching from the end makes the most recent call of the name win.
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(name)) {
                    return (Object[]) calls.get(i)[1];
                }
            }
        }
        return null;
    }

    /** The first argument of the last call of this name ("" for none), or null without a call. */
    private Object arg(String name) {
        Object[] args = argsOf(name);
        // For example, a call with no arguments gives "", and onRoomClick("200") gives "200".
        return args == null ? null : args.length == 0 ? "" : args[0];
    }

    private static List<String> strings(Object[] values) {
        List<String> out = new ArrayList<>();
        for (Object value : values) {
            out.add(String.valueOf(value));
        }
        return out;
    }

    private static List<CharSequence> lines(LiveChatFragment chat) {
        // The fragment's root view is its RecyclerView.
        RecyclerView list = (RecyclerView) chat.getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        List<CharSequence> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText());
        }
        return out;
    }

    /** Taps the line's first tappable span. */
    private void tap(CharSequence line) {
        ((Spanned) line).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(new FrameLayout(activity));
    }

    /**
     * A horizontal drag from x 10 in two steps, halfway and then the full dx, 20 ms apart,
     * drifting 4 px down; dx 200 ends at x 210.
     */
    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10 + dx / 2, 102, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 10 + dx, 104, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10 + dx, 104, 0));
    }

    /** Gives frames on their way time to arrive and be handled. */
    private static void settle() {
        // Socket frames arrive on network threads in real time, so this sleeps before idling the
        // looper to deliver what they posted.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        // Ten seconds of real time; each round idles the main looper, then sleeps 10 ms so
        // background threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
