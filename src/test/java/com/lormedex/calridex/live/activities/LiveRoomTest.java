/*
 * Drives the audience and anchor live rooms end to end under Robolectric, signed in as user "7".
 * Each test launches a room from a bare FragmentActivity through LiveStandIn, then polls with
 * LiveStandIn.waitFor until backend calls, socket pushes or view text reach the expected state.
 * setUp must run before any room opens, and tearDown must run after every test. Without tearDown,
 * the scheduler hook that the recording test installs and the open sockets would carry over into
 * later tests. The recording test also swaps the computation scheduler for a TestScheduler, so
 * recording time passes only when the test moves that clock.
 */
package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.LiveStandIn.messages;
import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.videolive.AppTestRunner;
import com.calridex.videolive.StartApp;
import com.gj.basemodule.route.service.LiveRouteService;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.route.LiveRouteServiceImpl;
import com.lormedex.standin.BackendServer;

import cn.lormedex.calridex.app.config.ApiUrls;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The live rooms from their start, against the backend and websocket stand-ins. */
@RunWith(AppTestRunner.class)
public class LiveRoomTest {

    /**
     * The activity every room is started from, the way another screen would start it.
     */
    private FragmentActivity from;
    /**
     * Kept so tests can read the calls it received and the state it holds, such as uploaded clips.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // "7" becomes the signed-in uid: the socket query, the anchor's room number and the
        // uploaded clip's recorderUid all carry it later.
        backend = LiveStandIn.start("7");
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the TestScheduler handler installed by the recording test, so later tests get
        // the real computation scheduler again.
        RxJavaPlugins.reset();
        LiveStandIn.stopSockets();
    }

    @Test
    public void audienceRoomOpensWithItsAnchorSocketsAndStream() throws Exception {
        // the system keeps its last network broadcast: the room gets it as it opens and loads its info again
        from.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two audiences are given so the shown online count starts at "2"; the logout push below
        // then takes it to "1".
        LivePlayActivity room = LiveStandIn.audienceRoom(from, "audiences", list(map("uid", "3"), map("uid", "4")));

        assertEquals("Anchor", ((TextView) room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname)).getText().toString());
        // The query of the first socket connection: rid 100 is the room audienceRoom opens, and
        // uid is the signed-in user.
        Map<String, String> query = messages.connections().get(0);
        assertEquals("100", query.get("rid"));
        assertEquals("7", query.get("uid"));
        assertTrue(room.isLiveStarted);
        // The count is read only after both loads, because the reload triggered by the sticky
        // broadcast rewrites the same view.
        waitForBothInfoLoads();
        assertEquals("2", onlineCount(room));
        // The push carries onlineNumber 1, and the view must switch from "2" to "1"; the test
        // waits because the message is handled asynchronously.
        messages.push("100", "onLogout", map("uid", "3", "onlineNumber", 1));
        LiveStandIn.waitFor(() -> "1".equals(onlineCount(room)));
    }

    /** Waits until the room has applied both of its info loads (each asks for the room's gifts next). */
    private void waitForBothInfoLoads() {
        // Each applied info load is followed by a ROOM_GIFTS request, so two such calls mean both
        // the opening load and the broadcast-driven reload have been applied.
        LiveStandIn.waitFor(() -> backend.calls().stream().filter(call -> call.path.equals(ApiUrls.ROOM_GIFTS)).count() >= 2);
    }

    /**
     * Both room types show their online count in live_audience, so one helper serves the audience
     * and anchor tests.
     */
    private static String onlineCount(Activity room) {
        return ((TextView) room.findViewById(R.id.live_audience)).getText().toString();
    }

