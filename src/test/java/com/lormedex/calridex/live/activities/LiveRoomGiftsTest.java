/*
 * Tests the live room's gift flow end to end on Robolectric, with user 7 watching room 100 against
 * a local backend and a pushed-message channel. Each test seeds backend state, opens the room
 * through open(), then drives it with clicks or pushed socket frames. It waits on the result with
 * paced(), which advances the main looper in step with real time, because socket replies, effect
 * downloads and combo timers arrive on other threads. send(), text() and lastChatLine() read the
 * panel, dialogs and chat feed, and effect() builds the zip that full-screen gift effects are
 * downloaded from.
 */
package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.messages;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.startRoom;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.effect.GJEffectView;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.common.http.ServerApi;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.standin.BackendServer;
import com.opensource.svgaplayer.SVGADrawable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The live room's gifts, effects, balance and recharge, from the room's start (user 7 in room 100). */
@RunWith(AppTestRunner.class)
public class LiveRoomGiftsTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * The local backend returned by LiveStandIn.start; tests change its state before opening a
     * room, and then check its coin and combo records.
     */
    private BackendServer backend;
    /**
     * A bare launcher activity; the room is started from it, so the room's start intent is
     * recorded on its shadow.
     */
    private FragmentActivity from;

    @Before
    public void setUp() throws Exception {
        // Sets user 7 as the current user for the whole test.
        backend = LiveStandIn.start("7");
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes the message sockets so that frames from one test cannot reach the next.
        LiveStandIn.stopSockets();
    }

    @Test
    public void giftPanelSendsAGiftThenALuckyReSendAsACombo() throws Exception {
        // The nickname fills the sender part of the chat line checked below.
        backend.state.users.get("7").put("nickname", "Me");
        // 100 coins and one gift costing 10, so one send leaves 90 and a re-send leaves 80.
        LivePlayActivity room = open(100, "gifts", list(map("id", "g1", "name", "Rose", "price", 10, "criticalComboTime", 3)));
        Dialog panel = send(room);
        // The panel's balance is refreshed from the reply to the send: 100 − 10 = 90.
        paced(() -> "90".equals(text(panel, R.id.gift_balance)));
        // the chat feed's gift line, from the names the onSendGift frame fills
        paced(() -> "Me Rose ×1".equals(lastChatLine(room)));
        // The backend charged the coins as well, not just the UI.
        assertEquals(90, room("7").get("coin"));
        // The last frame the client sent over the socket carries the chosen gift's id.
        assertTrue(messages.received().get(messages.received().size() - 1).contains("\"giftId\":\"g1\""));
        // the lucky container re-sends the gift just sent: a combo of two
        room.findViewById(R.id.rlLuckyContainer).performClick();
        // The second send costs another 10: 90 − 10 = 80.
        paced(() -> "80".equals(text(panel, R.id.gift_balance)));
        // The backend counted the re-send as the second step of one combo.
        assertEquals(2, room("7").get("comboNum"));
    }

    @Test
    public void pushedGiftsFillTheComboSlotsAndPlayTheirEffects() throws Exception {
        // The backend serves this zip at a path, and the pushed gifts below name that path as
        // their effect URL.
        backend.state.files.put("/effect/gift.zip", effect());
        // earnCoin 500 is the anchor's starting prestige, which the last assertion adds to.
        LivePlayActivity room = open(100, "earnCoin", 500);
        // a small gift from user 8: a combo slot for 3.5 s, then it fades
        messages.push("100", "onSendGift", map("fromUid", "8", "fromNickName", "Bob", "pId", "g1", "pName", "Rose",
                "num", 1, "cost", "10", "comboNum", 1, "comboGiftNum", "1", "combo", true));
        // The third combo slot is the one a single small combo gift lands in.
        RelativeLayout slot = room.findViewById(R.id.item_gift_group3);
        paced(() -> slot.getVisibility() == View.VISIBLE);
        assertEquals("Bob", text(slot, R.id.tv_nickname));
        // 3900 ms passes the slot's 3.5 s lifetime, so it must have faded by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(View.INVISIBLE, slot.getVisibility());

        // two gifts with full-screen effects: played in turn, the header naming each as it plays
        // (animation frames follow the clock from here on, not run through at once)
        ShadowChoreographer.setPaused(true);
        String gift = "http://" + backend.getDomain() + "/effect/gift.zip";
        messages.push("100", "onSendGift", map("fromUid", "8", "fromNickName", "Bob", "pId", "g2", "pName", "Car",
                "num", 1, "cost", "100", "comboNum", 1, "comboGiftNum", "1", "animationTimes", 1, "androidSvgaEffect", gift));
        messages.push("100", "onSendGift", map("fromUid", "9", "fromNickName", "Cy", "pId", "g2", "pName", "Car",
                "num", 2, "cost", "200", "comboNum", 1, "comboGiftNum", "2", "animationTimes", 1, "androidSvgaEffect", gift));
        GJEffectView effect = room.findViewById(R.id.live_gift_effect);
        // The first queued effect plays first and names Bob, then the second names Cy.
        paced(() -> "Bob".equals(text(room, R.id.item_gif_user_name)));
        assertEquals("送出 Car ×1", text(room, R.id.item_gif_gift_name));
        paced(() -> "Cy".equals(text(room, R.id.item_gif_user_name)));
        assertEquals("送出 Car ×2", text(room, R.id.item_gif_gift_name));
        // After both effects the view hides, and so does the info header.
        paced(() -> effect.getVisibility() == View.GONE);
        assertEquals(View.GONE, room.findViewById(R.id.live_gift_gifview_info).getVisibility());

        // my own gift passed back: its bonus times, the critical-combo SVGA and my coins
        messages.push("100", "onSendGift", map("fromUid", "7", "pId", "g1", "pName", "Rose", "num", 1, "cost", "10",
                "leftCoin", "90", "comboNum", 1, "comboGiftNum", "1", "criticalComboTime", 3, "criticalNum", 2,
                "criticalAnimate", true, "giftBonus", map("bonus_times", list("2"))));
        // bonus_times in giftBonus shows the bonus-times badge.
        paced(() -> room.findViewById(R.id.live_gift_rl_bonus_times).getVisibility() == View.VISIBLE);
        // criticalAnimate puts an SVGA drawable into the lucky image.
        paced(() -> ((ImageView) room.findViewById(R.id.live_gift_lucky)).getDrawable() instanceof SVGADrawable);
        // leftCoin from my own echoed gift updates the shared user config.
        assertEquals("90", UserInfoConfig.getInstance().coin);
        // the anchor's prestige: what it had earned and the four gifts
        assertEquals("820", text(room, R.id.playing_p_total));
    }

    @Test
    public void aComboOf66ShowsItsNumberAndCountAndPlaysTheStarsEachTime() throws Exception {
        LivePlayActivity room = open(100);
        // Combo gifts go to the third slot, as in the test above.
        RelativeLayout slot = room.findViewById(R.id.item_gift_group3);
        LottieAnimationView stars = slot.findViewById(R.id.iv_stars);
        // A minimal composition of 30 frames at 30 fps, about one second, so isAnimating can turn
        // true and then false again.
        stars.setComposition(LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":8,\"h\":8,\"layers\":[]}", null).getValue());
        // the first fills an empty slot, the second comes while it shows (frames follow the clock)
        ShadowChoreographer.setPaused(true);
        // Two frames of one combo: comboNum 1 then 2, with comboGiftNum 66 then 132.
        for (int combo = 1; combo <= 2; combo++) {
            messages.push("100", "onSendGift", map("fromUid", "8", "fromNickName", "Bob", "pId", "g1", "pName", "Rose",
                    "num", 66, "cost", "660", "comboNum", combo, "comboGiftNum", "" + 66 * combo, "combo", true));
            String count = "×" + combo;
            paced(() -> count.equals(text(slot, R.id.tv_gift_group_count)));
            // The per-send count stays ×66 while only the combo count goes up.
            assertEquals("送出 Rose ×66", text(slot, R.id.tv_gift_name) + " " + text(slot, R.id.tv_group_gift_num));
            // The stars start and finish on each push, not only on the first.
            paced(stars::isAnimating);
            paced(() -> !stars.isAnimating());
        }
    }

    @Test
    public void myComboGiftShowsItsLuckyButtonAndBonusCountdown() throws Exception {
        // criticalComboTime 1 keeps the lucky button up for one second, and bonusButtonEnabled
        // shows the bonus countdown.
        LivePlayActivity room = open(100, "gifts", list(map("id", "g1", "name", "Rose", "price", 10,
                "criticalComboTime", 1, "bonusButtonEnabled", "1")));
        send(room);
        // the lucky button with the count and my coins left, for the combo time (1 s); the bonus
        // button with its ripple and countdown
        paced(() -> "1 90".equals(text(room, R.id.tvLuckyCount) + " " + text(room, R.id.tvLuckyBalance)));
        View bonus = room.findViewById(R.id.live_gift_rl_count_bonus_times);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // The countdown layout's first child is the ripple, which must be showing.
        assertEquals(View.VISIBLE, ((RelativeLayout) room.findViewById(R.id.live_gift_rl_bonus_times_count_time))
                .getChildAt(0).getVisibility());
        // The lucky button hides once the one-second combo time ends.
        paced(() -> room.findViewById(R.id.rlLuckyContainer).getVisibility() == View.INVISIBLE);
        // the bonus button sends the gift again and restarts the countdown, which then hides it
        room.findViewById(R.id.live_gift_bonus_times_btn_count_time).performClick();
        // Compared with Integer.valueOf because the backend keeps the coin as a boxed value in a
        // map.
        paced(() -> Integer.valueOf(80).equals(room("7").get("coin")));
        assertEquals(2, room("7").get("comboNum"));
        paced(() -> bonus.getVisibility() == View.GONE);
        // The countdown ran to zero before hiding the button.
        assertEquals("0.00", text(room, R.id.live_gift_bonus_times_tv_count_time));
    }

    @Test
    public void tooFewCoinsOfferTheRechargePageWhoseResultRefreshesThem() throws Exception {
        // 5 coins against a price of 10, so sending must be refused.
        LivePlayActivity room = open(5, "gifts", list(map("id", "g1", "name", "Rose", "price", 10)));
        Dialog panel = send(room);
        // The send opens a new dialog on top of the panel, and it is the offer to recharge.
        paced(() -> ShadowDialog.getLatestDialog() != panel);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.live_blance_lack_tip_for_gift),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting the offer starts the recharge page for a result.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult page = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(513, page.requestCode);
        // The page's URL ends with the recharge path and the room marker.
        assertTrue(page.intent.getStringExtra(UrlActivity.EXTRA_URL).endsWith("/h5/recharge?via=room"));
        // paid on the page meanwhile
        room("7", "coin", 600);
        // A RESULT_OK on the recharge request makes the room fetch the coins again, which the
        // panel then shows.
        shadowOf(room).receiveResult(page.intent, Activity.RESULT_OK, null);
        paced(() -> "600".equals(text(panel, R.id.gift_balance)));
        // a game asking to recharge offers the same page
        GameContentDialog.GameEvent event = new GameContentDialog.GameEvent();
        // Only a successful game event is used here; it must raise a dialog newer than the first
        // offer.
        event.success = true;
        EventBus.getDefault().post(event);
        paced(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void entriesBannerVipsOncePerSpellAndTheAnchorsLevelUpIsCelebrated() throws Exception {
        backend.state.files.put("/effect/gift.zip", effect());
        // 60 is the window in seconds within which a returning viewer gets no entry banner.
        backend.state.appConfig.put("mountDisplayFreq", 60);
        // The app config is fetched before the room opens, so the room reads the new frequency.
        value(ServerApi.getInstance().fetchAppConfig());
        // Two viewers, so Bob's entry makes three.
        LivePlayActivity room = open(100, "audiences", list(map("uid", "3"), map("uid", "4")));
        messages.push("100", "onLogin", map("uId", "8", "nickName", "Bob", "type", "0", "level", 12));
        View banner = room.findViewById(R.id.item_user_entry_layout);
        paced(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("3", text(room, R.id.live_audience));
        paced(() -> text(room, R.id.item_user_entry_text).startsWith("Bob"));
        // The banner hides again on its own timer.
        paced(() -> banner.getVisibility() == View.INVISIBLE);
        // back within a minute: counted, no banner
        messages.push("100", "onLogin", map("uId", "8", "nickName", "Bob", "type", "0", "level", 12));
        // The count still rises to 4 for Bob's return within the window.
        paced(() -> "4".equals(text(room, R.id.live_audience)));
        // Half a second more shows that no banner follows the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // a guard's banner, then a mount's with its effect
        messages.push("100", "onLogin", map("uId", "9", "nickName", "Cy", "type", "0", "isGuard", true, "guardTimeType", 1));
        messages.push("100", "onLogin", map("uId", "10", "nickName", "Dee", "type", "0", "mountId", "3",
                "mountName", "Car", "mountAction", "开着", "androidMount", "http://" + backend.getDomain() + "/effect/gift.zip"));
        paced(() -> room.findViewById(R.id.item_user_guard_entry_text).getVisibility() == View.VISIBLE);
        paced(() -> text(room, R.id.item_user_entry_text).equals("Dee 开着Car进入了直播间"));
        // The mount entry downloads its effect from the URL it carries.
        paced(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/effect/gift.zip")));

        // A pushed anchor level-up shows the celebration layout, naming the anchor, and it hides
        // by itself.
        messages.push("100", "onModeratorLevelIncrease", map("nickname", "Anchor", "moderatorLevel", "20",
                "moderatorLevelName", "Star"));
        View levelUp = room.findViewById(R.id.anchor_level_up_layout);
        paced(() -> levelUp.getVisibility() == View.VISIBLE);
        paced(() -> "Anchor".equals(text(room, R.id.anchor_level_up_tip2)));
        paced(() -> levelUp.getVisibility() == View.INVISIBLE);
    }

    /** Room 100 (with these keys and values), user 7 holding these coins, opened from the audience side. */
    private LivePlayActivity open(int coins, Object... roomKeyValues) throws Exception {
        room("7", "coin", coins);
        value(UserApi.getInstance().fetchUserInfoConfig());
        startRoom("100", roomKeyValues);
        RoomNavigator.open(from, "100");
        // the start is taken from the queue of starts for a result, where the recharge page is looked for later
        return LiveStandIn.openRoom(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Opens the gift panel and sends its first gift; the panel's dialog. */
    private static Dialog send(LivePlayActivity room) throws InterruptedException {
        // The gift button opens the panel as a dialog, so the latest dialog is the panel.
        room.findViewById(R.id.playing_rl_gift).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView gifts = panel.findViewById(R.id.gift_list);
        // The gift list loads after the panel opens, so this waits before tapping the first gift.
        paced(() -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).performClick();
        panel.findViewById(R.id.gift_send).performClick();
        return panel;
    }

    private static String lastChatLine(LiveBaseActivity room) {
        // The chat fragment's root view is the feed's RecyclerView.
        RecyclerView feed = (RecyclerView) room.chatFragment.getView();
        int count = feed.getAdapter().getItemCount();
        // An empty feed gives null, which no expected line in paced() equals.
        if (count == 0) {
            return null;
        }
        // Creates and binds a view holder of type 0 for the last position, so no layout pass is
        // needed to read it; the holder's root view has to be a TextView.
        RecyclerView.ViewHolder holder = feed.getAdapter().createViewHolder(feed, 0);
        feed.getAdapter().bindViewHolder(holder, count - 1);
        return ((TextView) holder.itemView).getText().toString();
    }

    private static String text(Object in, int id) {
        // Dispatches on the container type; an id missing there, or a view that is not a TextView,
        // throws instead of returning.
        View view = in instanceof Dialog ? ((Dialog) in).findViewById(id)
                : in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Runs the clock in step with real time until the condition holds (10 s at most): socket
     * answers and effect files come, and the combo and countdown timers tick, on other threads.
     */
    private static void paced(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, so 10 s in all; each round sleeps so other threads can
        // post, then runs the looper's tasks due in the next 10 ms.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition still does not hold after 10 s.
        assertTrue(condition.getAsBoolean());
    }

    /** An effect file: one picture anchored at the top, for a second. */
    private static byte[] effect() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip has to be closed before toByteArray, because closing writes the zip's central
        // directory, and a reader needs it.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // config.json gives the element's layout and timing, and names the picture entry
            // written below.
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(("{\"duration\": 1000, \"elements\": [{\"type\": \"anchored\", \"mode\": 1,"
                    + " \"frames\": [\"a.png\"], \"width\": 0.5}]}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("a.png"));
            zip.write(PNG);
        }
        return bytes.toByteArray();
    }
}
