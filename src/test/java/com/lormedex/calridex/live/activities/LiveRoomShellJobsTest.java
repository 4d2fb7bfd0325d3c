package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.LiveStandIn.flowers;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.standin.BackendServer;

import cn.lormedex.calridex.app.config.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The live room's shell jobs from the room's start (opened as LiveRoomTest opens it). */
@RunWith(AppTestRunner.class)
public class LiveRoomShellJobsTest {

    /**
     * Backend returned by LiveStandIn.start; tests read its calls() and edit its state (users,
     * failures) before or during a room's life.
     */
    private BackendServer backend;
    /**
     * Plain activity built in setUp that every room is opened from.
     */
    private FragmentActivity from;
    /**
     * Lifecycle driver for room, used for pause/resume, the configuration change and destroy; set
     * together with room by open.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The room under test; null until audience() or open() runs.
     */
    private LiveBaseActivity room;

    @Before
    public void setUp() throws Exception {
        // The same id "7" is the key edited in backend.state.users and the uid the ban push
        // targets, so it is the signed-in user.
        backend = LiveStandIn.start("7");
        // Off so sending chat does not ask to bind a phone; only the ban test turns it back on.
        AppConfig.getInstance().bindMobile = false;
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removed here as well, so a gift failure set by a test that stopped early cannot reach
        // the next test.
        backend.state.failures.remove(ApiUrls.ROOM_GIFTS);
        // Stops both sockets, so connections and sessions recorded in one test are not counted in
        // the next.
        LiveStandIn.stopSockets();
    }

    @Test
    public void bothSocketsReconnectAfterTheServerClosesOrDropsThem() throws Exception {
        audience();
        // a close from the server is retried 2 s later
        messages.closeAll(1001);
        flowers.closeAll(1001);
        // Two connections but one session on each socket means the closed session ended and
        // exactly one retry opened.
        LiveStandIn.waitFor(() -> messages.connections().size() == 2 && flowers.connections().size() == 2
                && messages.sessions().size() == 1 && flowers.sessions().size() == 1);
        // Index 1 is the retried flower connection; it still carries the room id "100".
        assertEquals("100", flowers.connections().get(1).get("rid"));

        // a dropped connection is not retried; the room opens both again when it comes back
        messages.dropAll();
        flowers.dropAll();
        LiveStandIn.waitFor(() -> !room.chatSocket.isConnected() && !room.flowerSocket.isConnected());
        // A pause and resume reopens the sockets, since a dropped connection is not retried on its
        // own.
        controller.pause().resume();
        LiveStandIn.waitFor(() -> messages.sessions().size() == 1 && flowers.sessions().size() == 1);
        // Three flower connections: the first, the retry after the close, and the reopening after
        // resume.
        assertEquals(3, flowers.connections().size());
    }