    @Test
    public void otherModulesCloseTheRoomsGiftPanelThroughTheLiveRouteService() throws Exception {
        // Registers the app's routes so the ARouter lookups below can resolve
        // "/route/LiveRouteService".
        StartApp.registerRoutes();
        LivePlayActivity room = LiveStandIn.audienceRoom(from);
        room.findViewById(R.id.playing_rl_gift).performClick();
        // The gift panel opened by the click is the latest dialog; it is kept to check later that
        // it closed and that no newer dialog appeared.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(ARouter.getInstance().build("/route/LiveRouteService").navigation() instanceof LiveRouteServiceImpl);

        // Calls postLiveEvent the way another module would; the main looper is then idled so the
        // posted work runs before the panel is checked.
        ARouter.getInstance().navigation(LiveRouteService.class).postLiveEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        // the presenter is released: a "became a fan" push reaches no one, while the room's own pushes still do
        messages.push("100", "onBeFans", map("mid", "100"));
        messages.push("100", "onNewHotRank", map("rank", "2"));
        TextView badge = room.findViewById(R.id.hot_rank_now_rank);
        LiveStandIn.waitFor(() -> "2".equals(badge.getText().toString()));
        // The rank push is sent after the fan push, so once the badge shows "2" the fan push has
        // been handled too. The latest dialog still being the closed panel shows that the fan push
        // opened nothing.
        assertSame(panel, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anchorRoomOpensFromGoingLiveAndPushes() throws Exception {
        // As in the audience test, the sticky broadcast makes the anchor room load its info a
        // second time as it opens.
        from.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveCameraStreamActivity room = LiveStandIn.anchorRoom(from, "audiences", list(map("uid", "3"), map("uid", "4"), map("uid", "5")));

        // The room number label shows the signed-in uid "7" after a fixed prefix.
        assertEquals("房间号：7", ((TextView) room.findViewById(R.id.roomId)).getText().toString());
        LiveStandIn.waitFor(() -> room.isLiveStarted);
        waitForBothInfoLoads();
        // Three audiences were given, so once both loads are applied the count reads "3".
        assertEquals("3", onlineCount(room));
    }

    @Test
    public void anchorRecordsAClipFromTheShareDialogAndUploadsIt() throws Exception {
        // Advancing this clock moves the recording timer; the 6 seconds between the two record
        // taps then pass at once.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LiveCameraStreamActivity room = LiveStandIn.anchorRoom(from);
        LiveStandIn.waitFor(() -> room.isLiveStarted);

        // the share sheet opens once the room's share text has come
        LiveStandIn.waitFor(() -> {
            // The click is retried on every poll: a click made before the share text arrives opens
            // nothing, and the loop ends once the tagged dialog fragment exists.
            room.findViewById(R.id.live_share).performClick();
            return room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null;
        });
        SocialShareDialog share = (SocialShareDialog) room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
        share.getDialog().findViewById(R.id.tv_share_record).performClick();
        // The record page is whatever fragment sits in flRecordScreen; it is null until the share
        // sheet's record entry has been handled.
        LiveStandIn.waitFor(() -> recordPage(room) != null);
        // The first tap starts recording and the second, 6 clock seconds later, stops it; the
        // container then switches to the upload fragment.
        tap(recordPage(room).getView().findViewById(R.id.recordButton));
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        tap(recordPage(room).getView().findViewById(R.id.recordButton));
        LiveStandIn.waitFor(() -> recordPage(room) instanceof LiveUploadRecordVideoFragment);

        tap(recordPage(room).getView().findViewById(R.id.tvUpload));
        LiveStandIn.waitFor(() -> recordPage(room) instanceof LiveShareRecordVideoFragment);
        // The clip the server stored was recorded by the signed-in user.
        assertEquals("7", backend.state.clips.get(0).get("recorderUid"));
    }

    /** A tap past the double-click guard. */
    private static void tap(View view) {
        // Idling one second of main-looper time moves the clock past the window in which a second
        // click would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Returns the current occupant of flRecordScreen; the test checks its type to follow the
     * record, upload and share steps.
     */
    private static Fragment recordPage(FragmentActivity room) {
        return room.getSupportFragmentManager().findFragmentById(R.id.flRecordScreen);
    }
}
