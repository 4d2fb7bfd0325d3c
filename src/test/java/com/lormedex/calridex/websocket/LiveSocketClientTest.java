/*
 * Drives LiveSocketClient against a local SocketServer and observes it through a dynamic proxy of
 * LiveMessageCallback that appends each method name and its arguments to calls. Each test asserts
 * on which callback fired and with what, using called() to find the latest one. Socket events
 * arrive on OkHttp threads, and retries are scheduled on the Robolectric main looper. So await
 * repeatedly idles that looper while polling a condition, and idleFor advances the looper's clock
 * to fire delayed retries. setUp and tearDown give each test a fresh server on a free port and
 * disconnect its client.
 */
package com.lormedex.calridex.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.WebSocketAddress;
import com.lormedex.calridex.model.Result;
import com.lormedex.calridex.websocket.live.FlowerCallbackListener;
import com.lormedex.calridex.websocket.live.FlowerSocketCallback;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.lormedex.calridex.websocket.live.RoomWebSocketManager;
import com.lormedex.calridex.websocket.live.WeakCallbackListener;
import com.lormedex.calridex.websocket.live.WebSocketClientPool;
import com.lormedex.standin.SocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageObserver;

/**
 * The room's sockets as LiveBaseActivity builds them (SocketClientBuilder + WeakCallbackListener /
 * FlowerCallbackListener) against the websocket stand-in.
 */
@RunWith(AppTestRunner.class)
public class LiveSocketClientTest {

