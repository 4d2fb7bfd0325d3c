/*
 * Turns each text frame from a room socket into calls. dispatch parses on the caller's thread;
 * then, on the main thread, it either routes an error through handleError or publishes the result
 * with dispatchResult and passes the data object to whichever callback type is still reachable.
 * Live-room callbacks and flower callbacks each have their own switch table. Unknown commands go
 * to onResultReceived on the live side and are ignored on the flower side.
 */
package com.lormedex.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lormedex.calridex.danmu.DanmuBase.DanmakuEvent;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.model.Result;
import com.lormedex.calridex.websocket.live.FlowerSocketCallback;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.lormedex.calridex.websocket.live.WebSocketCallback;
import com.lormedex.net.result.EventNames;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.util.JsonUtil;

/**
 * 房间 websocket 收到的消息分发：每条 {"cmd", "errno", "msg", "data"} 在主线程上
 * 发到 MessageCenter（按 cmd），并交给回调里处理该 cmd 的方法；errno 非 0 的是该 cmd 的错误，
 * 走 {@link WebSocketCallback#onCommandError}（错误码、说明、cmd、原文）和 "ON_ERROR"。
 * <p>
 * 回调方法的名字与它处理的 cmd 不一致，对应关系见 {@link #deliver(LiveMessageCallback, Result, JSONObject)}。
 */
public class MessageDispatcher extends EventNames {

    private static final String TAG = "MessageDispatcher";

    /**
     * Weak, so a closed room's callback can be collected; after that, frames still reach
     * dispatchResult but no callback method.
     */
    private final WeakReference<? extends WebSocketCallback> callbackRef;
    /**
     * Bound to the main looper, so every callback call runs on the UI thread whatever thread the
     * socket reads on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MessageDispatcher(WeakReference<? extends WebSocketCallback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    /**
     * Parses one text frame on the calling thread and delivers it on the main thread. A frame
     * that is not such JSON is logged and dropped.
     */
    public void dispatch(final String text) {
        final Result rs;
        final JSONObject data;
        try {
            // The text is parsed twice: first as a JSONObject, which rejects non-JSON before
            // anything else runs, then into Result to get cmd, errno and msg.
            JSONObject json = new JSONObject(text);
            rs = JsonUtil.getInstance().fromJson(text, Result.class);
            // A frame with no data object gets an empty one, so later optString calls return ""
            // and optInt returns 0 instead of failing.
            data = json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject();
        } catch (JSONException | RuntimeException e) {
            Logger.error(TAG, "not a message: " + text, e);
            return;
        }
        // Frames without a cmd are dropped without a log entry; this also keeps a null cmd out of
        // the switch, where it would throw.
        if (TextUtils.isEmpty(rs.cmd)) {
            return;
        }
        mainHandler.post(() -> {
            // errno is checked inside the posted task, so errors and results keep the order their
            // frames arrived in.
            if (rs.errno != 0) {
                handleError(text);
                return;
            }
            // Published before the callback runs, so dispatchResult sees the command even when the
            // callback is gone.
            dispatchResult(rs, text);
            WebSocketCallback callback = callbackRef.get();
            // A callback that implements both interfaces is treated only as LiveMessageCallback,
            // because that branch is tested first.
            if (callback instanceof LiveMessageCallback) {
                deliver((LiveMessageCallback) callback, rs, data);
            } else if (callback instanceof FlowerSocketCallback) {
                deliver((FlowerSocketCallback) callback, rs.cmd, data);
            }
        });
    }

    @Override
    public void handleError(String content) {
        // Re-reads the raw text instead of reusing the parsed Result, so it also works when called
        // directly with a frame string.
        Result rs = JsonUtil.getInstance().fromJson(content, Result.class);
        dispatchError(rs, content);
        WebSocketCallback callback = callbackRef.get();
        // With no reachable callback, only dispatchError sees the error.
        if (callback != null) {
            callback.onCommandError(String.valueOf(rs.errno), rs.msg, rs.cmd, content);
        }
    }

