/*
 * Wraps the reconnecting socket listener with room commands: each send method packs a command name
 * and its parameters into a JSON object through sendCmd, and sendText checks the connection before
 * every frame goes out. The last non-null address is remembered, so connect() and
 * ensureConnected() can reopen the socket without being given the address again.
 */
package com.lormedex.calridex.websocket;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.websocket.reconnect.ReconnectingWebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.WebSocketListener;

/**
 * 直播间的 websocket 客户端（消息 socket、鲜花 socket 各一个）：连接、心跳、断线重连由
 * {@link ReconnectingWebSocketListener} 负责，这里加上房间指令的发送。
 * <p>
 * 发出的帧是 JSON 文本 {"cmd": 指令, ...参数}；未连接时发送的指令被丢弃（只记日志）。
 * 消息 id 为 "&lt;uid&gt;_&lt;毫秒时间&gt;"，收到自己消息的回显时据此统计延时。
 */
public class LiveSocketClient extends ReconnectingWebSocketListener {

    /** sendNotice：关注了主播（房间内提示） */
    public static final String NOTICE_ROOM = "attention";
    /** sendNotice：分享了直播间 */
    public static final String NOTICE_SHARE = "share";
    public static final String DEFAULT_TOPIC = "default";

    /** The address connect() without argument uses: the last one given. */
    private String socketUrl;

    /**
     * Private: instances come only from SocketClientBuilder.build(), a new one per call, each
     * using the listener the builder was given.
     */
    private LiveSocketClient(WebSocketListener listener) {
        super(listener);
    }

    public static class SocketClientBuilder {
        private final WebSocketListener listener;

        /**
         * @param listener receives the socket's callbacks (WeakCallbackListener, FlowerCallbackListener)
         */
        public SocketClientBuilder(WebSocketListener listener) {
            this.listener = listener;
        }

        public LiveSocketClient build() {
            return new LiveSocketClient(listener);
        }
    }

    @Override
    public synchronized void connect(String wsUri) {
        // A null address leaves the remembered one in place, though the null is still passed on to
        // the parent's connect.
        if (wsUri != null) {
            socketUrl = wsUri;
        }
        super.connect(wsUri);
    }

    /**
     * Connects again to the last address; does nothing while that socket is still open.
     */
    public void connect() {
        connect(socketUrl);
    }

    /**
     * Uses a new address (new session after login): an open connection moves to it at once,
     * otherwise the next connect() uses it.
     */
    public void resetUrl(String url) {
        // When not connected, the address is only stored, even if null; nothing opens until
        // connect() or ensureConnected() is called.
        if (isConnected()) {
            connect(url);
        } else {
            socketUrl = url;
        }
    }

    /**
     * Reopens with the remembered address only when the parent reports that no connection is open.
     */
    public void ensureConnected() {
        if (!isConnected()) {
            connect();
        }
    }

    /**
     * Closes the connection; connect() opens it again.
     */
    public void close() {
        closeNormally();
    }

    /**
     * Closes the connection for good: no callbacks and no retries afterwards.
     */
    public void disconnect() {
        closeNormally();
        destroy();
    }

    /** 心跳：{"cmd":"ping"} */
    public void sendHeartbeat() {
        sendPing();
    }

    public void sendChat(String type, String msg, boolean jumpIcon) {
        // jumpIcon goes out as 1 or 0, not as a JSON boolean, and the message id is generated
        // here.
        sendCmd("sendMsg", "type", type, "msg", msg, "msgId", newMsgId(), "jumpIcon", jumpIcon ? 1 : 0);
    }

    public void sendRaw(String text, String msgId) {
        // Unlike sendChat, no type or jumpIcon is sent, and the caller supplies msgId.
        sendCmd("sendMsg", "msg", text, "msgId", msgId);
    }

    /** 普通弹幕 */
    public void sendDanmu(String type, String msg) {
        sendCmd("sendBarrage", "type", type, "msg", msg, "msgId", newMsgId());
    }

    /** 房间活动的弹幕 */
    public void sendBarrage(String type, String msg) {
        sendCmd("sendActBarrage", "type", type, "msg", msg, "msgId", newMsgId());
    }