    /**
     * Replaced in aFirstConnectThatFailsIsRetried, so tearDown stops whichever instance is
     * current.
     */
    private SocketServer server;
    /** Each LiveMessageCallback call: method name, then its arguments. */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records every invocation; args is null for methods without parameters, so it is replaced by
     * an empty array that called() can return.
     */
    private final LiveMessageCallback callback = (LiveMessageCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{LiveMessageCallback.class}, (proxy, method, args) -> {
                calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
                return null;
            });
    private LiveSocketClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back with getPort().
        server = SocketServer.start(0);
        client = new LiveSocketClient.SocketClientBuilder(new WeakCallbackListener(callback)).build();
    }

    @After
    public void tearDown() {
        client.disconnect();
        server.stop();
    }

    @Test
    public void connectsAndDeliversEachCommandToItsMethod() {
        // Setting the user id to "7" is what the msgId prefix check at the end of this test relies
        // on.
        UserInfoConfig.getInstance().id = "7";
        client.connect(url("7", "r1"));
        // The login status is delivered through onCommandError, so waiting for it means the
        // connection has logged in.
        await(() -> called("onCommandError") != null);
        Map<String, String> query = server.connections().get(0);
        // The server records each connection's query parameters, here the s1, 7 and r1 that url()
        // filled in.
        assertEquals("s1 7 r1", query.get("sid") + " " + query.get("uid") + " " + query.get("rid"));
        // the login status arrives as onConnectStatus with code 100
        assertEquals("[100, connected, onConnectStatus]", Arrays.toString(Arrays.copyOf(called("onCommandError"), 3)));

        // Each pair maps a server command to the callback it must reach; several commands share a
        // callback, so only the first call after each clear is checked.
        String[][] routes = {{"onInitRoom", "onInitRoom"}, {"onLogin", "onLoginReceived"},
                {"onLogout", "onLogoutReceived"}, {"onSendMsg", "onMessageSent"}, {"onSendGift", "onSendGifReceived"},
                {"onVideoUnpublish", "onVideoUnpublished"}, {"onVideoPublish", "onVideoPublished"},
                {"onSendFlower", "onFlowerSent"}, {"onTi", "onUserKicked"}, {"onTiModerator", "onModeratorKicked"},
                {"onBlockAccess", "onAccessBlocked"}, {"onBan", "onUserBanned"}, {"onUnBan", "onUserUnbanned"},
                {"onSetAdmin", "onAdminSet"}, {"onUnsetAdmin", "onAdminUnset"},
                {"onUserAttention", "onUserFollowed"}, {"onUserShare", "onUserShared"},
                {"onSendBarrage", "onJsonReceived"}, {"onBroadCast", "onJsonReceived"},
                {"onActBulletBarrage", "onDanmuReceived"}, {"onNewRewards", "onRewardsJsonReceived"},
                {"onRefreshOnlineNum", "onOnlineCountJsonReceived"}, {"onNewHotRank", "onHotRankJsonReceived"},
                {"onModeratorLevelIncrease", "onModeratorLevelJsonReceived"}, {"onUserLevelUp", "onUserLevelJsonReceived"},
                {"onSystemMsg", "onAlertJsonReceived"}, {"onPKStart", "onResultReceived"}};
        for (String[] route : routes) {
            calls.clear();
            // The same payload is pushed for every command and carries both uid and uId.
            server.push("r1", route[0], Map.of("uid", "42", "uId", "42", "operatorUid", "1", "onlineNumber", 5, "time", "600"));
            await(() -> !calls.isEmpty());
            // The command name is the assertion message, so a failure names the route that broke.
            assertEquals(route[0], route[1], calls.get(0)[0]);
        }
        calls.clear();
        server.push("r1", "onBan", Map.of("operatorUid", "1", "operatorNickname", "管理员", "uid", "42", "time", "600"));
        await(() -> called("onUserBanned") != null);
        // The ban callback gets operator uid, operator nickname, uid, an empty fourth argument and
        // time, in that order; the empty one has no field in the payload.
        assertEquals("[1, 管理员, 42, , 600]", Arrays.toString(called("onUserBanned")));

        // what a user sends comes back to the room as onSendMsg, with the "<uid>_<millis>" id
        client.sendChat("0", "你好", false);
        await(() -> called("onMessageSent") != null);
        OnSendMsgBean msg = (OnSendMsgBean) called("onMessageSent")[0];
        assertEquals("你好", msg.msg);
        assertTrue(msg.msgId.startsWith("7_"));
    }

    @Test
    public void errorsHeartbeatAndMessageCenter() {
        // One observer listens for both the error broadcast and the PK start, so posted collects
        // them in push order.
        List<MessageInfo> posted = Collections.synchronizedList(new ArrayList<>());
        MessageObserver observer = posted::add;
        MessageCenter.getInstance().register("ON_ERROR", observer);
        MessageCenter.getInstance().register("onPKStart", observer);
        client.connect(url("7", "r1"));
        await(() -> called("onCommandError") != null);
        // Clearing after login leaves only what the pushes below cause in both lists.
        calls.clear();
        posted.clear();

        server.pushError("r1", "onSendGift", 101, "余额不足");
        await(() -> called("onCommandError") != null);
        // An error push reaches the callback as code, message and the failed command, in that
        // order.
        assertEquals("[101, 余额不足, onSendGift]", Arrays.toString(Arrays.copyOf(called("onCommandError"), 3)));
        server.push("r1", "onPKStart", Map.of("pkId", "3"));
        // Two posts are expected: one ON_ERROR for the gift error and one onPKStart.
        await(() -> posted.size() == 2);
        MessageCenter.getInstance().unregister("ON_ERROR", observer);
        MessageCenter.getInstance().unregister("onPKStart", observer);
        // The error post carries the Result itself in data, while the PK post carries the raw JSON
        // in content.
        assertEquals("onSendGift", ((Result) posted.get(0).data).cmd);
        assertTrue(posted.get(1).content.contains("\"pkId\":\"3\""));

        calls.clear();
        // The heartbeat is the bare ping frame checked below, and its reply reaches
        // onResultReceived as a Result with cmd pong.
        client.sendHeartbeat();
        await(() -> called("onResultReceived") != null);
        assertEquals("{\"cmd\":\"ping\"}", server.received().get(0));
        assertEquals("pong", ((Result) called("onResultReceived")[0]).cmd);
    }

    @Test
    public void reconnectsAfterTheServerClosesOrDrops() throws Exception {
        client.connect(url("7", "r1"));
        await(() -> client.isConnected());
        // a close from the server is answered, then retried 2 s later
        server.closeAll(1001);
        await(() -> called("onClosed") != null && !client.isConnected());
        // Advancing the main looper's clock by 2 s runs the delayed reconnect, which otherwise
        // stays queued under Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second connection on the server shows that the retry really reconnected.
        await(() -> client.isConnected() && server.connections().size() == 2);

        // a dropped connection is no longer taken as connected; ensureConnected opens a new one,
        // and no second retry follows it
        server.dropAll();
        await(() -> !client.isConnected());
        client.ensureConnected();
        await(() -> client.isConnected());
        // Idling 3 s, past the 2 s retry delay, plus a short wait would let any queued retry open
        // a fourth connection; the count must stay at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200);
        assertEquals(3, server.connections().size());
        assertTrue(client.isConnected());
    }

    @Test
    public void aFirstConnectThatFailsIsRetried() throws Exception {
        // The port is kept so the restarted server listens where the client is retrying; the first
        // attempt fails while nothing listens.
        int port = server.getPort();
        server.stop();
        client.connect(url("7", "r1"));
        Thread.sleep(500);
        server = SocketServer.start(port);
        // The 2 s idle fires the retry queued by the failed first attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> client.isConnected());
    }

    @Test
    public void resetUrlCloseAndDisconnect() throws Exception {
        client.connect(url("7", "r1"));
        await(() -> client.isConnected());
        // resetUrl reconnects to the new address, seen as a second connection whose uid is 8.
        client.resetUrl(url("8", "r1"));
        await(() -> client.isConnected() && server.connections().size() == 2);
        assertEquals("8", server.connections().get(1).get("uid"));

        // close() is not undone by a retry; connect() goes back to the last address
        client.close();
        assertFalse(client.isConnected());
        // After close(), 3 s of looper time and a short wait must bring no new connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200);
        assertEquals(2, server.connections().size());
        // connect() without arguments reuses the address given to resetUrl, hence uid 8 on the
        // third connection.
        client.connect();
        await(() -> client.isConnected() && server.connections().size() == 3);
        assertEquals("8", server.connections().get(2).get("uid"));

        // after disconnect() nothing reaches the callback
        Thread.sleep(200);
        // The sleep and idle let callbacks still queued from the reconnect run before the list is
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        client.disconnect();
        calls.clear();
        server.push(null, "onSendFlower", null);
        // Sleeping and then idling gives both the socket threads and the main looper a chance to
        // deliver before asserting that nothing arrived.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void flowerSocketReportsFlowersAndErrors() {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Records first flowers, sent flowers and errors; the connect status also arrives through
        // onError, as "onConnectStatus 100".
        FlowerSocketCallback flowers = new FlowerSocketCallback() {
            public void onOpen() {
            }

            public void onClosed(int code, String reason, int restartCount) {
            }

            public void onFirstFlowerReceived(OnSendFirstFlowerBean data) {
                events.add("first flower from " + data.uid);
            }

            public void onFlowerSent() {
                events.add("flower");
            }

            @Override
            public void onError(String errorCode, String errorMessage, String method, String log) {
                events.add(method + " " + errorCode);
            }
        };
        LiveSocketClient flowerClient = new LiveSocketClient.SocketClientBuilder(new FlowerCallbackListener(flowers)).build();
        flowerClient.connect(url("7", "r1"));
        await(() -> events.contains("onConnectStatus 100"));
        // The request comes back as a first-flower event whose uid is 7, the signed-in user of
        // this connection.
        flowerClient.sendFirstFlower();
        await(() -> events.contains("first flower from 7"));
        server.push("r1", "onSendFlower", null);
        await(() -> events.contains("flower"));
        flowerClient.disconnect();
    }

    @Test
    public void roomManagerConnectsBothSocketsOfARoom() throws Exception {
        // The flower socket gets its own server so the two connections can be told apart.
        SocketServer flowerServer = SocketServer.start(0);
        List<MessageInfo> posted = Collections.synchronizedList(new ArrayList<>());
        MessageObserver observer = posted::add;
        MessageCenter.getInstance().register("onPKStart", observer);
        WebSocketAddress address = new WebSocketAddress();
        address.msgIp = "127.0.0.1";
        address.msgPort = server.getPort();
        address.flowerIp = "127.0.0.1";
        address.flowerPort = flowerServer.getPort();
        // switchRoom sets r9 before connect, which is why both servers see rid r9.
        RoomWebSocketManager.getInstance().switchRoom("r9", RuntimeEnvironment.getApplication());
        RoomWebSocketManager.getInstance().connect(address);
        // sessions() counts open connections, one per server here.
        await(() -> server.sessions().size() == 1 && flowerServer.sessions().size() == 1);
        assertEquals("r9", server.connections().get(0).get("rid"));
        assertEquals("r9", flowerServer.connections().get(0).get("rid"));

        server.push("r9", "onPKStart", Map.of("pkId", "3"));
        await(() -> !posted.isEmpty());
        // The manager's sendChat goes out over the message socket, so the message server receives
        // it.
        RoomWebSocketManager.getInstance().sendChat("0", "hi", false);
        await(() -> !server.received().isEmpty());
        assertTrue(server.received().get(0).contains("\"msg\":\"hi\""));
        MessageCenter.getInstance().unregister("onPKStart", observer);
        // back on the network (the login status no longer marks it stopped), a close queues a
        // retry, which the room's disconnect drops
        LiveSocketClient msgClient = WebSocketClientPool.getInstance().getClient("r9m", RuntimeEnvironment.getApplication()).getSocket();
        RoomWebSocketManager.getInstance().reconnect();
        server.closeAll(1001);
        // With a retry queued by this close, the room's disconnect must cancel it; after 3 s of
        // looper time the message server still has only its first connection.
        await(() -> !msgClient.isConnected());
        RoomWebSocketManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200);
        assertEquals(1, server.connections().size());
        RoomWebSocketManager.getInstance().release("r9");
        // flowerServer belongs to this test alone, so it is stopped here; tearDown stops only
        // server.
        flowerServer.stop();
    }

    private String url(String uid, String rid) {
        // Fills the format with host, port, sid, uid and rid in that order, the values the server
        // later reports in each connection's query.
        return String.format(AppConstants.WS_URL_WITH_RID_FORMAT, "127.0.0.1", server.getPort(), "s1", uid, rid);
    }

    /** The arguments of the last call of this method, or null. */
    private Object[] called(String name) {
        // Locks the synchronized list while scanning because callbacks may append from socket
        // threads; scanning from the end returns the latest call.
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(name)) {
                    return (Object[]) calls.get(i)[1];
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (socket callbacks come on OkHttp's threads). */
    private static void await(BooleanSupplier condition) {
        // A 20 s deadline fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs whatever the socket threads posted to the main looper, and the 10 ms
            // sleep gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so await needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
