/*
 * Private messaging on the IM. checkCanChat asks the server whether uid may be messaged, and only
 * then should startConversation open the chat. startConversation first stores the peer's nickname
 * and picture in RongUserCache for the conversation list. Unread changes are posted as sticky
 * events, so a screen that subscribes later still gets the latest count.
 */
package com.gj.rong.manager;

import android.content.Context;

import com.gj.rong.RongUserCache;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.event.UnreadCountEvent;
import com.lormedex.calridex.common.http.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import cn.lormedex.calridex.app.config.ApiUrls;
import io.reactivex.Observable;
import io.rong.imkit.RongIM;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 私信（融云 IM）：先问服务端能否私信，再打开与对方的会话；未读数变化以粘性 UnreadCountEvent 发出。
 */
public class RongChatManager {

    /** 服务端：能否私信 uid */
    private static final String CHECK_CHAT = "/message/checkCanChat";

    private static final RongChatManager instance = new RongChatManager();

    public static RongChatManager getInstance() {
        return instance;
    }

    public Observable<ChatCheckResult> checkCanChat(String uid) {
        // fromCallable builds the request only when subscribed, so every subscription sends a new
        // request; uid is added to the query string as given.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(CHECK_CHAT) + "?uid=" + uid;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(ChatCheckResult.class))
                .map(response -> (ChatCheckResult) response.data)
                .compose(new SchedulerTransformer<>())
                .onErrorResumeNext(new ErrorHandler<>(CHECK_CHAT));
    }

    /** 打开与 uid 的私聊会话；昵称和头像先记下，会话页显示用。 */
    public void startConversation(Context context, String uid, String nick, String headPic) {
        // Caching comes first, so the conversation list can show the nickname.
        RongUserCache.getInstance().cacheUser(uid, nick, headPic);
        RongIM.getInstance().startPrivateChat(context, uid, nick);
    }

    /** IM 报告未读私信数变化时调用。 */
    public void onUnreadCountChanged(int count) {
        // postSticky keeps the last count, and new subscribers receive it at once.
        EventBus.getDefault().postSticky(new UnreadCountEvent(count));
    }
}
