/*
 * An OkHttp WebSocketListener that owns one socket at a time, forwards its events to a wrapped
 * listener and reconnects after failures. connect opens a socket for a URL, while reconnect and
 * restart close the current socket and open another. A Handler runs reconnect(url) 2 s after each
 * scheduled retry. Event callbacks first check that the socket is still the current one, so late
 * events from a replaced socket are ignored. restartCount is reset by onOpen, raised by each
 * scheduled retry and capped at five; it limits automatic retries and tells restart whether one is
 * running.
 */
package com.lormedex.calridex.websocket.reconnect;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <p>
 * Description:带失败重连的 WebSocket 监听器，回调转发给下一层监听者
 */


public abstract class ReconnectingWebSocketListener extends WebSocketListener {
    protected final String TAG = ReconnectingWebSocketListener.class.getSimpleName();

    public final static int CODE_NORMAL_CLOSE = 1000;
    public final static int CODE_GOING_AWAY = 1001;
    /**
     * 当前已重连的次数
     */
    public int restartCount = 0;

    /**
     * 自动重连的延时时间
     */
    private static final int RECONNECT_DELAY_MS = 2 * 1000;

    private static final int MSG_RECONNECT = 1;
    private static final int MSG_RESET_RESTART_COUNT = 2;

    /**
     * True from onOpen until a close, failure or onClosed; isConnected reads it.
     */
    public boolean connected;
    private WebSocketListener listener;

    private WebSocket webSocket;
    private OkHttpClient httpClient;

    private String url;

