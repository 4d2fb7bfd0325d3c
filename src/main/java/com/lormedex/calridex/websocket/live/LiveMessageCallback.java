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
     * The anchor's video stopped, and a flower was sent; neither carries a payload.
     */
    public void onVideoUnpublished();

    public void onFlowerSent();

    /**
     * These receive parsed beans; the methods below that take a JSONObject receive the raw data.
     */
    public void onMessageSent(OnSendMsgBean data);

    public void onUserShared(OnUserShareBean data);

    public void onSendGifReceived(OnSendGifBean data);

    public void onLoginReceived(OnLoginBean data);

    public void onDanmuReceived(DanmakuEvent event);

    public void onResultReceived(Result result);

    public void onHotRankJsonReceived(JSONObject data);

    public void onRewardsJsonReceived(JSONObject data);

    public void onModeratorLevelJsonReceived(JSONObject data);

    public void onAlertJsonReceived(JSONObject data);

    public void onUserJsonReceived(JSONObject data);

    public void onOnlineCountJsonReceived(JSONObject data);

    public void onVideoPublished(JSONObject data);

    public void onUserLevelJsonReceived(JSONObject data);

    public void onJsonReceived(final JSONObject data);

    public void onModeratorKicked(String msg);

    public void onAccessBlocked(String msg);

    /**
     * These take the operator's uid and nickname, then the uid and nickname of the user acted on.
     */
    public void onUserKicked(String operatorUid, String operatorNickname, String uid, String nickname);

    public void onUserUnbanned(String operatorUid, String operatorNickname, String uid, String nickname);

    public void onAdminSet(String operatorUid, String operatorNickname, String uid, String nickname);

    public void onAdminUnset(String operatorUid, String operatorNickname, String uid, String nickname);

    /**
     * Every value arrives as a String.
     */
    public void onInitRoom(String uid, String type, String uName, String uPhoto, String couponIdentifier, String nickName, String privilege, String rank);

    /**
     * onlineNumber is the only numeric parameter.
     */
    public void onLogoutReceived(String uid, String type, String uName, String uPhoto, String couponIdentifier, String nickName, int onlineNumber);

    public void onUserFollowed(boolean isNew, String uid, String type, String isSc, String nickname, String level, String familyMedal, String medals);

    /**
     * The operator and the user acted on, as for onUserKicked, then the ban time; every value
     * arrives as a string.
     */
    public void onUserBanned(String operatorUid, String operatorNickname, String uid, String nickname, String time);
}
