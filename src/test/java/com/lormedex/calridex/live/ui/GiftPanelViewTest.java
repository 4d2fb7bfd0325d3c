/*
 * Puts GiftPanelView in an AlertDialog and sends gifts through a real LiveSocketClient connected
 * to a local socket server, which applies each send to the backend's records. Before the panel is
 * built, setUp connects the socket as user "7" in room "12" and waits for the session. A proxy
 * callback collects the gift frames and send errors the socket delivers on its own thread. Tests
 * set the panel's coin fields, load the gifts, click items and send, then wait with await() for
 * the frames and the list layout. Each send is checked in the frame and in the backend's wallet,
 * backpack and gift log.
 */
package com.lormedex.calridex.live.ui;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.lormedex.calridex.websocket.live.WeakCallbackListener;
import com.lormedex.standin.BackendServer;
import com.lormedex.standin.SocketServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The gift panel in its bottom dialog, as the room shows it, against the backend and websocket
 * stand-ins: user "7" (25 coins, warned under 50, 3 roses in the backpack) in room "12".
 */
@RunWith(AppTestRunner.class)
public class GiftPanelViewTest {

    private FragmentActivity activity;
    private BackendServer backend;
    private SocketServer server;
    private LiveSocketClient socket;
    private GiftPanelView panel;
    /** What the room socket delivered: gifts sent, errors on sending. */
    private final List<OnSendGifBean> gifts = Collections.synchronizedList(new ArrayList<>());
    private final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    /** Held here: the socket holds its callback weakly. */
    private LiveMessageCallback callback;

