package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.LiveStandIn.flowers;
import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.common.jsbridge.JsBridgeHandler;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.standin.BackendServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.lormedex.calridex.app.config.ApiUrls;

/**
 * The live room's PK bar, activities, welfare and H5 dialogs, hold-screen notice, boxes, games,
 * likes, tips and network/ban notices, from the room's start against the stand-ins.
 */
@RunWith(AppTestRunner.class)
public class LiveRoomEventsTest {

    private BackendServer backend;
    private FragmentActivity from;

    @Before
    public void setUp() throws Exception {
        // Pushes that name uid or endMid "7" concern this user: the anchor's own side in the PK
        // end, and the viewer banned in the last test.
        backend = LiveStandIn.start("7");
        // Only the activity the rooms are started from.
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LiveStandIn.stopSockets();
    }

    private LivePlayActivity audienceRoom(Object... keyValues) throws Exception {
        // keyValues are alternating keys and values passed on to LiveStandIn.
        return LiveStandIn.audienceRoom(from, keyValues);
    }

    private LiveCameraStreamActivity anchorRoom() throws Exception {
        return LiveStandIn.anchorRoom(from);
    }

    private static void push(String cmd, Object data) {
        messages.push(null, cmd, data);
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The chat list's lines, one string. */
    private static String chat(LiveBaseActivity room) {
        // The chat fragment's view is the list itself. Laying it out 4000 px tall makes every line
        // a child, and each child must be a TextView.
        RecyclerView list = (RecyclerView) room.chatFragment.getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return lines.toString();
    }

    /** The texts of the TextViews under view, in order. */
    private static String texts(View view) {
        // Depth-first, joined with no separator between texts; any view that is neither a TextView
        // nor a ViewGroup adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(FragmentActivity room, String tag) {
        // Idles first, so dialogs shown by pending work are committed before the tag lookup. The
        // cast is unchecked, so a wrong T fails only where the result is used.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static WebView web(DialogFragment dialog) {
        // Needs the dialog's view to be created, which the idle in dialog() brings about.
        return dialog.getView().findViewById(R.id.live_web_view);
    }

    /** An effect file (no pictures) served at path, as gift effects load it. */
    private String effect(String path) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write("{\"duration\": 1000, \"elements\": []}".getBytes(StandardCharsets.UTF_8));
        }
        backend.state.files.put(path, bytes.toByteArray());
        return "http://" + backend.getDomain() + path;
    }

    @Test
    public void pkPushesDriveThePkBarWithMvpPunishAndGiftReload() throws Exception {
        // Served under a name ending in ".android", while the MVP push below names the URL without
        // that suffix.
        effect("/effect/mvp.android");
        // The room's info says a PK of type 3 is running.
        LivePlayActivity room = audienceRoom("pk", map("pkType", 3));
        // a PK under way when entering shows the bar; type 3 reloads the room's gift list
        LiveStandIn.waitFor(() -> room.pkView.getVisibility() == View.VISIBLE && backend.lastCall(ApiUrls.ROOM_GIFT_LIST) != null);

        // A start against otherMid "200" labels the bar with the rival's nickname.
        push("onPKStart", map("pkId", "p1", "pkType", 1, "time", 300, "otherMid", "200", "otherNickname", "Rival"));
        LiveStandIn.waitFor(() -> "对手：Rival".equals(text(room, R.id.tv_pk_nick)));
        // The gift's mid matches otherMid, so its score shows on the other side.
        push("onPKGift", map("mid", "200", "score", 5));
        LiveStandIn.waitFor(() -> "5".equals(text(room, R.id.tv_pk_other_score)));
        // the losing side gets the punish button; the MVP plays through the gift effects (its name shown)
        push("onPKResult", map("winner", "200", "showPunish", true, "punishPic", "p.png",
                "pkMvpEffectUrl", "http://" + backend.getDomain() + "/effect/mvp",
                "mvpInfo", map("nickname", "Fan", "headPic", "f.png")));
        LiveStandIn.waitFor(() -> room.punishButton.getVisibility() == View.VISIBLE && "Fan".equals(text(room, R.id.tvMvpNickname)));
        // The winner is "200", the other side, so this room's side reads as the loser.
        assertEquals("PK 失败", text(room, R.id.tv_pk_result));
        room.punishButton.performClick();
        // Tapping punish does not itself show the punish picture; the task arrives later by
        // onPkPunish, in the chat.
        assertFalse(shown(room, R.id.iv_pk_punish));
        push("onPkPunish", map("type", 1, "msg", "Sing a song"));
        LiveStandIn.waitFor(() -> chat(room).contains("Sing a song"));
        push("onPKClose", map("pkId", "p1"));
        LiveStandIn.waitFor(() -> room.pkView.getVisibility() == View.GONE);
        // Closing the PK also hides the punish button.
        assertEquals(View.GONE, room.punishButton.getVisibility());
    }

    @Test
    public void anchorIsAskedUpdatedAndRefusedAndSeesTheEndAndPublish() throws Exception {
        LiveCameraStreamActivity room = anchorRoom();
        // the room's PK setting has come (applying it closes an invite shown before it)
        LiveStandIn.waitFor(() -> backend.lastCall("/pk/pkStatus") != null);
        // The pkStatus call is already recorded, but its result must still be applied on the main
        // thread; half a second and an idle get it applied before the invite arrives.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        push("onInvitePk", map("pkId", "p1", "nickname", "Rival", "time", 300));
        LiveStandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Time is in seconds: 300 shows as 5 minutes, and the regiment invite's 600 changes the
        // same dialog to 10.
        assertEquals("Rival 邀请你进行 5 分钟的 PK", shadowOf(ask).getMessage().toString());
        push("onInvitePkRegiment", map("pkId", "p1", "nickname", "Rival", "time", 600));
        LiveStandIn.waitFor(() -> shadowOf(ask).getMessage().toString().contains("10 分钟"));
        push("onRefusePK", map("nickname", "Rival"));
        LiveStandIn.waitFor(() -> !ask.isShowing());
        assertEquals("Rival 拒绝了你的 PK 邀请", ShadowToast.getTextOfLatestToast());

        // the anchor whose side lost (endMid) gets the punish button at the end
        push("onPKStart", map("pkId", "p2", "pkType", 1, "time", 300, "otherMid", "200", "otherNickname", "Rival"));
        // endMid "7" is this anchor's own uid and the winner is the other side, so the anchor gets
        // the punish button and the failed result.
        push("onPKEnd", map("pkId", "p2", "winner", "200", "type", 2, "endMid", "7", "showPunish", true));
        LiveStandIn.waitFor(() -> room.punishButton.getVisibility() == View.VISIBLE);
        assertEquals("PK 失败", text(room, R.id.tv_pk_result));
        push("onPKPublish", map("msg", "Rival wins"));
        LiveStandIn.waitFor(() -> "Rival wins".equals(text(room, R.id.tv_pk_result)));
        push("onPKFail", map("msg", "timed out"));
        LiveStandIn.waitFor(() -> "timed out".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the PK view is back to idle.
        assertEquals(LivePKView.STATE_IDLE, room.pkView.getPkState());
    }

    @Test
    public void activitiesShowTheirProgressPairsAndGiftsAndOpenTheirPage() throws Exception {
        // One property out of a target of 10 shows as "1/10" in the item's second child.
        LivePlayActivity room = audienceRoom("activityLists", list(map("activityId", "a1", "activityPropertyCount", 1,
                "targetNum", 10, "logoJumpKey", "k", "logoJumpUrl", "http://127.0.0.1/act")));
        ViewGroup activities = room.findViewById(R.id.activity_layout);
        LiveStandIn.waitFor(() -> activities.getVisibility() == View.VISIBLE);
        ViewGroup item = (ViewGroup) activities.getChildAt(0);
        assertEquals("1/10", ((TextView) item.getChildAt(1)).getText().toString());

        push("onChangeRoomIconPairsInfo", map("activityId", "a1", "nickname", "A", "pairNickname", "B"));
        LiveStandIn.waitFor(() -> "A ❤ B".equals(((TextView) item.getChildAt(2)).getText().toString()));
        // The gift counts for activity a1 and its progress becomes stBoCurNum over stBoCurTarNum,
        // 4/10; activityTotalGiftNum 3 is not what shows.
        push("onSendGift", map("fromUid", "9", "fromNickName", "Fan", "pId", "1", "pName", "Rose", "num", 1,
                "cost", "10", "giftBonus", map(), "activityId", "a1", "activityType", 4, "activityTotalGiftNum", 3,
                "stBoCurNum", 4, "stBoCurTarNum", 10));
        LiveStandIn.waitFor(() -> "4/10".equals(((TextView) item.getChildAt(1)).getText().toString()));

        // Opens the half-page dialog on the activity's logoJumpUrl.
        item.performClick();
        DialogFragment page = dialog(room, "LiveActivityDialogFragment");
        assertEquals("http://127.0.0.1/act", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void welfareStripBoxAndFirstChargeOpenTheirPagesWhoseBridgeReachesTheRoom() throws Exception {
        // Turned off, so the box test does not also wait on the box animation.
        UserInfoConfig.getInstance().isShowWelfareBoxAnim = false;
        String boxEffect = effect("/effect/box.zip");
        backend.state.room("7").put("welfare", map("pic", "w.png", "jumpUrl", "http://127.0.0.1/welfare", "btnType", 2));
        // The box shows after a 1 s wait and the served effect; its url is relative.
        LivePlayActivity room = audienceRoom("welfareBox", map("show", true, "url", "/box", "timeWait", 1,
                "androidEffect1", boxEffect));
        // the strip: the user's welfare, a tap opens it in the half page
        LiveStandIn.waitFor(() -> shown(room, R.id.welfare_layout));
        room.findViewById(R.id.welfare_layout).performClick();
        DialogFragment half = dialog(room, "LiveActivityDialogFragment");
        assertEquals("http://127.0.0.1/welfare", shadowOf(web(half)).getLastLoadedUrl());
        half.dismiss();
        // the box comes after its wait and its effect; a tap opens it full screen
        LiveStandIn.waitFor(() -> shown(room, R.id.rl_welfare_box));
        room.findViewById(R.id.rl_welfare_box).performClick();
        DialogFragment full = dialog(room, "LiveFullUrlDialog");
        assertTrue(shadowOf(web(full)).getLastLoadedUrl().endsWith("/box"));

        // The bridge object the full page exposes to its script; calling it stands in for the
        // page's own calls.
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(web(full)).getJavascriptInterface(JsBridgeHandler.NAME);
        // A package change hides the box and reloads the user's package.
        bridge.packageChanged(3);
        LiveStandIn.waitFor(() -> !shown(room, R.id.rl_welfare_box) && backend.lastCall(ApiUrls.LIVE_PACKAGE) != null);
        // after a recharge the activities come again: the first-charge banner opens the welfare
        room.onActivityResult(516, 0, null);
        LiveStandIn.waitFor(() -> shown(room, R.id.iv_first_charge));
        room.findViewById(R.id.iv_first_charge).performClick();
        DialogFragment again = dialog(room, "LiveActivityDialogFragment");
        assertEquals("http://127.0.0.1/welfare", shadowOf(web(again)).getLastLoadedUrl());
        // a recharge in a page brings the hidden half page back
        again.getDialog().hide();
        bridge.recharged(true, "http://127.0.0.1/rechargeApp", "H5");
        LiveStandIn.waitFor(() -> again.getDialog().isShowing());
        // once the page says the welfare is taken, strip and banner go
        bridge.sceneChanged(2);
        LiveStandIn.waitFor(() -> !shown(room, R.id.welfare_layout) && !shown(room, R.id.iv_first_charge));
    }

    @Test
    public void roomBlastsPlayOneAfterAnotherAndWaitWhileTheRoomIsAway() throws Exception {
        LivePlayActivity room = audienceRoom();
        // The first reward push opens a full-screen page at boxOpenUrl.
        push("onNewRewards", map("boxOpenUrl", "http://127.0.0.1/blast", "n", 1));
        LiveStandIn.waitFor(() -> dialog(room, "LiveFullUrlDialog") != null);
        DialogFragment blast = dialog(room, "LiveFullUrlDialog");
        assertEquals("http://127.0.0.1/blast", shadowOf(web(blast)).getLastLoadedUrl());
        // Reporting the page as finished lets later pushes go into it as script instead of opening
        // a new page.
        shadowOf(web(blast)).getWebViewClient().onPageFinished(web(blast), "http://127.0.0.1/blast");
        // a recharge in it, with no half page opened to bring back
        ((JsBridgeHandler) shadowOf(web(blast)).getJavascriptInterface(JsBridgeHandler.NAME))
                .recharged(true, "http://127.0.0.1/rechargeApp", "H5");
        // a later blast plays in the loaded page, with the one before
        push("onNewRewards", map("boxOpenUrl", "http://127.0.0.1/blast", "n", 2));
        // The data reaches the script as a quoted JSON string, so its quotes appear escaped in the
        // URL.
        LiveStandIn.waitFor(() -> shadowOf(web(blast)).getLastLoadedUrl().contains("\\\"n\\\":2"));
        assertTrue(shadowOf(web(blast)).getLastLoadedUrl().startsWith("javascript:showWebviewAnimation("));

        // one that comes while the room is away waits for its return
        blast.dismiss();
        // With the room stopped, the push lands in the queue instead of opening a dialog.
        LiveStandIn.controller(room).pause().stop();
        push("onNewRewards", map("boxOpenUrl", "http://127.0.0.1/blast3", "n", 3));
        LiveStandIn.waitFor(() -> LiveFullDialogQueue.INSTANCE.size() == 1);
        assertNull(dialog(room, "LiveFullUrlDialog"));
        // Resuming drains the queue at once and shows the waiting page.
        LiveStandIn.controller(room).start().resume();
        assertEquals(0, LiveFullDialogQueue.INSTANCE.size());
        assertEquals("http://127.0.0.1/blast3", shadowOf(web(dialog(room, "LiveFullUrlDialog"))).getLastLoadedUrl());
    }

    @Test
    public void holdScreenNoticeScrollsGoesAndATapSwitchesRoom() throws Exception {
        // endTime is in epoch seconds, ten minutes from now.
        long end = System.currentTimeMillis() / 1000 + 600;
        LivePlayActivity room = audienceRoom("screen", map("msg", "Hi", "endTime", end, "rid", "200"));
        ViewGroup notices = room.findViewById(R.id.flNoticeCon);
        LiveStandIn.waitFor(() -> notices.getChildCount() == 1);
        // The one notice shows the message three times over, each followed by two spaces, the last
        // by one.
        assertEquals("Hi  Hi  Hi ", texts(notices));
        // Cancelling with the notice's rid removes it.
        push("onCancelHoldScreen", map("rid", "200"));
        LiveStandIn.waitFor(() -> notices.getChildCount() == 0);

        push("onHoldScreen", map("msg", "Go", "endTime", end, "rid", "200"));
        LiveStandIn.waitFor(() -> notices.getChildCount() == 1);
        notices.getChildAt(0).performClick();
        assertTrue(room.isFinishing());
        // The room finishes and starts the notice's room, passing its rid and "100" as the room
        // being left.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals("200", ((Map<?, ?>) next.getSerializableExtra(RoomNavigator.EXTRA_ANCHOR_RID)).get("rid"));
        assertEquals("100", ((Map<?, ?>) next.getSerializableExtra(RoomNavigator.EXTRA_ANCHOR_RID)).get("EXTRA_LAST_RID"));
    }

    @Test
    public void boxesComeGoAndOpenIntoThePackageAndTheCardCountShows() throws Exception {
        backend.state.room("7").put("broadcastCards", 2);
        // Room info ties box b1 to its gift.
        LivePlayActivity room = audienceRoom("boxes", map("b1", map("gift", "Rose")));
        LiveStandIn.waitFor(() -> "2".equals(text(room, R.id.tv_broadcast_card_count)));
        ViewGroup boxes = room.findViewById(R.id.live_box_layout);
        push("onNewBox", list(map("boxId", "b1", "pic", "b.png"), map("boxId", "b2", "pic", "b.png")));
        LiveStandIn.waitFor(() -> boxes.getChildCount() == 2);
        // Expiry removes only b2, so b1 is the remaining child that gets tapped.
        push("onBoxExpire", list(map("boxId", "b2")));
        LiveStandIn.waitFor(() -> boxes.getChildCount() == 1);
        boxes.getChildAt(0).performClick();
        // Opening b1 calls the open-box API with its id, removes it, reloads the package and shows
        // the opened toast.
        LiveStandIn.waitFor(() -> boxes.getChildCount() == 0 && backend.lastCall(ApiUrls.LIVE_PACKAGE) != null);
        assertEquals("b1", backend.lastCall(ApiUrls.OPEN_BOX).param("boxId"));
        assertEquals("宝箱已打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameEntryListsGamesThatOpenFullScreenOrInADialog() throws Exception {
        // g1 has widthHeight 0 and a red point; g2 has 1.5.
        LivePlayActivity room = audienceRoom("games", list(
                map("type", "g1", "url", "http://127.0.0.1/g1", "widthHeight", 0, "isRedPoint", true),
                map("type", "g2", "url", "http://127.0.0.1/g2", "widthHeight", 1.5)));
        LiveStandIn.waitFor(() -> shown(room, R.id.rl_game));
        assertTrue(shown(room, R.id.iv_game_unread));
        room.findViewById(R.id.rl_game).performClick();
        GameListDialog games = dialog(room, "GameListDialogFragment");
        // Lets the dialog's pending work run, with a second of looper time, before its listener is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LiveGame full = new LiveGame();
        full.type = "g1";
        full.url = "http://127.0.0.1/g1";
        // A game with no widthHeight set opens as GameActivity.
        games.listener.onItemClick(full);
        assertEquals(GameActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        room.findViewById(R.id.rl_game).performClick();
        LiveGame half = new LiveGame();
        half.url = "http://127.0.0.1/g2";
        half.widthHeight = 1.5f;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((GameListDialog) dialog(room, "GameListDialogFragment")).listener.onItemClick(half);
        assertTrue(((GameContentDialog) dialog(room, "GameContentDialogFragment")).isShowing());
        // a game's package change reloads the package
        GameContentDialog.GameEvent event = new GameContentDialog.GameEvent();
        event.refreshPackage = true;
        EventBus.getDefault().post(event);
        LiveStandIn.waitFor(() -> backend.lastCall(ApiUrls.LIVE_PACKAGE) != null);
    }

    @Test
    public void flowersFloatHeartsTheFirstIsToldAndATapBringsTheFlowerSocketBack() throws Exception {
        LivePlayActivity room = audienceRoom();
        // (a heart floats away within the looper's run, so the hearts added are counted)
        int[] hearts = {0};
        ViewGroup favors = room.findViewById(R.id.favorLayout);
        favors.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        push("onSendFlower", map("uid", "9"));
        // One flower comes through the message socket and one through the flower socket; both add
        // a heart.
        flowers.push(null, "onSendFlower", map("uid", "9"));
        LiveStandIn.waitFor(() -> hearts[0] == 2);
        // A first flower adds a chat line with the sender's nickname.
        flowers.push(null, "onFirstSendFlower", map("uid", "9", "nickname", "Fan", "type", "1", "level", "3"));
        LiveStandIn.waitFor(() -> chat(room).contains("Fan") && chat(room).contains("送了心"));

        // a tap on the picture makes sure the flower socket is there
        flowers.closeAll(1000);
        LiveStandIn.waitFor(() -> flowers.sessions().isEmpty() && !room.flowerSocket.isConnected());
        View preview = room.findViewById(R.id.play_main_layout);
        long now = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at one point on the player counts as a tap.
        preview.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        preview.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        LiveStandIn.waitFor(() -> flowers.sessions().size() == 1);
        // Two connections in all: the first one and the one the tap opened.
        assertEquals(2, flowers.connections().size());
    }

    @Test
    public void roomTipsComeAfterTheirDelay() throws Exception {
        LivePlayActivity room = audienceRoom("messages", map("list", list(
                map("delay", 5, "msg", "Welcome", "url", "http://127.0.0.1/w"))));
        long start = SystemClock.uptimeMillis();
        LiveStandIn.waitFor(() -> chat(room).contains("Welcome"));
        // The tip's delay is 5 s; at least 4000 ms of uptime must pass before it shows.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
    }

    @Test
    public void networkLossAndReturnRejoinAndBanKickBlockAreToldOrEndTheLive() throws Exception {
        LivePlayActivity room = audienceRoom();
        ConnectivityManager connectivity = room.getSystemService(ConnectivityManager.class);
        // With no active network, the connectivity broadcast marks the network as lost.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.networkLost);
        // Counted before the network returns, so exactly one more room-info request proves the
        // rejoin.
        int infoCalls = count(ApiUrls.ROOM_INFO);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveStandIn.waitFor(() -> count(ApiUrls.ROOM_INFO) == infoCalls + 1);
        assertFalse(room.networkLost);

        // A kick of another user appears only as a chat line naming the operator.
        push("onTi", map("operatorUid", "100", "operatorNickname", "Anchor", "uid", "9", "nickname", "Spam"));
        LiveStandIn.waitFor(() -> chat(room).contains("被Anchor踢出了直播间"));
        // the one banned is told for how long (whole hours); a blocked viewer's stream stops
        AppConfig.getInstance().banTime = 7200;
        // uid "7" is this user, so the ban shows a dialog, while the stream keeps going.
        push("onBan", map("operatorUid", "100", "operatorNickname", "Anchor", "uid", "7", "nickname", "Me"));
        LiveStandIn.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("禁言2小时"));
        assertTrue(room.isLiveStarted);
        // Blocking access shows its message and stops the live.
        push("onBlockAccess", map("msg", "blocked"));
        LiveStandIn.waitFor(() -> "blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.isLiveStarted);
    }

    private int count(String path) {
        // Counts every recorded request to path, across the whole test.
        return (int) backend.calls().stream().filter(call -> call.path.equals(path)).count();
    }
}
