/*
 * Tests what a viewer or anchor does with the other people in a live room: the guard row, hot-rank
 * badge, audience list and ranks, user cards with mention, follow, chat, report, kick and ban,
 * sharing, the one-yuan fans offer and fan medals. Each test opens a room through LiveStandIn's
 * audienceRoom or anchorRoom against a local backend, pushes socket frames, and waits with
 * LiveStandIn.waitFor. The private helpers find popups, dialogs, started intents and rendered chat
 * lines. Some helpers take the next started intent from the room's shadow queue, so the order of
 * their calls matters. tearDown resets the process-wide singletons that the tests change.
 */
package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.messages;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.event.UnreadCountEvent;
import com.gj.rong.manager.RongChatManager;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveStarRankFragment;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.ui.LiveAudienceDialog;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.standin.BackendServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13's jobs in the rooms from their start: guards, hot rank, audience and ranks, user cards, share, fans. */
@RunWith(AppTestRunner.class)
public class LiveRoomPeopleTest {

    /**
     * The launcher activity the rooms are opened from.
     */
    private FragmentActivity from;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveStandIn.start("7");
        // User 8 exists on the backend, so cards, follows and reports about that user can be
        // answered.
        backend.state.users.put("8", map("uid", "8", "nickname", "Eight"));
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LiveStandIn.stopSockets();
        // These singletons live for the whole process; if they were not reset, one test's guard
        // flag, sign-in state, beginner deadline or sticky unread count would reach the next test.
        AppConfig.getInstance().showGuard = false;
        AppLocalConfig.getInstance().isLogged = false;
        UserInfoConfig.getInstance().beginnerDeadline = 0;
        EventBus.getDefault().removeStickyEvent(UnreadCountEvent.class);
    }

    private LivePlayActivity audienceRoom(Object... keyValues) throws Exception {
        return LiveStandIn.audienceRoom(from, keyValues);
    }

    @Test
    public void guardRowListsTheGuardsTakesInABoughtOneAndOpensThePurchasePage() throws Exception {
        // The guard flag is set before the room opens, because the room reads it at start.
        AppConfig.getInstance().showGuard = true;
        // Two guards, one of time type 1 and one of time type 2.
        LivePlayActivity room = audienceRoom("guards", list(map("uid", "8", "timeType", "1", "type", "1"),
                map("uid", "9", "timeType", "2", "type", "1")));
        HorizontalListView row = room.findViewById(R.id.guard_listview);
        LiveStandIn.waitFor(() -> row.getChildCount() == 2);
        // a guard bought now goes before the first guard of its time type
        messages.push("100", "onBroadCast", map("btype", 2, "openUid", "5", "openTimeType", "2",
                "openGuardType", "1", "cost", "10", "mid", "100"));
        LiveStandIn.waitFor(() -> row.getChildCount() == 3);
        // The new guard is inserted at index 1, ahead of user 9's guard of the same type, and
        // after user 8's.
        assertEquals("5", ((LiveAnchorGuard) row.getAdapter().getItem(1)).uid);
        room.findViewById(R.id.guard_arrow).performClick();
        // The arrow opens the half-screen page at the guard path with the room id appended.
        assertEquals(AppUrls.getUrl(AppUrls.GUARD_PATH) + "100", halfWebUrl(room));
    }

    @Test
    public void hotRankBadgeShowsThePopupAndFollowsTheSocket() throws Exception {
        // The room starts at hot rank 3, which both the badge and the popup show.
        LivePlayActivity room = audienceRoom("hotRank", 3);
        TextView badge = room.findViewById(R.id.hot_rank_now_rank);
        badge.performClick();
        TextView rank = room.rankPopup.getContentView().findViewById(R.id.tv_hot_rank);
        LiveStandIn.waitFor(() -> "第3名".equals(rank.getText().toString()));
        assertEquals("3", badge.getText().toString());
        // while the popup shows, an update reloads it; else the badge shows the pushed rank
        room("100", "hotRank", 1);
        messages.push("100", "onNewHotRank", map("rank", "1"));
        LiveStandIn.waitFor(() -> "第1名".equals(rank.getText().toString()));
        room.rankPopup.dismiss();
        // With the popup closed, a rank of -1 hides the badge, and a later positive rank shows it
        // again.
        messages.push("100", "onNewHotRank", map("rank", "-1"));
        LiveStandIn.waitFor(() -> badge.getVisibility() == View.GONE);
        messages.push("100", "onNewHotRank", map("rank", "2"));
        LiveStandIn.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        // The stream ending hides the badge as well.
        messages.push("100", "onVideoUnpublish", map());
        LiveStandIn.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void popularityCountListsTheAudienceAndTheRankEntryOpensTheRanks() throws Exception {
        LivePlayActivity room = audienceRoom("audiences", list(map("uid", "8", "nickname", "Eight")));
        // a head in the list opens that viewer's card
        View card = openCardFromAudience(room);
        assertEquals("ID:8", ((TextView) card.findViewById(R.id.tv_card_uid)).getText().toString());
        room.findViewById(R.id.playing_ranking_layout_show).performClick();
        // The rank entry starts the rank page; its intent is used to build that page here.
        Intent ranks = shadowOf(room).getNextStartedActivity();
        LiveRankActivity page = Robolectric.buildActivity(LiveRankActivity.class, ranks).setup().get();
        LiveStarRankFragment fragment = (LiveStarRankFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fl_rank_container);
        // the page's tabs load this room's ranks
        assertEquals(3, fragment.tabLayout.getTabCount());
        LiveStandIn.waitFor(() -> backend.lastCall("/socialRoom/socialRank") != null
                && "100".equals(backend.lastCall("/socialRoom/socialRank").param("uid")));
    }

    @Test
    public void userCardFromAChatNameMentionsFollowsChatsAndReports() throws Exception {
        LivePlayActivity room = audienceRoom();
        // The anchor's info area opens the anchor's own card.
        room.findViewById(R.id.live_anchor_info_layout1).performClick();
        assertEquals("ID:100", ((TextView) popup().getContentView().findViewById(R.id.tv_card_uid)).getText().toString());
        messages.push("100", "onSendMsg", map("fromUid", "8", "fromNickname", "Eight", "msg", "hi", "msgId", "8_1"));
        // waitFor until the feed's last line names the sender before tapping its name.
        LiveStandIn.waitFor(() -> lines(room).size() > 0 && lines(room).get(lines(room).size() - 1).toString().contains("Eight"));
        tapName(room, "Eight");
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // The card popup fills the width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getWidth());
        View card = popup.getContentView();
        // @TA: the next chat line goes to that user
        card.findViewById(R.id.tv_at_ta).performClick();
        EditText input = room.findViewById(R.id.playing_et_msg_content);
        assertEquals("Eight", input.getHint().toString());
        input.setText("hello");
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        LiveStandIn.waitFor(() -> messages.received().stream().anyMatch(f -> f.contains("\"type\":\"8\"") && f.contains("hello")));
        card.findViewById(R.id.btn_follow).performClick();
        // Follow is stored on the backend as user 8 in user 7's follows list.
        LiveStandIn.waitFor(() -> ((List<?>) backend.state.users.get("7").getOrDefault("follows", list())).contains("8"));
        card.findViewById(R.id.tv_private_msg).performClick();
        // The private-message button starts a conversation whose targetId is 8.
        LiveStandIn.waitFor(() -> conversationWith(room, "8"));
        card.findViewById(R.id.iv_report).performClick();
        String report = shadowOf(room).getNextStartedActivity().getStringExtra(UrlActivity.EXTRA_URL);
        // The report URL carries type 4, the reported id 8 and from 0.
        assertTrue(report, report.endsWith("?type=4&id=8&from=0"));
        // the bottom bar's message button talks to the anchor; the IM's unread count shows on it
        room.findViewById(R.id.live_conversation_message).performClick();
        assertTrue(conversationWith(room, "100"));
        // Counts above 99 show as 99+; 120 shows that cap.
        RongChatManager.getInstance().onUnreadCountChanged(120);
        assertEquals("99+", ((TextView) room.findViewById(R.id.live_conversation_message_unread)).getText().toString());
    }

    @Test
    public void anchorKicksBansAndUnbansAViewerFromTheCard() throws Exception {
        // The anchor side of the same room, with one viewer listed.
        LiveCameraStreamActivity room = LiveStandIn.anchorRoom(from, "audiences", list(map("uid", "8", "nickname", "Eight")));
        openCardFromAudience(room).findViewById(R.id.iv_tl_mananger).performClick();
        View menu = popup().getContentView();
        // The kick item asks for confirmation before the ti command is sent for user 8.
        menu.findViewById(R.id.dialog_tv_ti).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        LiveStandIn.waitFor(() -> messages.received().stream().anyMatch(f -> f.contains("\"cmd\":\"ti\"") && f.contains("\"8\"")));
        // the room's echo names the viewer and the anchor
        LiveStandIn.waitFor(() -> lines(room).stream().anyMatch(line -> line.toString().contains("Eight 被Anchor踢出了直播间")));
        menu.findViewById(R.id.dialog_tv_banned).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        LiveStandIn.waitFor(() -> messages.received().stream().anyMatch(f -> f.contains("\"cmd\":\"ban\"")));
        // a banned viewer's card offers the unban
        room("7", "banned", list("8"));
        View manage = openCardFromAudience(room).findViewById(R.id.iv_tl_mananger);
        LiveStandIn.waitFor(() -> "true".equals(manage.getTag()));
        manage.performClick();
        popup().getContentView().findViewById(R.id.dialog_tv_banned).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        LiveStandIn.waitFor(() -> messages.received().stream().anyMatch(f -> f.contains("\"cmd\":\"unBan\"")));
    }

    @Test
    public void anAdminViewerBansAnotherViewerFromTheCard() throws Exception {
        // User 7 is an admin of the room while watching.
        LivePlayActivity room = audienceRoom("admins", list("7"), "audiences", list(map("uid", "8", "nickname", "Eight")));
        View manage = openCardFromAudience(room).findViewById(R.id.iv_tl_mananger);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        // an admin in the audience can ban, not kick
        View menu = popup().getContentView();
        // The kick item is hidden for an admin viewer, but the ban item still sends the ban.
        assertEquals(View.GONE, menu.findViewById(R.id.dialog_tv_ti).getVisibility());
        menu.findViewById(R.id.dialog_tv_banned).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        LiveStandIn.waitFor(() -> messages.received().stream().anyMatch(f -> f.contains("\"cmd\":\"ban\"") && f.contains("\"8\"")));
    }

    @Test
    public void sharedRoomSendsTheShareNoticeAndAsksASignedOutViewerToSignIn() throws Exception {
        backend.state.users.get("7").put("nickname", "Seven");
        LivePlayActivity room = audienceRoom();
        // Signed out after the room opened, so tapping share asks for sign-in first.
        AppLocalConfig.getInstance().isLogged = false;
        // A one-element array lets the lambda pass out the sign-in start it found.
        ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
        LiveStandIn.waitFor(() -> {
            room.findViewById(R.id.live_share).performClick();
            // the sign-in page, past any other page the room has opened meanwhile
            while ((login[0] = shadowOf(room).getNextStartedActivityForResult()) != null && login[0].requestCode == -1) {
            }
            return login[0] != null;
        });
        // the room hears back from the sign-in under the code it handles
        assertEquals(AppConstants.REQUEST_CODE_LOGIN, login[0].requestCode);
        // Signed in now, so the same tap opens the share sheet.
        AppLocalConfig.getInstance().isLogged = true;
        SocialShareDialog share = openShare(room);
        assertTrue(share.isDialogShowing());
        // the share SDK reports the share done
        share.onSuccess(1);
        LiveStandIn.waitFor(() -> messages.received().stream().anyMatch(f -> f.contains("sendNotice") && f.contains("share")));
        LiveStandIn.waitFor(() -> lines(room).stream().anyMatch(line -> line.toString().contains("Seven 分享了这个直播")));
    }

    @Test
    public void oneYuanFansOfferWaitsForTheShareSheetThenOpens() throws Exception {
        // The beginner deadline, in seconds, is one hour ahead, which together with showFans makes
        // the room offer the one-yuan fans page.
        UserInfoConfig.getInstance().beginnerDeadline = System.currentTimeMillis() / 1000 + 3600;
        LivePlayActivity room = audienceRoom("showFans", true, "fansTime", 1);
        SocialShareDialog share = openShare(room);
        // Two seconds later the share sheet is still showing, so the offer has not replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(share.getDialog().isShowing());
        // Closing the sheet lets the offer open at its path with the room id appended.
        share.dismiss();
        assertEquals(AppUrls.getUrl(AppUrls.ONE_YUAN_FANS) + "100", halfWebUrl(room));
    }

    @Test
    public void becomingAFanShowsTheDialogAndTheMedalPanelWearsAndTakesOff() throws Exception {
        // One medal for room 100, not worn.
        backend.state.users.get("7").put("fansMedals", list(
                map("id", "m1", "mid", "100", "medalPic", "p100", "isWear", false)));
        LivePlayActivity room = audienceRoom();
        // The chat button opens the panel holding the medal list.
        room.findViewById(R.id.live_chat).performClick();
        TextView tip = room.findViewById(R.id.tv_medal_msg);
        LiveStandIn.waitFor(() -> "未佩戴".equals(tip.getText().toString()));
        TextView action = room.findViewById(R.id.ll_medal_list).findViewById(R.id.tv_medal_action);
        // Wearing the medal hides the tip and sets isWear on the backend; a second tap takes it
        // off again.
        action.performClick();
        LiveStandIn.waitFor(() -> tip.getVisibility() == View.GONE);
        assertEquals(true, medal(backend).get("isWear"));
        ((TextView) room.findViewById(R.id.ll_medal_list).findViewById(R.id.tv_medal_action)).performClick();
        LiveStandIn.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(false, medal(backend).get("isWear"));
        // A pushed onBeFans shows a dialog that has no cancel button.
        messages.push("100", "onBeFans", map("mid", "100"));
        LiveStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel).getVisibility());
    }

    private static Map<?, ?> medal(BackendServer backend) {
        // The first and only medal seeded for user 7.
        return (Map<?, ?>) ((List<?>) backend.state.users.get("7").get("fansMedals")).get(0);
    }

    /** Taps the share button until the room has its share text and the share sheet opens. */
    private static SocialShareDialog openShare(FragmentActivity room) throws Exception {
        // The room may not have its share text at the first tap, so each round taps again and runs
        // the looper until the sheet's fragment is added.
        LiveStandIn.waitFor(() -> {
            room.findViewById(R.id.live_share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null;
        });
        return (SocialShareDialog) room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
    }

    private static PopupWindow popup() {
        // The latest popup shown in the app, such as a user card or the manage menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The card of the first viewer in the audience list; its content view. */
    private static View openCardFromAudience(LiveBaseActivity room) throws Exception {
        // The audience count opens the online-users dialog, and the first head in it is tapped
        // once its view exists.
        room.findViewById(R.id.live_audience).performClick();
        LiveStandIn.waitFor(() -> {
            LiveAudienceDialog dialog = (LiveAudienceDialog) room.getSupportFragmentManager().findFragmentByTag("LiveOnlineUsersDialog");
            View head = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.private_user_logo);
            if (head != null) {
                head.performClick();
            }
            return head != null;
        });
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }

    private static boolean conversationWith(FragmentActivity room, String uid) {
        // Takes the next started intent off the queue, so each call uses up one start, and a
        // failed check does not leave that start there for the next call.
        Intent chat = shadowOf(room).getNextStartedActivity();
        return chat != null && chat.getData() != null && uid.equals(chat.getData().getQueryParameter("targetId"));
    }

    private static String halfWebUrl(FragmentActivity room) throws Exception {
        // waitFor until the half-screen dialog has both been added and created its view, since the
        // WebView lives in that view.
        LiveStandIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment") != null
                && room.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment").getView() != null);
        LiveHalfWebViewDialog dialog = (LiveHalfWebViewDialog) room.getSupportFragmentManager()
                .findFragmentByTag("LiveActivityDialogFragment");
        return shadowOf((WebView) dialog.getView().findViewById(R.id.live_web_view)).getLastLoadedUrl();
    }

    private static List<CharSequence> lines(LiveBaseActivity room) {
        RecyclerView list = (RecyclerView) room.chatFragment.getView();
        // Measures and lays out the feed at 600×2000 so that its RecyclerView creates child views;
        // only lines that fit in that area are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        List<CharSequence> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText());
        }
        return out;
    }

    private static void tapName(LiveBaseActivity room, String nick) {
        // Only the newest chat line is searched.
        Spanned line = (Spanned) lines(room).get(lines(room).size() - 1);
        for (ClickableSpan span : line.getSpans(0, line.length(), ClickableSpan.class)) {
            // Every clickable span whose text is exactly the nickname is clicked, with the feed as
            // the clicked view.
            if (nick.equals(line.subSequence(line.getSpanStart(span), line.getSpanEnd(span)).toString())) {
                span.onClick(room.chatFragment.getView());
            }
        }
    }
}
