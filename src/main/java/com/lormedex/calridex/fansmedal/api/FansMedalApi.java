/*
 * Each call builds its request inside fromCallable, so the URL is resolved only when the
 * Observable is subscribed. The request is posted through ApiClient, and the response is turned
 * into beans or a checked BaseResponse. SchedulerTransformer is then applied, and errors go to an
 * ErrorHandler tagged with the path. Wearing and taking off share medalCall and differ only in the
 * path. Nothing is built or sent before subscription.
 */
package com.lormedex.calridex.fansmedal.api;

import cn.lormedex.calridex.app.config.ApiUrls;

import com.lormedex.calridex.common.http.ErrorHandler;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 当前用户的粉丝勋章：分页列表，佩戴，取下。
 */
public final class FansMedalApi {

    public static final String MEDAL_LIST = "/fansMedal/list";
    public static final String WEAR_MEDAL = "/fansMedal/wear";
    public static final String TAKE_OFF_MEDAL = "/fansMedal/takeOff";
    public static final String ROOM_MEDALS = "/fansMedal/room";
    /** 接口错误码：用户已不再拥有这枚勋章 */
    public static final int MEDAL_NOT_HELD = 40404;

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final FansMedalApi instance = new FansMedalApi();

    private FansMedalApi() {
    }

    public static FansMedalApi getInstance() {
        return instance;
    }

    /** 第 page 页（从 1 起）的勋章，佩戴中的在最前 */
    public Observable<List<FansMedalBean>> fetchMedals(int page) {
        // Page numbers are sent as given; nothing here checks that they start at 1.
        return Observable.fromCallable(() -> {
            PageRequest request = new PageRequest();
            request.url = ApiUrls.getUrl(MEDAL_LIST);
            request.page = page;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ListTransformer<>(FansMedalBean.class))
        .map(response -> response.data)
        .compose(new SchedulerTransformer<>())
        .onErrorResumeNext(new ErrorHandler<>(MEDAL_LIST));
    }

    /** 直播间输入栏的勋章面板：全部勋章、佩戴中的，以及主播 mid 是否有粉丝团 */
    public Observable<FansMedalListBean> fetchRoomMedals(String mid) {
        return Observable.fromCallable(() -> {
            RoomRequest request = new RoomRequest();
            request.url = ApiUrls.getUrl(ROOM_MEDALS);
            request.mid = mid;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ObjectTransformer<>(FansMedalListBean.class))
        .map(response -> (FansMedalListBean) response.data)
        .compose(new SchedulerTransformer<>())
        .onErrorResumeNext(new ErrorHandler<>(ROOM_MEDALS));
    }

    /** 佩戴这枚勋章（同时取下正佩戴的） */
    public Observable<BaseResponse> wearMedal(String medalId) {
        return medalCall(WEAR_MEDAL, medalId);
    }

    /** 取下这枚勋章 */
    public Observable<BaseResponse> takeOffMedal(String medalId) {
        return medalCall(TAKE_OFF_MEDAL, medalId);
    }

    /**
     * Shared by wearMedal and takeOffMedal: the path picks the action, and the ErrorHandler gets
     * the same path.
     */
    private Observable<BaseResponse> medalCall(String path, String medalId) {
        return Observable.fromCallable(() -> {
            MedalRequest request = new MedalRequest();
            request.url = ApiUrls.getUrl(path);
            request.medalId = medalId;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer<>())
        .onErrorResumeNext(new ErrorHandler<>(path));
    }

    /**
     * The public field is the parameter carried with the posted request; url is inherited from
     * BaseRequest.
     */
    static class PageRequest extends BaseRequest {
        public int page;
    }

    static class RoomRequest extends BaseRequest {
        public String mid;
    }

    static class MedalRequest extends BaseRequest {
        public String medalId;
    }
}
