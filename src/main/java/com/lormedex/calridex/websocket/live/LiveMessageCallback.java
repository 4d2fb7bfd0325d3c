package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.danmu.DanmuBase.DanmakuEvent;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.model.Result;

import org.json.JSONObject;

/**
 * <p/>
 * Description: 消息通知相关回调
 */
public interface LiveMessageCallback extends WebSocketCallback {

    /**
     * Room state changes, with no payload.
     */
    public void onRoomOpened();

    public void onRoomClosed();

    /**
     * These receive parsed beans; the *JsonReceived methods below receive the raw JSONObject by
     * category.
     */
    public void onMessageSent(OnSendMsgBean data);

    public void onUserShared(OnUserShareBean data);

    public void onSendGifReceived(OnSendGifBean data);

    public void onLoginReceived(OnLoginBean data);

    public void onDanmuReceived(DanmakuEvent event);

    public void onResultReceived(Result result);

    public void onFollowJsonReceived(JSONObject data);

    public void onGiftJsonReceived(JSONObject data);

    public void onLevelJsonReceived(JSONObject data);

    public void onAlertJsonReceived(JSONObject data);

    public void onUserJsonReceived(JSONObject data);

    public void onRoomJsonReceived(JSONObject data);

    public void onSystemJsonReceived(JSONObject data);

    public void onPrivilegeJsonReceived(JSONObject data);

    public void onJsonReceived(final JSONObject data);

    public void onTextReceived(String text);

    public void onCommandReceived(String cmd);

    /**
     * These take the same clazz, type, reason and msg fields as onError2.
     */
    public void onAlertReceived(String clazz, String type, String reason, String msg);

    public void onGiftNotified(String clazz, String type, String reason, String msg);

    public void onUserNoticeReceived(String clazz, String type, String reason, String msg);

    public void onRoomInfoReceived(String clazz, String type, String reason, String msg);

    /**
     * Every value arrives as a String.
     */
    public void onRankUpdated(String rank, String listIp, String listPort, String restaurants, String light, String starNum, String starName, String prizeNum);

    /**
     * giftCount is the only numeric parameter.
     */
    public void onBroadcastReceived(String back_broadcasting, String cover_url, String clazz, String type, String reason, String msg, int giftCount);

    public void onStatusChanged(boolean blinking, String type, String back_broadcasting, String cover_url, String clazz, String purpose, String reason, String msg);

    /**
     * Gift, number and combo values arrive as strings.
     */
    public void onNoticeReceived(String giftId, String giftNum, String comboId, String count, String sendNickname);
}
