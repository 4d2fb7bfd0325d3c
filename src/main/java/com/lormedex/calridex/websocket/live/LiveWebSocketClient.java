/*
 * Holds one socket connection to a room server and reconnects it with a growing delay. start or
 * restart stores host, port and room id, builds the URL from them and the session cookies, and
 * connects. The socket is built with a WeakCallbackListener around this client, whose events
 * arrive at this object's WebSocketCallback methods and are passed on to the callback given to
 * setCallback. The stopped flag is set by stop and by command errors, and cleared by start and
 * restart; it decides whether onClosed schedules a reconnect on the Handler. stop also drops
 * pending reconnects and the heartbeat timer.
 */
package com.lormedex.calridex.websocket.live;

import android.content.Context;
import android.os.Handler;

import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.NetworkMonitor;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.live.model.WebSocketErrorBean;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lonzh.lib.network.ApiHelper;

import java.util.Timer;
import java.util.TimerTask;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;

/**
 * <p/>
 * Description: socket client
 */
public class LiveWebSocketClient implements WebSocketCallback {

    private static final String TAG = "b";

    private Context context;
    protected LiveSocketClient socket;
    private WebSocketCallback callback;

    private String host;
    private int port;
    private String roomId;
    private Handler handler;
    private Timer heartbeatTimer;
    private boolean stopped = false;

    private int retryCount = 0;
    /**
     * Delay in ms for the next reconnect that onClosed schedules; it doubles after each one and
     * onOpen resets it along with retryCount.
     */
    private int reconnectDelay = 2 * 1000;
    private static final int MAX_RECONNECT_DELAY = 64 * 1000;

    /**
     * Handler() binds to the looper of the constructing thread, so scheduled reconnects run on
     * that thread.
     */
    private LiveWebSocketClient(Context context) {
        this.context = context;
        handler = new Handler();
        initSocket();
    }

    protected static LiveWebSocketClient create(Context context) {
        return new LiveWebSocketClient(context);
    }

    private void initSocket() {
        // The socket reaches this client only through a weak reference, so the socket's listener
        // does not keep the client alive.
        WeakCallbackListener weakCallback = new WeakCallbackListener(this);
        socket = new LiveSocketClient.SocketClientBuilder(weakCallback).build();
    }

    public void start(String host, int port, String roomId) {
        this.host = host;
        this.port = port;
        this.roomId = roomId;

        Logger.info(TAG, "startWebSocket ---------- ", true);
        stopped = false;
        socket.restartCount = 1;
        socket.connect(buildUrl());
    }

    public void restart(final String host, int port, String roomId) {
        this.host = host;
        this.port = port;
        this.roomId = roomId;

        Logger.info(TAG, "restartWebSocket ---------- ", true);
        stopped = false;
        socket.restart(buildUrl());
    }

    /**
     * A timer is made only when none exists, so repeated calls add no second ping. The first ping
     * goes out 180 s after the call and then every 180 s, until stop cancels the timer and clears
     * the field.
     */
    public void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    socket.sendPing();
                }
            }, 180 * 1000, 180 * 1000);
        }
    }

    public void stop() {
        Logger.info(TAG, "stopWebSocket ---------- ", true);
        stopped = true;
        // A reconnect already scheduled is dropped.
        handler.removeCallbacksAndMessages(null);
        socket.closeNormally();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Once the callback is null, later events reach nobody; RoomWebSocketManager.destroy calls
     * stop before this.
     */
    public void release() {
        socket.destroy();
        callback = null;
    }

    private String buildUrl() {
        String session = ApiHelper.getInstance().getCookie("PHPSESSID");
        String uid = ApiHelper.getInstance().getCookie("uid");
        // A missing session cookie or uid is replaced by a fixed value, so the URL can always be
        // formatted.
        if (session == null) {
            session = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }
        // Argument order for the format: host, port, session, uid, roomId.
        return String.format(AppConstants.WS_URL_WITH_RID_FORMAT, host, port,
                session, uid, roomId);
    }

    public LiveSocketClient getSocket() {
        return socket;
    }

    @Override
    public void onOpen() {
        Logger.info(TAG, "onOpen", true);
        retryCount = 0;
        reconnectDelay = 2 * 1000;
        if (callback != null) {
            callback.onOpen();
        }
    }

    @Override
    public void onCommandError(String errorCode, String errorMessage, String cmd, String text) {
        if (callback != null) {
            callback.onCommandError(errorCode, errorMessage, cmd, text);
        }
        // Marks the client stopped, so the close that may follow is not retried, and posts the
        // error as an ON_WEBSOCKET_ERROR message for other listeners.
        stopped = true;
        MessageCenter.getInstance().post(new MessageInfo("ON_WEBSOCKET_ERROR", "", WebSocketErrorBean.build(errorCode, errorMessage, cmd, text)));
    }

    @Override
    public void onClosed(int code, String reason, int restartCount) {
        Logger.info(TAG, "websocket onClose code:" + code + " errosMsg:" + reason, true);

        // No reconnect is scheduled when the close carried no status code (1005), when the network
        // monitor reports no connection, or after stop or a command error. retryCount counts only
        // the reconnects scheduled since the last open.
        if (code != 1005 && !NetworkMonitor.getInstance(context).isDisconnected() && !stopped) {
            retryCount++;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    socket.connect(buildUrl());
                }
            }, reconnectDelay); // 每次重连延时翻倍
            // The delay doubles after each scheduled reconnect: 2000, 4000, 8000 ms, and so on up to
            // 64 s; onOpen sets it back to 2000.
            reconnectDelay = Math.min(reconnectDelay + reconnectDelay, MAX_RECONNECT_DELAY);
        }
    }

    protected void postDelayed(Runnable r, long delay) {
        if (handler != null) {
            handler.postDelayed(r, delay);
        }
    }

    public void setCallback(WebSocketCallback callback) {
        this.callback = callback;
    }
}
