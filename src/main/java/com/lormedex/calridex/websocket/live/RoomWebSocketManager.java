/*
 * Keeps one manager per room id, each holding a message client and a flower client, and points the
 * static current instance at the room chosen last. switchRoom picks or creates the manager for a
 * room, and that manager fetches its two clients from WebSocketClientPool under the room id plus
 * "m" or "f". connect, restart and reconnect then start both clients against a WebSocketAddress,
 * which is stored so reconnect can reuse it. Every send method goes through the message client
 * except sendFirstFlower, which uses the flower client. release destroys a room's manager unless
 * setEnabled(false) asked to skip one release.
 */
package com.lormedex.calridex.websocket.live;

import android.content.Context;

import com.lormedex.calridex.live.model.WebSocketAddress;
import com.lormedex.calridex.websocket.LiveSocketClient;

import java.util.Hashtable;

/**
 * <p/>
 * Description 房间相关的socket管理功能<br>
 * <p>
 * 用于房间内socket链接的管理，每个房间有消息和鲜花2个socket，<br>
 * 根据房间id对socket进行隔离。 <br>
 */
public class RoomWebSocketManager {

    /**
     * The current room's manager; getInstance returns it and switchRoom replaces it.
     */
    private static volatile RoomWebSocketManager sInstance = new RoomWebSocketManager();
    /**
     * 按房间id缓存的实例
     */
    private static Hashtable<String, RoomWebSocketManager> instances = new Hashtable<>();

    // 房间相关
    public boolean enabled = true;

    private LiveWebSocketClient msgSocket;
    private LiveWebSocketClient flowerSocket;

    private WebSocketAddress address;
    private String roomId;
    private String msgRoomKey;
    private String flowerRoomKey;

    private RoomWebSocketManager() {

    }

    public static synchronized RoomWebSocketManager getInstance() {
        return sInstance;
    }

    /**
     * 切换房间
     *
     * @param roomId
     */
    public void switchRoom(String roomId, Context context) {
        // Although it is called on an instance, this changes the static current instance, so later
        // getInstance calls return roomId's manager. Calling switchRoom("12") twice reuses one
        // manager and runs setupRoom again.
        if (instances.get(roomId) != null) {
            sInstance = instances.get(roomId);
        } else {
            sInstance = new RoomWebSocketManager();
            instances.put(roomId, sInstance);
        }
        sInstance.setupRoom(roomId, context);
    }

    protected void setupRoom(String roomId, Context context) {
        this.roomId = roomId;
        msgRoomKey = roomId + "m";
        flowerRoomKey = roomId + "f";
        // A room id always maps to the same two pool keys; for example, room "12" uses "12m" and
        // "12f".
        msgSocket = WebSocketClientPool.getInstance().getClient(msgRoomKey, context);
        flowerSocket = WebSocketClientPool.getInstance().getClient(flowerRoomKey, context);
    }

    /**
     * The ip, port and room id fill start's host, port and roomId parameters, and so go into the
     * URL format.
     */
    public void connect(WebSocketAddress dnsData) {
        this.address = dnsData;
        // A connected client is stopped first; start then clears its stopped flag and connects
        // anew.
        if (msgSocket.getSocket().connected) {
            msgSocket.stop();
        }
        msgSocket.start(address.msgIp, address.msgPort, roomId);
        if (flowerSocket.getSocket().connected) {
            flowerSocket.stop();
        }
        flowerSocket.start(address.flowerIp, address.flowerPort, roomId);
        msgSocket.startHeartbeat();
        flowerSocket.startHeartbeat();
    }

    public void restart(WebSocketAddress dnsData) {
        this.address = dnsData;
        if (msgSocket.getSocket().connected) {
            msgSocket.stop();
        }
        // Same sequence as connect, but through each client's restart instead of start.
        msgSocket.restart(address.msgIp, address.msgPort, roomId);
        if (flowerSocket.getSocket().connected) {
            flowerSocket.stop();
        }
        flowerSocket.restart(address.flowerIp, address.flowerPort, roomId);
        msgSocket.startHeartbeat();
        flowerSocket.startHeartbeat();
    }

