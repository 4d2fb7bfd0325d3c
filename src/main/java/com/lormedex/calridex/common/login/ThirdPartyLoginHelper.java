/*
 * Wraps the Umeng authorisation callbacks in one Observable per platform and maps each platform's
 * answer map to a PaymentInfo. The host activity must forward onActivityResult here for the
 * platform screen's answer to reach the SDK. It must also call release when leaving, so that a
 * waiting subscriber is completed.
 */
package com.lormedex.calridex.common.login;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;

/**
 * QQ、微信、微博授权登录（友盟分享 SDK）：授权得到的平台用户作为 {@link PaymentInfo} 发出。
 * 用户取消授权时不发出用户，直接结束。
 */
public class ThirdPartyLoginHelper {

    private final Activity activity;
    /**
     * Holds only the emitter of the latest subscription; each new subscription replaces it.
     */
    private ObservableEmitter<Map<String, String>> pending;

    public ThirdPartyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public Observable<PaymentInfo> loginQq() {
        return authorize(SHARE_MEDIA.QQ).map(data -> new PaymentInfo(data.get("openid"), data.get("accessToken"),
                null, data.get("iconurl"), data.get("name"), null));
    }

    public Observable<PaymentInfo> loginWechat() {
        return authorize(SHARE_MEDIA.WEIXIN).map(data -> new PaymentInfo(data.get("openid"), data.get("accessToken"),
                data.get("unionid"), data.get("iconurl"), data.get("name"), null));
    }

    public Observable<PaymentInfo> loginWeibo() {
        return authorize(SHARE_MEDIA.SINA).map(data -> new PaymentInfo(data.get("uid"), null,
                null, data.get("iconurl"), data.get("name"), data.get("accessToken")));
    }

    /** Hands the result of a platform's authorisation screen to the SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /** Ends an authorisation still waiting, so nothing is left waiting on it. */
    public void release() {
        if (pending != null && !pending.isDisposed()) {
            pending.onComplete();
        }
        pending = null;
    }

    private Observable<Map<String, String>> authorize(SHARE_MEDIA platform) {
        // Cold: nothing runs until subscription, and each subscriber starts its own authorisation
        // screen.
        return Observable.create(emitter -> {
            pending = emitter;
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                    // An answer that arrives after disposal is dropped by the emitter instead of
                    // throwing.
                    emitter.onNext(data);
                    emitter.onComplete();
                }

                @Override
                public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                    // tryOnError drops the error when the subscriber is already gone, rather than
                    // passing it to RxJava's global error handler.
                    emitter.tryOnError(throwable);
                }

                @Override
                public void onCancel(SHARE_MEDIA media, int action) {
                    // Completing without a value means map never runs and the subscriber sees only
                    // onComplete, so callers must treat a completion without a PaymentInfo as a
                    // cancel.
                    emitter.onComplete();
                }
            });
        });
    }
}
