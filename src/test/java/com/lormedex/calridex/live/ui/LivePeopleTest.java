/*
 * Tests the room's people-related parts one at a time on Host, a FragmentActivity that is also the
 * click listener the audience list forwards taps to. setUp starts the backend as user "5", whose
 * follows list is later read from backend.state. Each test seeds room or user data, builds the
 * widget or popup directly, and asserts what it shows, what its listeners receive, or which
 * activity intent it starts. Replies that arrive off the main thread are awaited with until, which
 * alternates idling the main looper and short sleeps.
 */
package com.lormedex.calridex.live.ui;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.lormedex.calridex.ui.popup.UserCardPopup;

import com.calridex.videolive.AppTestRunner;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.manager.RongChatManager;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.activities.LiveRankActivity;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.fragment.LiveStarRankFragment;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.standin.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 13's room parts (guards, hot rank, audience, rank page, user card, share, fans medals) on their own. */
@RunWith(AppTestRunner.class)
public class LivePeopleTest {

    /** A room-like host: taps forwarded by the audience list land here. */
    public static class Host extends FragmentActivity implements View.OnClickListener {
        /**
         * Every view whose click is forwarded to the activity, in order.
         */
        final List<View> clicks = new ArrayList<>();

        @Override
        public void onClick(View v) {
            clicks.add(v);
        }
    }