    private void deliver(LiveMessageCallback callback, Result rs, JSONObject d) {
        // Case labels are EventNames constants; a cmd that matches none falls to default.
        switch (rs.cmd) {
            case ON_INIT_ROOM:
                // Missing keys come back from optString as empty strings, never null.
                callback.onInitRoom(d.optString("uid"), d.optString("type"), d.optString("uName"),
                        d.optString("uPhoto"), d.optString("couponIdentifier"), d.optString("nickName"),
                        d.optString("privilege"), d.optString("rank"));
                break;
            case ON_LOGIN:
                callback.onLoginReceived(bean(d, OnLoginBean.class));
                break;
            case ON_LOGOUT:
                callback.onLogoutReceived(d.optString("uid"), d.optString("type"), d.optString("uName"),
                        d.optString("uPhoto"), d.optString("couponIdentifier"), d.optString("nickName"),
                        d.optInt("onlineNumber"));
                break;
            case ON_SEND_MSG:
                // bean converts the whole data object into the typed model through JsonUtil.
                callback.onMessageSent(bean(d, OnSendMsgBean.class));
                break;
            case ON_SEND_GIFT:
                callback.onSendGifReceived(bean(d, OnSendGifBean.class));
                break;
            case ON_VIDEO_UNPUBLISH:
                callback.onVideoUnpublished();
                break;
            case ON_VIDEO_PUBLISH:
                // Gets the raw data object; no model is built for this command.
                callback.onVideoPublished(d);
                break;
            case ON_SEND_FLOWER:
                callback.onFlowerSent();
                break;
            // (operator uid, operator nickname, uid, nickname) of the user acted on
            case ON_TI:
                callback.onUserKicked(d.optString("operatorUid"), d.optString("operatorNickname"),
                        d.optString("uid"), d.optString("nickname"));
                break;
            case ON_BAN:
                callback.onUserBanned(d.optString("operatorUid"), d.optString("operatorNickname"),
                        d.optString("uid"), d.optString("nickname"), d.optString("time"));
                break;
            case ON_UN_BAN:
                callback.onUserUnbanned(d.optString("operatorUid"), d.optString("operatorNickname"),
                        d.optString("uid"), d.optString("nickname"));
                break;
            case ON_SET_ADMIN:
                callback.onAdminSet(d.optString("operatorUid"), d.optString("operatorNickname"),
                        d.optString("uid"), d.optString("nickname"));
                break;
            case ON_UNSET_ADMIN:
                callback.onAdminUnset(d.optString("operatorUid"), d.optString("operatorNickname"),
                        d.optString("uid"), d.optString("nickname"));
                break;
            case ON_TI_MODERATOR:
                callback.onModeratorKicked(d.optString("msg"));
                break;
            case ON_BLOCK_ACCESS:
                callback.onAccessBlocked(d.optString("msg"));
                break;
            case ON_USER_ATTENTION:
                // isNew is read with optBoolean, so a missing key counts as false.
                callback.onUserFollowed(d.optBoolean("isNew"), d.optString("uid"), d.optString("type"),
                        d.optString("isSc"), d.optString("nickname"), d.optString("level"),
                        d.optString("familyMedal"), d.optString("medals"));
                break;
            case ON_USER_SHARE:
                callback.onUserShared(bean(d, OnUserShareBean.class));
                break;
            // Three commands share one method that receives only data, so the cmd itself is not
            // passed along.
            case ON_SEND_BARRAGE:
            case ON_NEW_BULLET_BARRAGE:
            case ON_BROAD_CAST:
                callback.onJsonReceived(d);
                break;
            case ON_ACT_BULLET_BARRAGE:
                // The DanmakuEvent is built from the data object here, on the main thread.
                callback.onDanmuReceived(new DanmakuEvent(d));
                break;
            case ON_NEW_REWARDS:
                callback.onRewardsJsonReceived(d);
                break;
            case ON_REFRESH_ONLINE_NUM:
                callback.onOnlineCountJsonReceived(d);
                break;
            case ON_NEW_HOT_RANK:
                callback.onHotRankJsonReceived(d);
                break;
            case ON_MODERATOR_LEVEL_INCREASE:
                callback.onModeratorLevelJsonReceived(d);
                break;
            // Both level commands are delivered the same way.
            case ON_USER_LEVEL_UP:
            case ON_USER_LEVEL_INCREASE:
                callback.onUserLevelJsonReceived(d);
                break;
            case ON_SYSTEM_MSG:
                callback.onAlertJsonReceived(d);
                break;
            default:
                // Commands with no method of their own (PK, boxes, ...) reach their observers
                // through MessageCenter; the callback sees the result too.
                callback.onResultReceived(rs);
                break;
        }
    }

    private void deliver(FlowerSocketCallback callback, String cmd, JSONObject d) {
        // Only two commands reach a flower callback, and ON_SEND_FLOWER is handled the same way as
        // on the live side.
        switch (cmd) {
            case ON_FIRST_SEND_FLOWER:
                callback.onFirstFlowerReceived(bean(d, OnSendFirstFlowerBean.class));
                break;
            case ON_SEND_FLOWER:
                callback.onFlowerSent();
                break;
            // Other commands stay silent here; they have already gone through dispatchResult.
            default:
                break;
        }
    }

    /**
     * Serialises data back to a JSON string and lets JsonUtil map that string onto type.
     */
    private static <T> T bean(JSONObject data, Class<T> type) {
        return JsonUtil.getInstance().fromJson(data.toString(), type);
    }
}
