/*
 * Sends analytics and user reports. uploadPerformance and uploadStat stamp a UserAction with type
 * "pfm" or "stat", serialize it to JSON, sign it with the current time in seconds, and GET it to
 * AppUrls.STAT_URL on an io thread. Both are fire-and-forget: an EmptyObserver subscribes, so
 * results and errors are discarded. uploadUserInfo instead returns a cold Observable that uploads
 * a FeedbackRequest with an optional file only when the caller subscribes.
 */
package com.lormedex.calridex.common.http;

import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.SignUtils;
import com.lormedex.calridex.common.http.request.FeedbackRequest;
import com.lormedex.calridex.common.http.request.TokenRequest;
import com.lormedex.calridex.library.bitmap.DeviceUtils;
import com.lormedex.calridex.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.lonzh.lib.network.EmptyObserver;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.util.JsonUtil;

public class StatUploader {
    
    public static void uploadPerformance(final UserAction userAction) {
        // Subscribes immediately; the caller gets nothing back and cannot tell whether the upload
        // succeeded.
        Observable.just(userAction)
        	.map(action -> buildPfmBody(action))
        	.map(content -> buildPfmRequest(content))
        	.flatMap(ApiClient.getInstance()::get)
        	.subscribeOn(Schedulers.io())
        	.subscribe(new EmptyObserver());
    }

    private static String buildPfmBody(UserAction action) throws Exception {
        // Overwrites the type field on the caller's UserAction object before serializing it.
        action.type = "pfm";

        return JsonUtil.getInstance().toJson(action);
    }

    private static TokenRequest buildPfmRequest(String content) throws Exception {
        // Seconds since epoch: 1234567890123 ms becomes "1234567890". The same string is signed
        // and sent as time, so the two must match for the signature to check.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String token = SignUtils.sign(content, time);

        TokenRequest request = new TokenRequest();
        request.url = AppUrls.STAT_URL;
        request.token = token;
        request.time = time;
        request.data = content;
        
        return request;
    }

    public static void uploadStat(final UserAction userAction) {
        Observable.just(userAction)
        	.map(action -> buildStatBody(action))
        	.map(content -> buildStatRequest(content))
        	.flatMap(ApiClient.getInstance()::get)
        	.subscribeOn(Schedulers.io())
        	.subscribe(new EmptyObserver());
    }

    private static String buildStatBody(UserAction action) throws Exception {
        action.type = "stat";

        return JsonUtil.getInstance().toJson(action);
    }

    /**
     * Same as buildPfmRequest; only the type written into the body differs.
     */
    private static TokenRequest buildStatRequest(String content) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String token = SignUtils.sign(content, time);

        TokenRequest request = new TokenRequest();
        request.url = AppUrls.STAT_URL;
        request.token = token;
        request.time = time;
        request.data = content;
        
        return request;
    }

    public static Observable<String> uploadUserInfo(String event, String path, int type) {
        // Arguments are captured when this is called, but the request is built and uploaded on an
        // io thread only after subscription.
        return Observable.fromCallable(() -> buildUserInfoRequest(path, type, event))
        	.flatMap(ApiClient.getInstance()::upload)
        	.subscribeOn(Schedulers.io());
    }

    private static FeedbackRequest buildUserInfoRequest(String path, int type, String event) throws Exception {
        FeedbackRequest request = new FeedbackRequest();
        request.url = ApiConstants.BASE_URL + "user/reportUserInfo";
        
        // A null path sends the report without a file.
        if (null != path) {
            request.file = new File(path);
        }
        
        request.type = type;
        request.content = event;
        
        try {
            // The device name is URL-encoded. If encoding fails the exception is swallowed and
            // deviceId stays unset, while the report still goes out.
            request.deviceId = URLEncoder.encode(DeviceUtils.getDeviceName(), "UTF-8");
        } catch (Exception e) {
            // ignore it
        }
        
        request.uid = UserInfoConfig.getInstance().id;
        
        return request;
    }
}
