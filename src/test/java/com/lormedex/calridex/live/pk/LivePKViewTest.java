/*
 * Drives LivePKView, the PK bar, with the same data that PK socket frames carry: an invite, start,
 * gift scores, result and close, plus refusal and the state found when entering the room. The view
 * attaches itself to the activity's PK container. Accepting an invite goes to the backend on
 * another thread, so until() runs the main looper while it waits for the backend's PK record. The
 * countdown runs on the main looper, so idling for a set time moves the clock. A close is reported
 * on the default EventBus, and onPkClosed records it.
 */
package com.lormedex.calridex.live.pk;

import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.PkClosedEvent;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnRefusePK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.zenlemex.core.util.JsonUtil;

/** The PK bar fed with the PK socket frames' data, as the room passes them on. */
@RunWith(AppTestRunner.class)
public class LivePKViewTest {

    private FragmentActivity activity;
    private LivePKView pk;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LiveStandIn.start("7");
        // The activity's content is just a container with the PK container id.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.live_pk_container);
        activity.setContentView(container);
        pk = new LivePKView(activity);
        // The view finds that container on its own and adds itself to it.
        assertEquals(container, pk.getParent());
    }

    @Subscribe
    public void onPkClosed(PkClosedEvent event) {
        events.add(event);
    }

    /**
     * Uses the app's own JsonUtil, so fields map the same way the app parses them.
     */
    private static <T> T bean(String json, Class<T> type) {
        return JsonUtil.getInstance().fromJson(json, type);
    }

    private String text(int id) {
        return ((TextView) pk.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptedInviteStartsThePkAtTheBackendAndTheBarFollowsTheFight() {
        room("7", "isPlaying", true);
        room("12", "isPlaying", true);
        // room returns the live record map, and the backend later writes "pk" into it, which the
        // test then waits for.
        Map<String, Object> me = room("7", "pkInvite", map("pkId", "pk9", "fromRid", "12", "time", 300, "pkType", 1));
        pk.applyConfig(false, "7", new LivePKConfig(), true);
        // With false the invite shows a confirm dialog; the other test passes true and gets no
        // dialog.
        pk.onInvitePK(bean("{\"pkId\":\"pk9\",\"nickname\":\"Bo\",\"time\":300}", OnInvitePK.class), false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The accept request is answered on another thread, so the looper runs until the backend
        // has stored the PK.
        until(() -> me.get("pk") != null);

        pk.onPKStart(bean("{\"pkId\":\"pk9\",\"pkType\":3,\"time\":300,\"otherMid\":\"12\","
                + "\"otherNickname\":\"Bo\",\"pkGift\":\"rose\"}", OnPKStart.class));
        assertTrue(pk.isPking());
        // The state is the pkType taken from the start frame.
        assertEquals(3, pk.getPkState());
        assertEquals("Bo", pk.getNick());
        assertEquals("rose", pk.getGift());
        // A time of 300 seconds shows as five minutes.
        assertEquals("05:00", text(R.id.tv_pk_time));
        // Two seconds of looper time bring the countdown down by two seconds, to 04:58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("04:58", text(R.id.tv_pk_time));
        // Scores are split by mid: "7" is this room and goes to my score, and "12" goes to the
        // other side.
        pk.onPKGift(bean("{\"mid\":\"12\",\"score\":30}", OnPKGift.class));
        pk.onPKGift(bean("{\"mid\":\"7\",\"score\":10}", OnPKGift.class));
        assertEquals("10", text(R.id.tv_pk_my_score));
        assertEquals("30", text(R.id.tv_pk_other_score));

        pk.onPKResult(bean("{\"winner\":\"12\",\"showPunish\":true,\"punishPic\":\"p.png\"}", OnPKResult.class));
        // The winner is the other room, so the result reads as a loss.
        assertEquals(activity.getString(R.string.pk_lose), text(R.id.tv_pk_result));
        Button punish = new Button(activity);
        pk.attachPunishButton(punish);
        // The punish picture is shown through the button attached just before, which becomes
        // visible.
        pk.showPunish("p.png", false);
        assertEquals(View.VISIBLE, punish.getVisibility());

        EventBus.getDefault().register(this);
        // Closing ends the PK, hides the bar and the punish button, and posts exactly one
        // PkClosedEvent.
        pk.onPKClose(new OnPKClose());
        EventBus.getDefault().unregister(this);
        assertTrue(pk.isClosed());
        assertFalse(pk.isPking());
        assertEquals(View.GONE, pk.getVisibility());
        assertEquals(View.GONE, punish.getVisibility());
        assertEquals(1, events.size());
    }

    @Test
    public void refusedInviteAndARunningPkFoundOnEntry() {
        pk.onInvitePK(bean("{\"pkId\":\"pk1\",\"nickname\":\"Bo\",\"time\":600}", OnInvitePK.class), true);
        // With true the invite shows no dialog; onInviteUpdated with false shows one.
        assertEquals(null, ShadowDialog.getLatestDialog());
        pk.onInviteUpdated(new OnInvitePK(), false);
        assertNotNull(ShadowDialog.getLatestDialog());
        // A refusal closes the invite dialog, shows a toast with the other side's nickname and
        // leaves the state at 0.
        pk.onRefusePK(bean("{\"nickname\":\"Bo\"}", OnRefusePK.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.pk_refused, "Bo"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pk.getPkState());

        LivePKConfig config = bean("{\"isPk\":true,\"pkType\":3,\"otherNickname\":\"Al\",\"pkGift\":\"car\"}",
                LivePKConfig.class);
        // A config saying a PK is running starts the bar only when the last argument is true; the
        // gift then comes from the config.
        pk.applyConfig(true, "7", config, false);
        assertFalse(pk.isPking());
        pk.applyConfig(true, "7", config, true);
        assertTrue(pk.isPking());
        assertEquals("car", pk.getGift());
    }

    /** Lets the main looper run until the condition holds (the backend answers on another thread). */
    public static void until(java.util.function.BooleanSupplier condition) {
        // Gives up after 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more run of the looper handles whatever the answer posted after the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