    @Test
    public void whenTheNetworkComesBackTheRoomLoadsTheGiftsItMissed() throws Exception {
        // The gift request fails with a 500 before the room opens, so the room starts with no
        // gifts.
        backend.state.failures.put(ApiUrls.ROOM_GIFTS, new BackendServer.ApiError(500, "busy"));
        audience();
        network(null);
        assertTrue(room.isNetworkLost());
        // With the failure gone and room 100 given one gift, the next gift load can succeed.
        backend.state.failures.remove(ApiUrls.ROOM_GIFTS);
        LiveStandIn.room("100", "gifts", LiveStandIn.list(map("id", "1", "name", "Rose", "price", 10)));
        // An active, connected Wi-Fi network is announced, which clears the lost state.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED));
        assertFalse(room.isNetworkLost());

        room.findViewById(R.id.playing_rl_gift).performClick();
        RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.gift_list);
        // The panel holds the one gift loaded after the network came back, not the failed first
        // load.
        LiveStandIn.waitFor(() -> gifts.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theNetworkAnnouncedAsTheRoomOpensReloadsThatRoom() throws Exception {
        // the system keeps its last network broadcast, and a receiver gets it as it registers
        from.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only calls made after this point are counted, so earlier backend traffic cannot inflate
        // the total.
        int before = backend.calls().size();
        audience();
        // Two ROOM_INFO calls: one from opening, and one from the sticky broadcast that reaches
        // the receiver as it registers.
        LiveStandIn.waitFor(() -> roomInfoCalls(before).size() == 2);
        for (BackendServer.Call call : roomInfoCalls(before)) {
            assertEquals("100", call.param("rid"));
        }
    }

    /**
     * Filters the calls recorded from index since onward down to ROOM_INFO requests; subList fails
     * if since exceeds the current call count.
     */
    private List<BackendServer.Call> roomInfoCalls(int since) {
        List<BackendServer.Call> calls = backend.calls();
        return calls.subList(since, calls.size()).stream()
                .filter(call -> call.path.equals(ApiUrls.ROOM_INFO)).collect(Collectors.toList());
    }

    @Test
    public void chatFeedShowsEachKindOfPushedMessage() throws Exception {
        audience();
        // Key/value pairs shared by the five moderation pushes; map(bob) passes the array as the
        // varargs list.
        Object[] bob = {"operatorUid", "100", "operatorNickname", "Anchor", "uid", "9", "nickname", "Bob"};
        push("onSendMsg", map("fromUid", "8", "fromNickname", "Ann", "fromLevel", 3, "msg", "hello", "msgId", "8_1"));
        push("onSendGift", map("fromUid", "8", "fromNickName", "Ann", "pName", "Rose", "num", 2, "comboNum", 1,
                "comboGiftNum", "2", "cost", "10"));
        push("onLogin", map("uId", "9", "nickName", "Bob", "type", "1", "level", 2, "onlineNumber", 3));
        push("onUserShare", map("uId", "9", "nickName", "Bob"));
        push("onUserAttention", map("uid", "9", "nickname", "Bob", "type", "1"));
        // Each of these commands uses the same payload and adds one line.
        for (String cmd : new String[]{"onTi", "onBan", "onUnBan", "onSetAdmin", "onUnsetAdmin"}) {
            push(cmd, map(bob));
        }
        push("onSystemMsg", map("type", "0", "msg", "be nice"));
        push("onUserLevelUp", map("uid", "9", "nickname", "Bob", "level", "5"));
        push("onSysMessage", map("msg", "see this", "jumpType", 2, "jumpUrl", "http://127.0.0.1/x"));
        // The last push's line is awaited, so every line before it is already in the feed.
        LiveStandIn.waitFor(() -> chat().contains("see this"));

        // Thirteen pushes give thirteen lines, so only the feed's last 13 are compared and lines
        // already there from opening are left out.
        assertEquals("[[Lv.3] Ann：hello, Ann Rose ×2, [Lv.2] Bob, Bob 分享了这个直播, Bob 关注了主播, "
                + "Bob 被Anchor踢出了直播间, Bob 被管理员 Anchor 禁言, Bob 被管理员 Anchor 解除禁言, Bob 被主播设为管理员, "
                + "Bob 被主播取消了管理员, be nice, Bob Lv.5, see this]", chat().subList(chat().size() - 13, chat().size()).toString());
        // onSetAdmin followed by onUnsetAdmin for Bob leaves no admin recorded.
        assertTrue(room.adminIds.isEmpty());

        // an alert of type 1 is a dialog, not a chat line
        push("onSystemMsg", map("type", "1", "msg", "stop that"));
        LiveStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("stop that", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message)).getText().toString());
        assertFalse(chat().contains("stop that"));
    }

    @Test
    public void sendsChatBarrageAndBroadcastFromTheInputBar() throws Exception {
        // The nickname set here is what the echoed chat line shows, as "Me：hi all".
        backend.state.users.get("7").put("nickname", "Me");
        audience();
        // Opening the input bar makes the send button and toggle usable.
        room.findViewById(R.id.live_chat).performClick();
        send("hi all");
        ((ToggleButton) room.findViewById(R.id.input_type_button)).setChecked(true);
        send("fly");
        // The broadcast card switches the next send to broadcast.
        room.findViewById(R.id.iv_broadcast_card).performClick();
        send("to everyone");
        // Three frames once pings are removed, one for each send, in send order.
        LiveStandIn.waitFor(() -> sent().size() == 3);

        assertTrue(sent().get(0), sent().get(0).contains("\"cmd\":\"sendMsg\"") && sent().get(0).contains("hi all"));
        assertTrue(sent().get(1), sent().get(1).contains("\"cmd\":\"sendBarrage\"") && sent().get(1).contains("fly"));
        assertTrue(sent().get(2), sent().get(2).contains("\"cmd\":\"sendBroadCast\"") && sent().get(2).contains("to everyone"));
        // The field is cleared after a successful send.
        assertEquals("", input().getText().toString());
        // the room shows the message as the server passes it back
        LiveStandIn.waitFor(() -> chat().contains("Me：hi all"));
    }

    @Test
    public void sendingAsksForLoginThenStopsWhenBannedThenAsksToBindThePhone() throws Exception {
        audience();
        room.findViewById(R.id.live_chat).performClick();
        // While logged out, a send opens the login screen instead of sending.
        AppLocalConfig.getInstance().updateLoginStatus(false);
        send("one");
        assertEquals("com.lormedex.calridex.activities.LoginSocialActivity",
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        AppLocalConfig.getInstance().updateLoginStatus(true);
        push("onBan", map("operatorUid", "100", "operatorNickname", "Anchor", "uid", "7", "nickname", "Me"));
        LiveStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The ban dialog is dismissed so that later getLatestDialog checks see only newer dialogs.
        ShadowDialog.getLatestDialog().dismiss();
        send("two");
        // While banned, a send only shows a toast.
        assertEquals(room.getString(R.string.room_chat_banned), ShadowToast.getTextOfLatestToast());

        push("onUnBan", map("operatorUid", "100", "operatorNickname", "Anchor", "uid", "7", "nickname", "Me"));
        // The check is isShowing rather than non-null, because the dismissed ban dialog would
        // already satisfy non-null.
        LiveStandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // bindMobile on with no recorded mobile makes the next send ask for a phone binding.
        AppConfig.getInstance().bindMobile = true;
        UserInfoConfig.getInstance().recordMobile = false;
        send("three");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.need_bind_phone), ((TextView) bind.findViewById(R.id.tv_confirm_message)).getText().toString());
        bind.findViewById(R.id.tv_confirm_ok).performClick();
        assertTrue(shadowOf(room).getNextStartedActivity().getComponent().getClassName().endsWith("BindMobileActivity"));
        // None of the three blocked sends reached the message socket.
        assertTrue(sent().isEmpty());
    }

    @Test
    public void inputKeyboardAndEmojiPanelsCloseOnBackPress() throws Exception {
        audience();
        room.findViewById(R.id.live_chat).performClick();
        View inputBar = room.findViewById(R.id.groupChat);
        View bottomBar = room.findViewById(R.id.live_bottom_menu_layout);
        assertEquals(View.VISIBLE, inputBar.getVisibility());
        // While typing, the input bar replaces the bottom menu.
        assertEquals(View.GONE, bottomBar.getVisibility());

        room.findViewById(R.id.ivEmoji).performClick();
        // with the emoji panel open the text field keeps room for its text, and the feed sits on the input row
        shadowOf(Looper.getMainLooper()).idle();
        // The text area inside the padding must be at least five text sizes wide.
        assertTrue(input().getWidth() - input().getPaddingLeft() - input().getPaddingRight() >= 5 * input().getTextSize());
        assertEquals(inputBar.getTop(), room.findViewById(R.id.live_chat_fragment).getBottom());
        GridView emojis = (GridView) ((ViewGroup) room.findViewById(R.id.panel_emoji)).getChildAt(0);
        input().setText("ab");
        input().setSelection(1);
        // Item 0 inserts its code at the cursor, which sits between "a" and "b".
        emojis.performItemClick(null, 0, 0);
        assertEquals("a[微笑]b", input().getText().toString());
        // the delete key takes the whole code before the cursor, also in mid-text
        emojis.performItemClick(null, emojis.getCount() - 1, 0);
        assertEquals("ab", input().getText().toString());

        // The first back press only closes the input panels and restores the bottom menu.
        room.onBackPressed();
        assertEquals(View.GONE, inputBar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aRotationKeepsTheRoomItsSocketsAndItsFeed() throws Exception {
        audience();
        push("onSendMsg", map("fromUid", "8", "fromNickname", "Ann", "msg", "hello", "msgId", "8_1"));
        LiveStandIn.waitFor(() -> chat().contains("Ann：hello"));
        // The current configuration is copied with landscape set and the width and height in dp
        // swapped, as a real rotation would report them.
        Configuration turned = new Configuration(room.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = room.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = room.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // Three seconds is longer than the two-second retry, so any reconnect would already show
        // in the connection count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The same instance means the activity handled the change itself instead of being
        // recreated.
        assertSame(room, controller.get());
        assertFalse(room.isDestroyed());
        assertTrue(chat().contains("Ann：hello"));
        assertEquals(1, messages.connections().size());
    }

    @Test
    public void barrageAndBroadcastBannersFromPushedMessages() throws Exception {
        audience();
        // frames run as the clock moves, so a banner is seen while it crosses the screen
        ShadowChoreographer.setPaused(true);
        push("onSendBarrage", map("btype", 0, "uid", "8", "nickname", "Ann", "content", "wow"));
        // texts() searches nested groups, so the banner's text is found at any depth inside danB.
        LiveStandIn.waitFor(() -> texts(room.findViewById(R.id.danB)).contains("wow"));
        push("onBroadCast", map("btype", 8, "uid", "8", "nickname", "Ann", "content", "hello world"));
        LiveStandIn.waitFor(() -> texts(room.findViewById(R.id.broadcastDanmuA)).contains("hello world"));
    }

    @Test
    public void aRoomLinkInChatOpensThatRoomWithTheLastRoom() throws Exception {
        audience();
        // jumpType 1 makes the line a link to the room whose id is jumpUrl.
        push("onSysMessage", map("msg", "go to 200", "jumpType", 1, "jumpUrl", "200"));
        LiveStandIn.waitFor(() -> chat().contains("go to 200"));
        List<CharSequence> lines = lines();
        Spanned line = (Spanned) lines.get(lines.size() - 1);
        // The first clickable span on the newest line is the room link; its click opens the room.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(null);

        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) next.getSerializableExtra(RoomNavigator.EXTRA_ANCHOR_RID);
        assertEquals("200", params.get("rid"));
        // The new room is told which room it came from through EXTRA_LAST_RID.
        assertEquals("100", params.get(RoomNavigator.EXTRA_LAST_RID));
        assertTrue(room.isFinishing());
        // Leaving through the link closes both sockets.
        LiveStandIn.waitFor(() -> messages.sessions().isEmpty() && flowers.sessions().isEmpty());
    }

    @Test
    public void leavingTheAnchorsRoomByTheExitButtonReleasesSocketsAndStream() throws Exception {
        // The anchor room must report live started before exiting, so the exit has a stream to
        // release.
        open(LiveStandIn.anchorRoom(from));
        LiveStandIn.waitFor(() -> room.isLiveStarted);

        room.findViewById(R.id.live_btn_exit).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.live_exit), shadowOf(exit).getMessage().toString());
        // The positive button confirms the exit dialog.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());

        // The rest of the lifecycle is run so that the destroy step releases both sockets and
        // clears isLiveStarted.
        controller.pause().stop().destroy();
        LiveStandIn.waitFor(() -> messages.sessions().isEmpty() && flowers.sessions().isEmpty());
        assertFalse(room.isLiveStarted);
    }

    @Test
    public void backPressAsksOnceThenLeavesWithinTwoSeconds() throws Exception {
        audience();
        // The clock moves three seconds past opening before the first press; the second press
        // comes with no time passing, inside the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        room.onBackPressed();
        assertEquals(room.getString(R.string.a_playing_exit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    /** Room 100 as an audience member opens it from RoomNavigator. */
    private void audience() throws Exception {
        // Opens room 100 as an audience member through LiveStandIn.audienceRoom and stores it with
        // its controller.
        open(LiveStandIn.audienceRoom(from));
    }

    private void open(LiveBaseActivity opened) {
        room = opened;
        // The controller is taken from LiveStandIn for this room, so later lifecycle calls act on
        // the same instance.
        controller = LiveStandIn.controller(room);
    }

    /** The device's network becomes this (null: none), as the system announces it. */
    private void network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network on the shadow manager; null means no network.
        shadowOf(manager).setActiveNetworkInfo(info);
        // The broadcast is sent after the network is set, so the room's receiver reads the new
        // state.
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the receiver has handled the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String cmd, Object data) {
        // Every push targets room "100", the room audience() opens.
        messages.push("100", cmd, data);
    }

    private EditText input() {
        return room.findViewById(R.id.playing_et_msg_content);
    }

    private void send(String text) {
        input().setText(text);
        // Sends through the button, so the room's own checks (login, ban, phone binding) run.
        room.findViewById(R.id.playing_btn_send_msg).performClick();
    }

    /** What the room sent on its message socket, pings left out. */
    private static List<String> sent() {
        // Copies the received frames so that removing pings does not change the socket's record.
        List<String> sent = new ArrayList<>(messages.received());
        sent.removeIf(frame -> frame.contains("\"cmd\":\"ping\""));
        return sent;
    }

    /** The chat lines the room shows. */
    private List<CharSequence> lines() {
        RecyclerView list = (RecyclerView) room.chatFragment.getView();
        List<CharSequence> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Builds and binds a holder for each position, so the text is read even for rows that
            // are not on screen; this assumes every row is a TextView of view type 0.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView).getText());
        }
        return lines;
    }

    private List<String> chat() {
        List<String> chat = new ArrayList<>();
        // The plain-text form of lines(), which drops spans such as room links.
        lines().forEach(line -> chat.add(line.toString()));
        return chat;
    }

    private static List<String> texts(View group) {
        List<String> texts = new ArrayList<>();
        // Walks child views depth first, collecting TextView text in layout order; it assumes
        // group is a ViewGroup.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View child = ((ViewGroup) group).getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }
}