    /**
     * Does nothing until connect or restart has stored an address; running clients are not stopped
     * first.
     */
    public void reconnect() {
        if (address == null) {
            return;
        }
        msgSocket.start(address.msgIp, this.address.msgPort, roomId);
        flowerSocket.start(address.flowerIp, this.address.flowerPort, roomId);
        msgSocket.startHeartbeat();
        flowerSocket.startHeartbeat();
    }

    /**
     * Needs an address from connect or restart, since it writes into it. Only the message client
     * is restarted, and the new ip is kept for later reconnect calls.
     */
    public void updateMsgIp(String ip) {
        this.address.msgIp = ip;
        msgSocket.start(address.msgIp, this.address.msgPort, roomId);
        msgSocket.startHeartbeat();
    }

    public void disconnect() {
        msgSocket.stop();
        flowerSocket.stop();
    }


    /**
     * With enabled false, the release is skipped once and enabled is set back. For example,
     * setEnabled(false), release("12"), release("12") destroys the room only on the second call.
     * The flag read is this instance's, not the released room's.
     */
    public void release(String roomId) {
        if (enabled) {
            if (instances.get(roomId) != null) {
                instances.get(roomId).destroy();
                instances.remove(roomId);
            }
        } else {
            enabled = true;
        }
    }

    /**
     * 单次销毁房间
     */
    protected void destroy() {
        // Both clients are stopped before they are released and their pool entries removed, so
        // neither a reconnect nor a heartbeat stays scheduled.
        disconnect();
        msgSocket.release();
        flowerSocket.release();
        WebSocketClientPool.getInstance().removeClient(msgRoomKey);
        WebSocketClientPool.getInstance().removeClient(flowerRoomKey);
    }

    public void setEnabled(boolean status) {
        enabled = status;
    }

    /**
     * 以下新加socket的工具方法
     */

    public void sendChat(String msg, String msgId, boolean jumpIcon) {
        // The send methods here forward to the message client's socket and need setupRoom to have
        // run.
        msgSocket.getSocket().sendChat(msg, msgId, jumpIcon);
    }

    public void sendCommand(String cmd, String pars) {
        msgSocket.getSocket().sendCommand(cmd, pars);
    }

    public void sendRaw(String text, String msgId) {
        msgSocket.getSocket().sendRaw(text, msgId);
    }

    public void sendSignal(String sig) {
        msgSocket.getSocket().sendSignal(sig);
    }

    public void sendBroadcast(String ridTo, String msgId) {
        msgSocket.getSocket().sendBroadcast(ridTo, msgId);
    }

    public void sendGift(String giftId, int count, String msgId, int jumpIcon) {
        msgSocket.getSocket().sendGift(giftId, count, msgId, jumpIcon);
    }

    public void sendGiftWithNote(String giftId, int count, String msgId, int jumpIcon, String note) {
        msgSocket.getSocket().sendGiftWithNote(giftId, count, msgId, jumpIcon, note);
    }

    public void sendBulk(String giftId, int commboId, String count, int jumpIcon, String msgId) {
        msgSocket.getSocket().sendBulk(giftId, commboId, count, jumpIcon, msgId);
    }

    public void sendFull(String giftId, int count, String ridTo, int jumpIcon, String msgId, String extra) {
        msgSocket.getSocket().sendFull(giftId, count, ridTo, jumpIcon, msgId, extra);
    }

    public void sendTopic(String msgId) {
        msgSocket.getSocket().sendTopic(msgId);
    }


    public void sendDefault() {
        msgSocket.getSocket().sendTopic(LiveSocketClient.DEFAULT_TOPIC);
    }

    public void sendMessageText(String text) {
        msgSocket.getSocket().sendMessageText(text);
    }

    /**
     * The only send that uses the flower socket.
     */
    public void sendFirstFlower() {
        flowerSocket.getSocket().sendFirstFlower();
    }

    public void sendNotice(String info) {
        msgSocket.getSocket().sendNotice(info);
    }

    public void sendExtra(String purpose) {
        msgSocket.getSocket().sendExtra(purpose);
    }

}