    private Host activity;
    private BackendServer backend;
    private final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend starts as user "5", so that user is the one who follows and checks chat
        // below.
        backend = LiveStandIn.start("5");
        activity = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void guardRowListsTheAnchorsGuardsAndATapGivesTheGuard() {
        room("7", "guards", list(map("uid", "8", "headPic", "a"), map("uid", "9", "headPic", "b")));
        HorizontalListView row = new HorizontalListView(activity, null);
        ModeratorGuardAdapter adapter = new ModeratorGuardAdapter(activity);
        row.setAdapter(adapter);
        // The click maps the position back through the adapter, so the recorded uid shows that the
        // rows keep the backend's order.
        row.setOnItemClickListener((parent, view, position, id) -> seen.add(((LiveAnchorGuard) adapter.getItem(position)).uid));
        adapter.addData(value(LiveRoomApi.getInstance().getAnchorGuards("7")));
        assertEquals(2, row.getChildCount());
        row.getChildAt(1).performClick();
        assertEquals(list("9"), seen);
        // Clearing the adapter removes the child views at once, with no idling.
        adapter.clearData();
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void hotRankPopupShowsTheRankOrNotOnTheList() {
        room("7", "hotRank", 3);
        LiveDialog popup = new LiveDialog(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Rank 3 is shown as 第3名.
        popup.updateRank(value(LiveRoomApi.getInstance().getHotRank("7")), "Seven");
        TextView rank = popup.getContentView().findViewById(R.id.tv_hot_rank);
        assertEquals("第3名", rank.getText().toString());
        // room("7") gives the room's own map, so removing the key makes the next getHotRank reply
        // carry no rank.
        room("7").remove("hotRank");
        popup.updateRank(value(LiveRoomApi.getInstance().getHotRank("7")), "Seven");
        // With no rank, the popup shows the not-ranked text instead of a number.
        assertEquals("未上榜", rank.getText().toString());
        popup.release();
        assertFalse(popup.isShowing());
    }

    @Test
    public void audienceListLoadsAndATapOpensThatUserInTheRoom() {
        room("7", "audiences", list(map("uid", "8", "nickname", "Eight", "headPic", "h8")));
        // The dialog loads room 7's audience itself once shown, so rows appear only after the
        // reply.
        LiveAudienceDialog dialog = LiveAudienceDialog.newInstance("7", false);
        dialog.show(activity.getSupportFragmentManager(), "audience");
        idle();
        LinearLayout rows = dialog.getView().findViewById(R.id.ll_audience_list);
        until(() -> rows.getChildCount() == 1);
        // The count in the title comes from the one audience entry loaded.
        assertEquals("在线观众(1)", ((TextView) dialog.getView().findViewById(R.id.tv_audience_title)).getText().toString());
        View head = rows.getChildAt(0).findViewById(R.id.private_user_logo);
        // The avatar's click goes to the hosting activity's onClick, with the uid under tag_second
        // and the nickname under tag_first.
        head.performClick();
        assertEquals(list(head), activity.clicks);
        assertEquals("8", head.getTag(R.id.tag_second));
        assertEquals("Eight", head.getTag(R.id.tag_first));
    }

    @Test
    public void rankPageShowsTheRoomsRanks() {
        LiveRankActivity.start(activity, 1, "7");
        // start only sends an intent, so the page is built from that captured intent to check what
        // it shows.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LiveRankActivity page = Robolectric.buildActivity(LiveRankActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_rank_container) instanceof LiveStarRankFragment);
    }

    @Test
    public void userCardLoadsTheUserFollowsAndHandsActionsToTheRoom() {
        backend.state.users.put("9", map("uid", "9", "nickname", "Nine"));
        room("7", "banned", list("9"));
        // The card is for user 9 in room 7, and room 7 lists user 9 as banned.
        UserCardPopup card = new UserCardPopup(activity, "n", "1", "9", "7", false);
        card.setPageTag("2");
        card.setClickListener(v -> seen.add(v.getId()));
        View content = card.getContentView();
        View manage = content.findViewById(R.id.iv_tl_mananger);
        TextView follow = content.findViewById(R.id.btn_follow);
        // The manage entry is visible for this viewer even before any user info loads.
        assertEquals(View.VISIBLE, manage.getVisibility());
        card.requestUserInfo();
        // The manage view's tag becomes "true" once the user info reply has been applied, and that
        // is used as the signal that loading is done.
        until(() -> "true".equals(manage.getTag()));
        assertEquals("Nine", ((TextView) content.findViewById(R.id.tv_card_nick)).getText().toString());
        card.showFrom(null);
        // Follow hands its id to the room listener and dismisses the card.
        follow.performClick();
        assertFalse(card.isShowing());
        assertEquals(list(R.id.btn_follow), seen);
        // the room follows through the card with the button's tag
        card.setBroadcastEnabled(Boolean.parseBoolean((String) follow.getTag()));
        // The follow button's tag turns "true" once the follow has gone through.
        until(() -> "true".equals(follow.getTag()));
        // The backend now lists user 9 in the follows of user 5, the signed-in user.
        assertTrue(((List<?>) backend.state.users.get("5").get("follows")).contains("9"));
        content.findViewById(R.id.tv_user_home).performClick();
        // The home entry opens OVOOtherActivity and is also forwarded to the listener.
        assertEquals(OVOOtherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        manage.performClick();
        content.findViewById(R.id.iv_report).performClick();
        assertEquals(list(R.id.btn_follow, R.id.tv_user_home, R.id.iv_tl_mananger, R.id.iv_report), seen);
        // the anchor's card has no manage entry, one's own card no actions
        UserCardPopup anchor = new UserCardPopup(activity, "n", "2", "7", "7", false);
        anchor.setPageTag("3");
        assertEquals(View.GONE, anchor.getContentView().findViewById(R.id.iv_tl_mananger).getVisibility());
        // setSelf hides the follow button as well.
        anchor.setSelf(true);
        assertEquals(View.GONE, anchor.getContentView().findViewById(R.id.btn_follow).getVisibility());
    }

    @Test
    public void privateChatOpensOnlyWhenTheServerAllowsAndReportOpensItsPage() {
        ChatCheckResult ok = value(RongChatManager.getInstance().checkCanChat("9"));
        // User 9 may be messaged.
        assertTrue(ok.canChat);
        // A chat check against the signed-in user "5" itself is refused.
        assertFalse(value(RongChatManager.getInstance().checkCanChat("5")).canChat);
        // Signed in as "0", the same check for user 9 is refused with the sign-in message.
        LiveStandIn.signIn("0");
        ChatCheckResult out = value(RongChatManager.getInstance().checkCanChat("9"));
        assertFalse(out.canChat);
        assertEquals("登录后才能私信", out.message);
        // The chat intent carries the target in a targetId query on the /conversation/private
        // path.
        RoomNavigator.startConversation(activity, "9", "Nine", "h9");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("9", chat.getData().getQueryParameter("targetId"));
        assertEquals("/conversation/private", chat.getData().getPath());
        // The three arguments appear in order as type, id and from in the report URL handed to
        // UrlActivity.
        RoomNavigator.openReport(activity, "4", "9", 0);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra(UrlActivity.EXTRA_URL);
        assertTrue(url, url.endsWith("/h5/report?type=4&id=9&from=0"));
    }

    @Test
    public void shareSheetHandsSuccessOnAndClosesWhenTheShareEnds() {
        ShareEntity entity = new ShareEntity();
        entity.url = "http://127.0.0.1/share/live/7";
        // For this share sheet, tv_share_record is GONE.
        SocialShareDialog dialog = SocialShareDialog.newInstance(entity, null, true, false);
        dialog.show(activity.getSupportFragmentManager(), "share");
        dialog.setOnShareListener(() -> seen.add("shared"));
        dialog.setDismissListener(d -> seen.add("dismissed"));
        idle();
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.tv_share_record).getVisibility());
        dialog.getView().findViewById(R.id.tv_share_wechat).performClick();
        // The tap marks the dialog as sharing until the share ends.
        assertTrue(dialog.isSharing());
        idle();
        // no WeChat here: the share fails, nothing is handed on
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isSharing());
        assertEquals(list("dismissed"), seen);
        // A success reported later is still passed on, even after the dialog was dismissed.
        dialog.onSuccess(1);
        assertEquals(list("dismissed", "shared"), seen);
    }

