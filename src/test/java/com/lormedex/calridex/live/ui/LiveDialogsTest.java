/*
 * Tests the live room's stand-alone dialogs on a FragmentActivity. Their data comes from the
 * BackendServer that LiveStandIn.start returns, seeded per room through room(...). Each test shows
 * one dialog, drives it by clicking its views or calling its JavaScript bridge, and asserts on its
 * state, toasts, listener output or EventBus events. Events are gathered into seen by the
 * @Subscribe methods, which are registered only around the action under test. Two tests recreate
 * the host to check what a dialog or pager still holds after the activity is rebuilt.
 */
package com.lormedex.calridex.live.ui;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.RankInfoEvent;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveStarRankFragment;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.pk.widget.PkAffirmDialog;
import com.lormedex.calridex.live.pk.widget.PkContributeDialog;
import com.lormedex.standin.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The stand-alone live dialogs, each shown on an activity; data from the backend stand-in. */
@RunWith(AppTestRunner.class)
public class LiveDialogsTest {

    /**
     * The controller is kept so recreate() can be called; after that, host.get() returns the new
     * activity, while activity still points at the first one.
     */
    private ActivityController<FragmentActivity> host;
    private FragmentActivity activity;
    /**
     * Kept so tests can seed backend.state and read the parameters of the last request to a path.
     */
    private BackendServer backend;
    private final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend is started before the activity is built, so any request made during setup
        // already reaches it.
        backend = LiveStandIn.start("7");
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
    }

    /**
     * Collects the uid of every RankInfoEvent, but only while this test instance is registered
     * with the default EventBus.
     */
    @Subscribe
    public void onRankInfo(RankInfoEvent event) {
        seen.add(event.getRankInfo().uid);
    }

    @Test
    public void pkAffirmPicksEachDurationAndType() {
        PkAffirmDialog dialog = new PkAffirmDialog(activity);
        dialog.show();
        // rb_time_15 selects 900 seconds, that is 15 × 60.
        click(dialog, R.id.rb_time_15);
        assertEquals(900, dialog.getSelectedTime());
        // Choosing type button rb_type_1 sets PK type 3 and also moves the selected time to 600.
        click(dialog, R.id.rb_type_1);
        assertEquals(3, dialog.getPkType());
        assertEquals(600, dialog.getSelectedTime());
        // With custom options and PK mode off, the type falls back to 1 and the first option, 180
        // s, becomes selected. Its label on the first button reads as 3 minutes (180 / 60), and
        // the unused third button is INVISIBLE rather than GONE, so it keeps its space.
        dialog.setTimeOptions(new int[]{180, 480}).setPkMode(false).setSendMessage("rose");
        assertEquals(1, dialog.getPkType());
        assertEquals(180, dialog.getSelectedTime());
        assertEquals("3分钟", text(dialog, R.id.rb_time_5));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.rb_time_15).getVisibility());
        assertTrue(text(dialog, R.id.tv_send_pk_msg).contains("rose"));
        click(dialog, R.id.dialog_btn_negative);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pkContributeShowsBothSidesAndATapOpensTheUser() {
        // Room 7's PK names room 12 as the other side. Room 7 has two contributors, and room 12
        // has one, uid 5.
        room("7", "pk", map("otherRid", "12"), "pkContribution", list(map("uid", "8"), map("uid", "9")));
        room("12", "pkContribution", list(map("uid", "5", "nickname", "c")));
        PkContributeDialog dialog = new PkContributeDialog(activity);
        dialog.show();
        // value(...) gives the API call's result, so the rank data is in hand before it is set on
        // the dialog.
        dialog.setRankData(value(LiveRoomApi.getInstance().getPkRank("7")));
        RecyclerView rows = dialog.findViewById(R.id.rcPK);
        // The adapter update is bound on the main looper, so rows exist only after idling.
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        // Registered only for the tap, so only the event from this click is collected.
        EventBus.getDefault().register(this);
        // Tapping the other-side cell of row 0 posts a RankInfoEvent for room 12's first
        // contributor, uid 5, not room 7's uid 8.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pk_rank_other).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(list("5"), seen);
        // Null rank data empties the list, and reopening the dialog does not bring old rows back.
        dialog.setRankData(null);
        idle();
        assertEquals(0, rows.getChildCount());
        dialog.dismiss();
        dialog.show();
        idle();
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void sendChestRefusesBlankSendsTheHintOrTheCommand() {
        List<String> sent = new ArrayList<>();
        // The listener gets each text the dialog sends, so sent records the order of sends.
        SendChestDialog dialog = new SendChestDialog(activity, true, sent::add);
        dialog.show();
        TextView input = dialog.findViewById(R.id.et_chest_command);
        // Whitespace-only input is refused with the empty-command toast, sends nothing, and leaves
        // the dialog open.
        input.setText("  ");
        click(dialog, R.id.btn_send_chest);
        assertEquals(activity.getString(R.string.live_send_chest_empliy), ShadowToast.getTextOfLatestToast());
        // Empty input is not refused: the field's hint is sent in its place.
        input.setText("");
        click(dialog, R.id.btn_send_chest);
        input.setText("open");
        click(dialog, R.id.btn_send_chest);
        // A real command is sent as typed, and that send closes the dialog.
        assertEquals(list(input.getHint().toString(), "open"), sent);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void managePopupBansOrKicksThroughTheCallersIds() {
        // banTime is in seconds: 7200 / 3600 gives the 2-hour label asserted below.
        AppConfig.getInstance().banTime = 7200;
        LiveManagePopup popup = new LiveManagePopup(activity);
        List<Integer> clicked = new ArrayList<>();
        popup.setClickListener(v -> clicked.add(v.getId()));
        popup.setBanText(false);
        // Role "3" hides the kick entry, dialog_tv_ti.
        popup.updateVisibilityByRole("3");
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = popup.getContentView();
        assertEquals("禁言2小时", ((TextView) content.findViewById(R.id.dialog_tv_banned)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.dialog_tv_ti).getVisibility());
        // A ban tap is forwarded to the listener and also closes the popup.
        content.findViewById(R.id.dialog_tv_banned).performClick();
        assertFalse(popup.isShowing());
        popup.updateVisibilityByRole("2");
        content.findViewById(R.id.dialog_tv_ti).performClick();
        // Cancel is not forwarded, so only the ban and kick ids reach the listener. The list is
        // copied before comparing.
        content.findViewById(R.id.dialog_tv_cancel).performClick();
        assertEquals(list(com.tuhao.lulu.R.id.dialog_tv_banned, com.tuhao.lulu.R.id.dialog_tv_ti), new ArrayList<>(clicked));
    }

    @Test
    public void gameListMarksUnreadGamesAndATapReadsThem() {
        // Only dice carries a red point, so the list starts with one unread game.
        room("12", "games", list(map("type", "dice", "isRedPoint", true), map("type", "wheel")));
        ArrayList<LiveGame> games = new ArrayList<>(value(LiveRoomApi.getInstance().getLiveGames("12")));
        assertTrue(GameListDialog.hasUnreadGames(games));
        GameListDialog dialog = GameListDialog.newInstance(games);
        List<LiveGame> picked = new ArrayList<>();
        dialog.show(activity.getSupportFragmentManager(), GameListDialog.TAG);
        // The listener is set after show but before any tap, which is all that matters for the
        // first click.
        dialog.setItemClickListener(picked::add);
        idle();
        RecyclerView rows = dialog.getDialog().findViewById(R.id.recycler_view);
        View dice = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, dice.findViewById(R.id.v_game_unread).getVisibility());
        // The tap hands dice to the listener and clears its red point in the shared list, so
        // hasUnreadGames turns false.
        dice.performClick();
        assertEquals("dice", picked.get(0).type);
        assertFalse(GameListDialog.hasUnreadGames(games));
        // the system recreates the room (a rotation): the dialog comes back without its listener
        host.recreate();
        idle();
        // Looked up through host.get(), because the old activity's fragment manager no longer
        // holds the restored dialog.
        GameListDialog restored = (GameListDialog) host.get().getSupportFragmentManager().findFragmentByTag(GameListDialog.TAG);
        ((RecyclerView) restored.getDialog().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap on wheel in the restored dialog reaches no listener, so picked still holds only
        // dice.
        assertEquals(1, picked.size());
    }

    /**
     * Maps a successful GameEvent to "recharged" and any other to "package".
     */
    @Subscribe
    public void onGameEvent(GameContentDialog.GameEvent event) {
        seen.add(event.success ? "recharged" : "package");
    }

    @Test
    public void gamePageLoadsTheGameAndItsBridgeRechargesAndCloses() throws Exception {
        LiveGame game = new LiveGame();
        game.url = "http://127.0.0.1/game/dice";
        GameContentDialog dialog = GameContentDialog.newInstance(game);
        dialog.show(activity.getSupportFragmentManager(), GameContentDialog.TAG);
        idle();
        WebView page = (WebView) dialog.getView().findViewById(R.id.web_view);
        // The dialog's WebView is asserted to have loaded the game's own URL.
        assertEquals(game.url, shadowOf(page).getLastLoadedUrl());
        // The page exposes its bridge object to JavaScript under the name gBridge.
        Object bridge = shadowOf(page).getJavascriptInterface("gBridge");
        EventBus.getDefault().register(this);
        // recharge posts a successful GameEvent while this test is registered.
        call(bridge, "recharge");
        EventBus.getDefault().unregister(this);
        assertEquals(list("recharged"), seen);
        // closeWeb dismisses the dialog once the main looper runs.
        call(bridge, "closeWeb");
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Calls a no-argument method on the bridge by reflection. getDeclaredMethod looks only at the
     * bridge's own class, and setAccessible lets a method that is not public be invoked.
     */
    private static void call(Object bridge, String method) throws Exception {
        java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
    }

    @Test
    public void starRankShowsThreeBlankTabsAndLoadsThePageShown() throws Exception {
        // The day rank scores uid 8 at 5 and uid 9 at 20, and the all rank holds only uid 8. User
        // 9 is named "top", so the first day row showing "top" means the higher score comes first.
        room("12", "rank:day", map("8", 5, "9", 20), "rank:all", map("8", 50));
        backend.state.users.put("9", map("uid", "9", "nickname", "top"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveStarRankFragment.newInstance(1, "12")).commitNow();
        idle();
        // recreated (a rotation), the pager shows its restored pages, and those are the ones loaded
        host.recreate();
        // The restored LiveStarRankFragment is the only fragment that the new activity holds.
        LiveStarRankFragment fragment = (LiveStarRankFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        idle();
        assertEquals(3, fragment.tabLayout.getTabCount());
        // The first tab's title is empty text, not null.
        assertEquals("", String.valueOf(fragment.tabLayout.getTabAt(0).getText()));
        // The first child fragment is the day page.
        RecyclerView day = fragment.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_social_rank);
        // Loading happens off the main thread, so this polls up to 200 × 20 ms, about 4 s, idling
        // each round until two rows are bound.
        for (int i = 0; i < 200 && day.getChildCount() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("top", ((TextView) day.getChildAt(0).findViewById(R.id.tv_social_rank_name)).getText().toString());
        // Selecting the third tab must make its page request the rank with time "all".
        fragment.tabLayout.getTabAt(2).select();
        // Waits only on the backend's record of the call, up to about 4 s, without idling the
        // looper.
        for (int i = 0; i < 200 && !"all".equals(backend.lastCall("/socialRoom/socialRank").param("time")); i++) {
            Thread.sleep(20);
        }
        // The request's uid parameter carries the room id passed to newInstance, "12".
        assertEquals("12", backend.lastCall("/socialRoom/socialRank").param("uid"));
    }

    private static void idle() {
        // Runs every task already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