    /** 广播（全站横幅） */
    public void sendBroadcast(String msg) {
        sendCmd("sendBroadCast", "msg", msg, "msgId", newMsgId());
    }

    public void sendBroadcast(String ridTo, String msgId) {
        // This overload sends no msg text, only the target room and the caller's msgId.
        sendCmd("sendBroadCast", "ridTo", ridTo, "msgId", msgId);
    }

    public void sendGift(String giftId, int count, String msgId, int jumpIcon) {
        sendCmd("sendGift", "giftId", giftId, "giftNum", count, "msgId", msgId, "jumpIcon", jumpIcon);
    }

    public void sendGiftWithNote(String giftId, int count, String msgId, int jumpIcon, String note) {
        sendCmd("sendGift", "giftId", giftId, "giftNum", count, "msgId", msgId, "jumpIcon", jumpIcon, "note", note);
    }

    /** 连击礼物 */
    public void sendBulk(String giftId, int comboId, String count, int jumpIcon, String msgId) {
        // giftNum is a string here, while sendGift sends it as an int; comboId is sent alongside
        // it.
        sendCmd("sendGift", "giftId", giftId, "comboId", comboId, "giftNum", count, "jumpIcon", jumpIcon, "msgId", msgId);
    }

    /** 送给另一个房间（ridTo）的礼物 */
    public void sendFull(String giftId, int count, String ridTo, int jumpIcon, String msgId, String extra) {
        sendCmd("sendGift", "giftId", giftId, "giftNum", count, "ridTo", ridTo, "jumpIcon", jumpIcon,
                "msgId", msgId, "extra", extra);
    }

    public void sendTopic(String topic) {
        sendCmd("sendTopic", "topic", topic);
    }

    /** 任意指令，pars 为它的参数 */
    public void sendCommand(String cmd, String pars) {
        // pars goes out as one string value; any structure inside it is for the caller to build.
        sendCmd(cmd, "pars", pars);
    }

    public void sendSignal(String sig) {
        sendCmd("signal", "sig", sig);
    }

    /** 原样发送的文本帧 */
    public void sendMessageText(String text) {
        sendText(text);
    }

    /** 鲜花 socket：送出首次的免费花 */
    public void sendFirstFlower() {
        // Sends only the cmd key, as {"cmd":"sendFirstFlower"}.
        sendCmd("sendFirstFlower");
    }

    /** NOTICE_ROOM 或 NOTICE_SHARE */
    public void sendNotice(String type) {
        sendCmd("sendNotice", "type", type);
    }

    public void sendExtra(String purpose) {
        sendCmd("sendExtra", "purpose", purpose);
    }

    /** 踢出房间 */
    public void kickUser(String uid) {
        sendCmd("ti", "uid", uid);
    }

    /** 禁言 */
    public void banUser(String uid) {
        sendCmd("ban", "uid", uid);
    }

    public void unbanUser(String uid) {
        sendCmd("unBan", "uid", uid);
    }

    /**
     * uid "42" at millisecond 1234 gives "42_1234"; two calls in the same millisecond produce the
     * same id.
     */
    private static String newMsgId() {
        return UserInfoConfig.getInstance().id + "_" + System.currentTimeMillis();
    }

    /** names and values alternate: "msg", text, "msgId", id, ... */
    private void sendCmd(String cmd, Object... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            // Reads params in name/value pairs, and a trailing name with no value is skipped: with
            // ("msg", "hi", "x") the loop stops at i = 2, so "x" never reaches the object.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // org.json's put removes the key when the value is null, so a null msg leaves msg
                // out of the frame instead of writing null.
                json.put((String) params[i], params[i + 1]);
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
            return;
        }
        sendText(json.toString());
    }

    private void sendText(String text) {
        // The check happens at send time, so a frame built while connected is still dropped if the
        // socket has closed since; there is no queue to send it later.
        if (!isConnected()) {
            Logger.info(TAG, "not connected, dropped: " + text);
            return;
        }
        send(text);
    }
}