    @Test
    public void medalPanelWearsTakesOffAndTellsWhenThereIsNone() {
        List<Object> calls = new ArrayList<>();
        LiveFansMedalLayout panel = new LiveFansMedalLayout(activity, null);
        panel.setFansEmblemCallBack(new LiveFansMedalLayout.MedalCallback() {
            public void onFansMedalRequest(int type, String medalId) {
                calls.add(type + ":" + medalId);
            }

            public void showNoMedalTip() {
                calls.add("none");
            }

            public String getModeratorId() {
                return "7";
            }

            public void onInputDismissed() {
                calls.add("dismissed");
            }
        });
        FansMedalListBean data = new FansMedalListBean();
        data.list = new ArrayList<>(java.util.Arrays.asList(medal("7", "p7"), medal("8", "p8")));
        data.currentMedal = "p7";
        // The current medal is p7, so row 0 starts with 取下 as its action.
        panel.setData(data);
        LinearLayout rows = panel.findViewById(R.id.ll_medal_list);
        assertEquals("取下", action(rows, 0).getText().toString());
        // Tapping row 1, medal 8, asks the callback for type 1 with id 8.
        action(rows, 1).performClick();
        // Once medal 8 is marked with state 1, row 0 switches its action text to 佩戴, and tapping
        // row 1 again asks for type 2.
        panel.updateMedalState(medal("8", "p8"), 1);
        assertEquals("佩戴", action(rows, 0).getText().toString());
        action(rows, 1).performClick();
        // Close runs onInputDismissed, and an empty list then calls showNoMedalTip, so the panel
        // is not filled with no rows.
        panel.findViewById(R.id.tv_medal_close).performClick();
        data.list.clear();
        panel.setData(data);
        assertEquals(list("1:8", "2:8", "dismissed", "none"), calls);
    }

    @Test
    public void becameAFanDialogConfirmsThenRunsItsListener() {
        // A two-button dialog whose OK button runs the listener and also closes the dialog.
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setMessage("m")
                .setPositiveListener(v -> seen.add("ok")).build();
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_confirm_cancel).getVisibility());
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(list("ok"), seen);
        // A single-button dialog hides cancel and puts its own text on OK.
        ConfirmDialog single = new ConfirmDialog.Builder(activity).setSingleButton(true).setSingleButtonText("知道了").build();
        assertEquals(View.GONE, single.findViewById(R.id.tv_confirm_cancel).getVisibility());
        assertEquals("知道了", ((TextView) single.findViewById(R.id.tv_confirm_ok)).getText().toString());
    }

    /**
     * Only mid and medalPic are set, which is all the panel reads in these tests.
     */
    private static FansMedalBean medal(String mid, String pic) {
        FansMedalBean medal = new FansMedalBean();
        medal.mid = mid;
        medal.medalPic = pic;
        return medal;
    }

    private static TextView action(LinearLayout rows, int i) {
        // Each row keeps its action text at tv_medal_action.
        return rows.getChildAt(i).findViewById(R.id.tv_medal_action);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s, about 500 rounds of a looper idle plus a 20 ms sleep, so main-thread
     * callbacks for replies from other threads can run. An interrupt ends the wait early, and the
     * final assert fails the test if the condition still does not hold.
     */
    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