    @Before
    public void setUp() throws Exception {
        backend = LiveStandIn.start("7");
        // The user record carries the nickname "Ann" for user "7".
        backend.state.users.put("7", map("uid", "7", "nickname", "Ann"));
        // Room "12" sells a Rose for 10 coins and a Car for 100 coins.
        room("12", "gifts", list(map("id", "g1", "name", "Rose", "price", 10),
                map("id", "g2", "name", "Car", "price", 100, "criticalComboTime", 3)));
        // The wallet and backpack of user "7" are kept on that user's room record: 25 coins, a
        // low-coin mark of 50, and 3 roses.
        room("7", "coin", 25, "lowCoin", 50, "package",
                list(map("pkgItemsetId", "p1", "id", "g1", "name", "Rose", "price", 10, "num", 3)));
        // Port 0 picks a free port, which is read back for the URL. useBackend makes gift sends
        // change the backend's records.
        server = SocketServer.start(0).useBackend(backend);
        callback = (LiveMessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LiveMessageCallback.class}, (proxy, method, args) -> {
                    // Only sent gifts and onSendGift errors are recorded: the third argument is
                    // the command, and the first two are its code and message.
                    if (method.getName().equals("onSendGifReceived")) {
                        gifts.add((OnSendGifBean) args[0]);
                    } else if (method.getName().equals("onCommandError") && "onSendGift".equals(args[2])) {
                        errors.add(args[2] + " " + args[0] + " " + args[1]);
                    }
                    // The proxy returns null for every method it handles.
                    return null;
                });
        socket = new LiveSocketClient.SocketClientBuilder(new WeakCallbackListener(callback)).build();
        // The signed-in id matches the uid "7" in the socket URL.
        UserInfoConfig.getInstance().id = "7";
        // The format takes the host, port, "s", uid "7" and room "12".
        socket.connect(String.format(AppConstants.WS_URL_WITH_RID_FORMAT, "127.0.0.1", server.getPort(), "s", "7", "12"));
        // Waits until the server holds exactly one session before the panel is built.
        await(() -> server.sessions().size() == 1);

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel = new GiftPanelView(activity);
        LiveRoomInfoBean roomInfo = new LiveRoomInfoBean();
        roomInfo.id = "12";
        // The panel sends gifts for room "12" through this socket.
        panel.init(roomInfo, null, socket);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // The panel goes inside a showing dialog, which puts it in a window so the RecyclerView
        // lays out its items.
        dialog.setContentView(panel);
    }

    @After
    public void tearDown() {
        // The client disconnects before the server stops.
        socket.disconnect();
        server.stop();
    }

    @Test
    public void opensWithTheBalanceAndGiftsAndSendsFromTheBackpack() {
        value(UserApi.getInstance().fetchUserInfoConfig());
        // The panel reads its own coin fields, so the fetched balance of 25 and mark of 50 are
        // copied in.
        panel.coin = UserInfoConfig.getInstance().coin;
        panel.lowCoin = UserInfoConfig.getInstance().lowCoin;
        panel.loadGifts("12");
        panel.showPanel();
        awaitItems(2);
        assertEquals("25", panel.coinView.getText().toString());
        // 25 is below 50, so the low-coin notice shows.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gift_low_coin).getVisibility());
        // The items keep the order the backend listed, so the Car is at index 1.
        assertEquals("Car", text(item(1), R.id.gift_item_name));
        panel.findViewById(R.id.gift_tab_package).performClick();
        awaitItems(1);
        item(0).performClick();
        panel.findViewById(R.id.gift_send).performClick();
        OnSendGifBean sent = awaitGift(1);
        // A backpack send carries the item id and a count of 1, and leaves the balance at 25
        // coins.
        assertEquals("p1 1 25", sent.pkgItemsetId + " " + sent.num + " " + sent.leftCoin);
        // The backpack count drops from 3 to 2.
        assertEquals(2, ((Map<?, ?>) ((List<?>) room("7").get("package")).get(0)).get("num"));
        // Sending the count that went out brings the item's label to ×2; taking off the remaining
        // 2 then removes the item.
        panel.dispatchDelayGiftCount("" + sent.num, sent.pkgItemsetId);
        awaitItems(1);
        assertEquals("×2", text(item(0), R.id.gift_item_price));
        panel.dispatchDelayGiftCount("2", "p1");
        awaitItems(0);
    }

    @Test
    public void sendsFromTheCoinsAsComboAndBonusUntilTheyRunOut() {
        panel.coin = "25";
        panel.loadGifts("12");
        awaitItems(2);
        item(0).performClick();
        panel.findViewById(R.id.gift_send).performClick();
        OnSendGifBean sent = awaitGift(1);
        // The Rose costs 10 coins, so 25 minus 10 leaves 15; this is the first frame of a combo.
        assertEquals("7 g1 Rose 1 15 1", sent.fromUid + " " + sent.pId + " " + sent.pName + " " + sent.num + " "
                + sent.leftCoin + " " + sent.comboNum);
        assertTrue(sent.combo);
        assertEquals(15, room("7").get("coin"));
        // A coin send is logged with its cost and a null backpack id.
        assertEquals("[{uid=7, giftId=g1, num=1, cost=10, pkgItemsetId=null}]", room("12").get("giftLog").toString());
        // the bonus button sends the same gift again, as a combo
        panel.coin = sent.leftCoin;
        // With 15 coins, which covers a 10-coin rose, canSendBonus returns true and also sends
        // again, so a second frame arrives with combo 2.
        assertTrue(panel.canSendBonus());
        assertEquals(2, awaitGift(2).comboNum);
        // 5 coins left: no bonus re-send of a rose
        panel.coin = "5";
        // 5 coins do not cover a rose.
        assertFalse(panel.canSendBonus());
        // the lucky button re-sends the gift the room last saw, with its count
        LiveGift lucky = new LiveGift();
        lucky.id = "g1";
        lucky.selectCount = 2;
        // The balance is set to 20, exactly the cost of two roses.
        room("7", "coin", 20);
        panel.sendLuckyGift(lucky);
        OnSendGifBean again = awaitGift(3);
        // The count of 2 spends the 20 coins down to 0; the combo goes on to 3, and the combo's
        // rose total is 1+1+2, which makes 4.
        assertEquals("2 3 4 0", again.num + " " + again.comboNum + " " + again.comboGiftNum + " " + again.leftCoin);
        // no coins left: the backend refuses, the room offers the recharge page (result 513)
        panel.findViewById(R.id.gift_send).performClick();
        assertEquals("onSendGift 101 余额不足", awaitError());
        // The recharge dialog is built here with the arguments the room uses, including request
        // code 513.
        AlertDialog dialog = (AlertDialog) DialogUtils.showDialog(activity, R.string.live_blance_lack_tip_for_gift,
                R.string.recharge, R.string.cancel, (d, which) -> UrlActivity.launch(activity,
                        "http://127.0.0.1/h5/recharge?via=room", false, 513, null, false, false, 8), null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts UrlActivity for a result, with the recharge URL as an extra.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://127.0.0.1/h5/recharge?via=room", page.getStringExtra(UrlActivity.EXTRA_URL));
        // paid meanwhile: the user info brings the new balance
        room("7", "coin", 600);
        // Fetching the user info again brings the balance, stored as the string "600".
        value(UserApi.getInstance().fetchUserInfoConfig());
        assertEquals("600", UserInfoConfig.getInstance().coin);
    }

    private OnSendGifBean awaitGift(int count) {
        await(() -> gifts.size() >= count);
        // count is one-based, so the gift returned is the one that arrived last.
        return gifts.get(count - 1);
    }

    private String awaitError() {
        await(() -> !errors.isEmpty());
        return errors.get(0);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so callers
        // wait with awaitItems first.
        return ((RecyclerView) panel.findViewById(R.id.gift_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows this many gifts, laid out. */
    private void awaitItems(int count) {
        RecyclerView list = panel.findViewById(R.id.gift_list);
        // Both the adapter count and the child count must match; the count drops to 0 once the
        // list is empty.
        await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    /** Runs the main looper until the condition holds (requests and socket answers come on other threads). */
    private static void await(BooleanSupplier condition) {
        // Gives up after 5 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 5000;
        do {
            // Each pass runs the looper before it checks, so work posted by other threads is
            // handled first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        fail("timed out");
    }
}