    protected ReconnectingWebSocketListener(WebSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Set by any close and cleared by onOpen and onClosed; while it is set, incoming frames are
     * dropped.
     */
    private boolean closing;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECT:
                    reconnect(url);
                    break;
                case MSG_RESET_RESTART_COUNT: // 重置重连次数为1/只允许重连一次 的状态，至少保持n秒没有任何问题，才可以重置重新连接的次数
                    // The count is set to 1, not 0, so a later run of failures gets four retries,
                    // with the failure event posted as the third is scheduled.
                    restartCount = 1;
                    break;
            }
        }
    };

    /**
     * 销毁对象
     */
    public void destroy() {
        // With the listener null, events are no longer forwarded and scheduleReconnect gives up.
        // Removing all messages also cancels a pending retry or count reset.
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 首次开始连接
     */
    public synchronized void connect(String wsUri) {
        Logger.info(TAG,  "start----- wsUri" + wsUri);
        Logger.info(TAG,  "start----- mUrl" + this.url);

        Logger.info(TAG,  "mWebSocket1111 ---- " + webSocket);

        if (wsUri == null) {
            return;
        }
        // 不同的地址，手动断开。
        if (!wsUri.equals(this.url)) {
            // This also runs on the first call, when no URL is stored yet; any socket for another
            // URL is closed before the new one is made.
            closeNormally();
        }
        this.url = wsUri;
        // closeWithCode shuts down and drops the client, so a fresh one with a 10 s connect
        // timeout is built after every close.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        }
        // If a socket already exists, a call for the same URL leaves it as it is.
        if (webSocket == null) {
            Request request = new Request.Builder().url(wsUri).build();
            webSocket = httpClient.newWebSocket(request, this);
            // A new socket is under way: a retry still pending from an earlier drop would only
            // close it again.
            handler.removeMessages(MSG_RECONNECT);
        }
        Logger.info(TAG, "mWebSocket22222 ---- " + webSocket);
    }

    /**
     * 重新开始连接
     */
    public synchronized void restart(String wsUri) {
        // Counts 2 to 4 mean automatic retries are running, so a manual restart does nothing then.
        // At 0, 1 or 5 it sets the count to 1 and reconnects at once.
        if (restartCount > 1 && restartCount < 5) { // 自动重连进行中，不再强制重连
            return;
        }
        restartCount = 1;
        handler.removeMessages(MSG_RECONNECT);
        Logger.info(TAG,  "reStart wsUri:" + wsUri);
        reconnect(wsUri);
    }

    /**
     * 重新连接
     */
    public synchronized void reconnect(String wsUri) {
        Logger.info(TAG,  "failReStart wsUri");
        if (wsUri == null){
            return;
        }
        // 要拿到url做下一次自动重连用
        this.url = wsUri;
        // Closing first clears webSocket, so the connect that follows, with the URL now equal,
        // builds a new socket instead of keeping the old one.
        closeWithCode(CODE_NORMAL_CLOSE);
        connect(wsUri);
    }

    public void sendPing() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "ping");
            // With no socket this throws NullPointerException, which is only logged.
            webSocket.send(jsonObject.toString());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(),e);
        }
    }

    public synchronized void send(String msg) {
        // Nothing is caught here, so a socket must exist.
        webSocket.send(msg);
    }

    public void closeNormally() {
        closeWithCode(CODE_NORMAL_CLOSE);
    }

    public void closeWithCode(int code) {
        closing = true;
        // A socket closed on purpose is not reopened by a pending retry, and is no longer connected.
        handler.removeMessages(MSG_RECONNECT);
        connected = false;
        Logger.debug(TAG,  "close ------ ----" + " code: " + code + "  mWebSocket : " + webSocket);
        if (webSocket != null) {
            webSocket.close(code, "");
            webSocket = null;
        }
        if (httpClient != null) {
            httpClient.dispatcher().executorService().shutdown();
            httpClient = null;
        }
    }

    /**
     * 重新连接当前使用的连接
     */
    public void reconnectCurrent() {
        restart(url);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 回调处理
     */

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // Callbacks of a socket already closed or replaced are not the current connection's.
        if (!isCurrent(webSocket)) {
            return;
        }
        Logger.debug(TAG,  "onOpen ------ response---- " + response.message());
        // The count is zero here; the reset message raises it to 1 after 3 s (2000 + 1000 ms),
        // unless a failure cancels that message first.
        restartCount = 0;
        handler.removeMessages(MSG_RECONNECT);
        handler.sendEmptyMessageDelayed(MSG_RESET_RESTART_COUNT, RECONNECT_DELAY_MS + 1 * 1000);
        if (listener != null) {
            listener.onOpen(webSocket, response);
        }
        // connected becomes true only after the wrapped listener's onOpen has run.
        connected = true;
        closing = false;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Logger.debug(TAG,  "onMessage ------  text : "
                + text);
        // Frames that arrive while a close is under way, or that come from a replaced socket, are
        // not passed on.
        if (null != listener && !closing && isCurrent(webSocket)) {
            listener.onMessage(webSocket, text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (null != listener && !closing && isCurrent(webSocket)) {
            listener.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Logger.debug(TAG,  "onClosing ------" + "code: " + code);
        if (!isCurrent(webSocket)) {
            return;
        }
        closing = true;
        // The server's close is answered, so OkHttp finishes the close and onClosed follows.
        webSocket.close(CODE_NORMAL_CLOSE, "");
        if (null != listener) {
            listener.onClosing(webSocket, code, reason);
        }

        // 1000 正常关闭、1005 无状态码关闭时不重连
        if (code != CODE_NORMAL_CLOSE &&
                code != 1005) { // 失败重连机制
            scheduleReconnect();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Logger.debug(TAG,  "onClosed ------" + "code: " + code);
        // closeWithCode has already set the field to null, so the close it causes is not forwarded
        // either.
        if (!release(webSocket)) {
            return;
        }
        closing = false;
        if (null != listener) {
            listener.onClosed(webSocket, code, reason);
        }
        connected = false;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        if (!release(webSocket)) {
            return;
        }
        // The connection is gone, whatever the cause.
        connected = false;
        // On EOF the listener is not called and no retry is scheduled; the next connect() opens a
        // new socket.
        if (t instanceof EOFException) {// EOF 时不回调也不重连
            return;
        }
        if (null != listener) {
            listener.onFailure(webSocket, t, response);
        }
        connected = false;
        // 取消掉重置的消息
        handler.removeMessages(MSG_RESET_RESTART_COUNT);
        scheduleReconnect();
    }

    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    /**
     * Forgets the current socket once it has ended, so the next connect() opens a new one.
     * Returns false for a socket that is not the current one.
     */
    private synchronized boolean release(WebSocket socket) {
        if (socket != webSocket) {
            return false;
        }
        webSocket = null;
        return true;
    }

    /**
     * 失败后延时重连
     */
    private void scheduleReconnect() {
        Logger.debug(TAG,  "failToReStart ------ RESTART_COUNT : " + restartCount);
        Logger.debug(TAG,  "failToReStart ------ URL : " + url);
        if (listener == null) {
            Logger.debug(TAG,  "failToReStart ------ 回调为空，说明destroy了，就不再重连");
            return;
        }
        // From a count of 0, retries are scheduled at counts 0 to 4, five in all, and
        // ConnectWebSocketFailureEvent is posted as the fourth is scheduled. At 5 nothing more is
        // scheduled until onOpen, restart or the reset message lowers the count.
        if (restartCount < 5) {
            // 第3次重连时通知上层连接失败
            if (restartCount == 3) {
                EventBus.getDefault().post(new ConnectWebSocketFailureEvent());
            }

            // The retry runs reconnect with the stored URL after 2 s.
            handler.sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_DELAY_MS);
            restartCount++;
            Logger.debug(TAG,  "failToReStart ------ 重连 :" + url);
        }
    }

}
