/*
 * Wraps the voice-chat room endpoints in RxJava Observables, reached through one shared singleton.
 * Every method has the same pipeline. A fromCallable builds a request object from ApiUrls.getUrl
 * and the caller's arguments, and flatMap hands it to ApiClient as a GET or a POST. A transformer
 * turns the reply into a BaseResponse, ObjectResponse or ListResponse, and for the last two a map
 * pulls out the typed data. onErrorResumeNext then gives any failure to an ErrorHandler labelled
 * with the endpoint path. Most chains also compose SchedulerTransformer, though where it sits
 * varies and seven methods leave it out; getActivities is the only method that writes shared
 * state, in UserInfoConfig.
 */
package com.lormedex.calridex.live.api;

import cn.lormedex.calridex.app.config.ApiUrls;

import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.http.ErrorHandler;
import com.lormedex.calridex.live.model.AudioScore;
import com.lormedex.calridex.live.model.InviteResponseBean;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveState;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.SocialInfoModel;
import com.lormedex.calridex.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.model.SocialLiveRoomInfoBean;
import com.lormedex.calridex.live.model.SocialLiveState;
import com.lormedex.calridex.live.model.SocialPKInfo;
import com.lormedex.calridex.live.model.SocialRoomAdmin;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;
import com.lormedex.calridex.live.model.http.TencentUserSign;
import com.lormedex.calridex.live.model.http.WaitingAnchor;
import com.lormedex.calridex.live.model.http.request.ApplyChatRequest;
import com.lormedex.calridex.live.model.http.request.AudioTxtRequest;
import com.lormedex.calridex.live.model.http.request.AudoConnectRequest;
import com.lormedex.calridex.live.model.http.request.ChangeSocialRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.GetAudienceRequest;
import com.lormedex.calridex.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.calridex.live.model.http.request.InviteRequest;
import com.lormedex.calridex.live.model.http.request.InviteResponseRequest;
import com.lormedex.calridex.live.model.http.request.InviteSoicalPKRequest;
import com.lormedex.calridex.live.model.http.request.LockPositionRequest;
import com.lormedex.calridex.live.model.http.request.MarkAnchorOfflineRequest;
import com.lormedex.calridex.live.model.http.request.RoomAudioStartRequest;
import com.lormedex.calridex.live.model.http.request.RoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SetAnchorMicRequest;
import com.lormedex.calridex.live.model.http.request.SetControlRequest;
import com.lormedex.calridex.live.model.http.request.SocialLiveRequest;
import com.lormedex.calridex.live.model.http.request.SocialRoomConfigRequest;
import com.lormedex.calridex.live.model.http.request.SocialRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.StartSocialLiveRequest;
import com.lormedex.calridex.live.model.http.request.TiAnchorRequest;
import com.lormedex.calridex.live.model.http.request.UnLockPositionRequest;
import com.lormedex.calridex.live.model.http.request.UnsetControlRequest;
import com.lormedex.calridex.user.api.request.SocialRankRequest;
import com.gj.basemodule.model.UserInfoConfig;
import com.h.a.j;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectResponse;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 纯语聊直播间相关Api
 */
public final class SocialRoomApi {

    /**
     * Created eagerly when the class loads. The class has no other fields, so all callers share
     * one stateless object, and each method builds a new request object every time its Observable
     * is subscribed.
     */
    private static final SocialRoomApi instance = new SocialRoomApi();
    /**
     * Private, so getInstance is the only way to reach an instance.
     */
    private SocialRoomApi() {}
    /**
     * Returns the instance made at class load, so it is never null and is the same object on every
     * call.
     */
    public static SocialRoomApi getInstance() {
        return instance;
    }

    /**
     * GETs the extra room info for room rid and emits one LiveRoomExtraInfo. rid travels as a
     * request field, not in the URL. This chain composes no SchedulerTransformer, so its threading
     * is whatever the subscriber arranges, unlike getLiveRoomInfo.
     */
    public Observable<LiveRoomExtraInfo> getExtraInfo(final String rid) {
        // fromCallable delays building the request until subscription. Each subscribe therefore
        // gets its own RoomInfoRequest, and an exception thrown while building it reaches
        // onErrorResumeNext just like a network error.
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                // getUrl resolves only the path here. The room id goes in the rid field below, not
                // into the URL string as in getLiveRoomInfo.
                request.url = ApiUrls.getUrl("/socialRoom/getExtraInfo");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(LiveRoomExtraInfo.class)).map(new Function<ObjectResponse, LiveRoomExtraInfo>() {
            @Override
            public LiveRoomExtraInfo apply(ObjectResponse response) throws Exception {
                return (LiveRoomExtraInfo) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/getExtraInfo"));
    }

    /**
     * GETs room activities by rid, with the same shape as getExtraInfo, and adds a side effect on
     * the shared user config. The path is spelled /SocialRoom/GetActivities with capitals, unlike
     * most paths in this class, and no SchedulerTransformer is composed.
     */
    public Observable<LiveRoomActivities> getActivities(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/SocialRoom/GetActivities");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(LiveRoomActivities.class)).map(new Function<ObjectResponse, LiveRoomActivities>() {
            @Override
            public LiveRoomActivities apply(ObjectResponse response) throws Exception {
                return (LiveRoomActivities) response.data;
            }
        }).doOnNext(new Consumer<LiveRoomActivities>() {
            @Override
            public void accept(LiveRoomActivities liveRoomAct) throws Exception {
                // Writes into the process-wide UserInfoConfig singleton. Other code reading
                // encourageFirstRechargeInfo sees whatever the latest successful call carried,
                // null included, because the value is copied over as it stands.
                UserInfoConfig.getInstance().encourageFirstRechargeInfo = liveRoomAct.encourageFirstRechargeInfo;
            }
        }).onErrorResumeNext(new ErrorHandler("/SocialRoom/GetActivities"));
    }

    /**
     * POSTs to /socialRoom/canILive with only the URL set on a plain BaseRequest, and emits the
     * parsed SocialLiveState. Like getExtraInfo, it composes no SchedulerTransformer.
     */
    public Observable<SocialLiveState> getSocialLiveState() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiUrls.getUrl("/socialRoom/canILive");
                return request;
            }
        }).flatMap((Function) new Function<BaseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(BaseRequest request) throws Exception {
                // This lookup uses POST, while most read-style calls in this class use get.
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ObjectTransformer(SocialLiveState.class)).map(new Function<ObjectResponse, SocialLiveState>() {
            @Override
            public SocialLiveState apply(ObjectResponse response) throws Exception {
                return (SocialLiveState) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/canILive"));
    }

    /**
     * Loads the pre-live config for room rid by GET and turns the two booleans into numeric
     * fields. For example, thirdShare=true with socialCreate=false sends socialType 1 and
     * shareType 1.
     */
    public Observable<SocialLiveConfig> getBeforeLiveConfig(final String rid, final boolean thirdShare, final boolean socialCreate) {
        return Observable.fromCallable(new Callable<SocialRoomConfigRequest>() {
            @Override
            public SocialRoomConfigRequest call() throws Exception {
                SocialRoomConfigRequest request = new SocialRoomConfigRequest();
                request.url = ApiUrls.getUrl("/socialRoom/beforeLiveConfig");
                request.rid = rid;
                // socialCreate true sends socialType 2 and false sends 1. No other value can come
                // out of this method.
                request.socialType = socialCreate ? 2 : 1;
                // shareType is assigned only when thirdShare is true. Otherwise it keeps whatever
                // default SocialRoomConfigRequest gives it.
                if (thirdShare) {
                    request.shareType = 1;
                }
                return request;
            }
        }).flatMap((Function) new Function<SocialRoomConfigRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(SocialRoomConfigRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(SocialLiveConfig.class)).compose(new SchedulerTransformer()).map(new Function<ObjectResponse, SocialLiveConfig>() {

            @Override
            public SocialLiveConfig apply(ObjectResponse response) throws Exception {
                return (SocialLiveConfig) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/beforeLiveConfig"));
    }

    /**
     * Starts a live session by POST. rid goes in the query string and the rest go in body fields.
     * The parameter names differ from the fields they fill, so check the assignments below before
     * reordering arguments.
     */
    public Observable<BaseResponse> beginLive(final String rid, final String pgLink,
           final String desp, final int isPublic, final boolean canReplay, final String topicTagId) {
        return Observable.fromCallable(new Callable<StartSocialLiveRequest>() {
            @Override
            public StartSocialLiveRequest call() throws Exception {
                StartSocialLiveRequest request = new StartSocialLiveRequest();
                // rid is joined directly to the base URL. rid "42" gives getUrl's result followed
                // by "?rid=42", and any characters in rid are sent exactly as they appear.
                request.url = ApiUrls.getUrl("/socialRoom/BeginLive")+"?rid="+rid;
                // pgLink fills announcement and desp fills roomNotice. Swapping the two arguments
                // at a call site would swap what the server receives.
                request.announcement = pgLink;
                request.roomNotice = desp;
                // isPublic is sent unchanged as socialType, so its allowed range is whatever the
                // server accepts. No mapping happens here, unlike the 2-or-1 choice in
                // getBeforeLiveConfig.
                request.socialType = isPublic;
                // canReplay true sends audioType 1 and false sends 0.
                request.audioType = canReplay ? 1 : 0;
                request.tagId = topicTagId;
                return request;
            }
        }).flatMap((Function) new Function<StartSocialLiveRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(StartSocialLiveRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/BeginLive"));
    }

    /**
     * GETs the room info and emits a SocialLiveRoomInfoBean. It puts rid in the query string of a
     * plain BaseRequest, where getExtraInfo uses a RoomInfoRequest field instead.
     */
    public Observable<SocialLiveRoomInfoBean> getLiveRoomInfo(final String rid) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiUrls.getUrl("/socialRoom/getInfo") + "?rid=" + rid;
                return request;
            }
        }).flatMap((Function) new Function<BaseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(BaseRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(SocialLiveRoomInfoBean.class)).compose(new SchedulerTransformer()).map(new Function<ObjectResponse, SocialLiveRoomInfoBean>() {
            @Override
            public SocialLiveRoomInfoBean apply(ObjectResponse response) throws Exception {
                return (SocialLiveRoomInfoBean) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/getInfo"));
    }

    /**
     * GETs the PK info for room rid from the audio-room path and emits a SocialPKInfo. Unlike
     * finishPk, acceptPk and refusePk, which post with no id set, this call sends the room id.
     */
    public Observable<SocialPKInfo> getPkInfo(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/getPkInfo");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(SocialPKInfo.class)).compose(new SchedulerTransformer()).map(new Function<ObjectResponse, SocialPKInfo>() {
            @Override
            public SocialPKInfo apply(ObjectResponse response) throws Exception {
                return (SocialPKInfo) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/getPkInfo"));
    }

    /**
     * POSTs finishPk with only the URL on a plain BaseRequest. No room or user id is set on the
     * request.
     */
    public Observable<BaseResponse> finishPk() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/finishPk");
                return request;
            }
        }).flatMap((Function) new Function<BaseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(BaseRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/finishPk"));
    }

    /**
     * GETs the connected moderator list for room rid as SocialLiveAnchorCameraInfoBean items.
     * ListTransformer is given the element class so the reply's data is parsed as a list of that
     * type.
     */
    public Observable<List<SocialLiveAnchorCameraInfoBean>> getConnectModeratorList(final String rid) {
        return Observable.fromCallable(new Callable<SocialRoomInfoRequest>() {
            @Override
            public SocialRoomInfoRequest call() throws Exception {
                SocialRoomInfoRequest request = new SocialRoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/ConnectModeratorList");
                //房间ID
                request.rid = rid;
                // infoType is fixed at 0, so callers cannot ask for another value through this
                // method.
                request.infoType = 0;
                return request;
            }
        }).flatMap((Function) new Function<SocialRoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(SocialRoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ListTransformer(SocialLiveAnchorCameraInfoBean.class)).compose(new SchedulerTransformer()).map(new Function<ListResponse, List<SocialLiveAnchorCameraInfoBean>>() {
            @Override
            public List<SocialLiveAnchorCameraInfoBean> apply(ListResponse response) throws Exception {
                // RxJava 2 turns a null returned from map into a NullPointerException. A reply
                // with no data list therefore reaches the ErrorHandler instead of arriving as an
                // empty list.
                return response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/ConnectModeratorList"));
    }

    /**
     * POSTs a microphone change. The first parameter, mid, is sent as the rid query value.
     * positons is joined into a comma list, isOpen picks opType, and isGuest replaces the list
     * with a fixed constant.
     */
    public Observable<BaseResponse> setAnchorMic(final String mid, final List<Integer> positons,
                                              final boolean isGuest,
                                              final boolean isOpen) {
        return Observable.fromCallable(new Callable<SetAnchorMicRequest>() {
            @Override
            public SetAnchorMicRequest call() throws Exception {
                // Builds the position string by hand: [1, 3, 5] becomes "1,3,5" and [4] becomes
                // "4". The index check before each comma prevents a trailing comma.
                StringBuilder stringBuilder = new StringBuilder();
                // A null list is skipped rather than failing, which leaves the builder empty just
                // as an empty list does.
                if (positons != null) {
                    for (int i = 0; i < positons.size(); i++) {
                        stringBuilder.append(positons.get(i));
                        if (i != positons.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                }
                SetAnchorMicRequest request = new SetAnchorMicRequest();
                // The mid argument fills the rid query value, for example mid "15" gives
                // "?rid=15".
                request.url = ApiUrls.getUrl("/socialRoom/voice")+"?rid="+mid;
                // isOpen true sends opType 2 and false sends 1.
                request.opType = isOpen ? 2 : 1;
                // For guests, the joined list is ignored and AppConstants.VALUE_MINUS_ONE is sent
                // whatever positons held. The string is still built above either way.
                request.position = isGuest ? AppConstants.VALUE_MINUS_ONE : stringBuilder.toString();
                return request;
            }
        }).flatMap((Function) new Function<SetAnchorMicRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(SetAnchorMicRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/voice"));
    }

    /**
     * POSTs to /socialRoom/tiModerator. The uid parameter becomes the rid query value, while mid
     * and position go in the body.
     */
    public Observable<BaseResponse> kickModerator(final String mid, final String uid, final int position) {
        return Observable.fromCallable(new Callable<TiAnchorRequest>() {
            @Override
            public TiAnchorRequest call() throws Exception {
                TiAnchorRequest request = new TiAnchorRequest();
                // For example, uid "7", mid "9" and position 2 send "?rid=7" in the URL with mid 9
                // and position 2 in the body.
                request.url = ApiUrls.getUrl("/socialRoom/tiModerator") + "?rid=" + uid;
                //要提出的主播id
                request.mid = mid;
                //目标主播房间的位置
                request.position = position;
                return request;
            }
        }).flatMap((Function) new Function<TiAnchorRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(TiAnchorRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/tiModerator"));
    }

    /**
     * POSTs leaveRoom with rid as a body field and emits only the BaseResponse.
     */
    public Observable<BaseResponse> leaveRoom(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/leaveRoom");
                //房间id
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/leaveRoom"));
    }

    /**
     * POSTs closeConn for room rid as a body field and emits only the BaseResponse.
     */
    public Observable<BaseResponse> closeConnection(final String rid) {
        // This line runs when closeConnection is called, outside the deferred Observable. It
        // happens even if nobody subscribes, and only once however many times the returned
        // Observable is subscribed.
        j.c("anchorCloseRoom");
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/closeConn");
                //房间id
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/closeConn"));
    }

    /**
     * POSTs acceptApply with the uid parameter placed in the request's mid field. No room id is
     * set.
     */
    public Observable<BaseResponse> acceptApply(final String uid) {
        return Observable.fromCallable(new Callable<SocialLiveRequest>() {
            @Override
            public SocialLiveRequest call() throws Exception {
                SocialLiveRequest request = new SocialLiveRequest();
                request.url = ApiUrls.getUrl("/socialRoom/acceptApply");
                request.mid = uid;
                return request;
            }
        }).flatMap((Function) new Function<SocialLiveRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(SocialLiveRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/acceptApply"));
    }

    /**
     * GETs the waiting list for room rid as WaitingAnchor items. Here map runs before
     * SchedulerTransformer, the reverse of getConnectModeratorList. A null list again becomes an
     * error through RxJava's null check in map.
     */
    public Observable<List<WaitingAnchor>> getApplyList(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.rid = rid;
                request.url = ApiUrls.getUrl("/socialRoom/getApplyList");
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ListTransformer(WaitingAnchor.class)).map(new Function<ListResponse, List<WaitingAnchor>>() {
            @Override
            public List<WaitingAnchor> apply(ListResponse response) throws Exception {
                return response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/getApplyList"));
    }

    /**
     * POSTs an application with rid in the query string and socialType unchanged in the body, then
     * emits the parsed LiveState.
     */
    public Observable<LiveState> applyChat(final String rid, final int socialType) {
        return Observable.fromCallable(new Callable<ApplyChatRequest>() {
            @Override
            public ApplyChatRequest call() throws Exception {
                ApplyChatRequest request = new ApplyChatRequest();
                request.url = ApiUrls.getUrl("/socialRoom/applyChat")+"?rid="+rid;
                request.socialType = socialType;
                return request;
            }
        }).flatMap((Function) new Function<ApplyChatRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(ApplyChatRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ObjectTransformer(LiveState.class)).compose(new SchedulerTransformer()).map(new Function<ObjectResponse, LiveState>() {
            @Override
            public LiveState apply(ObjectResponse response) throws Exception {
                return (LiveState) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/applyChat"));
    }

    /**
     * Uses GET, not POST, for the Offline path. internalRid fills rid and uid fills mid, both as
     * request fields rather than URL text.
     */
    public Observable<BaseResponse> markAnchorOffline(final String internalRid, final String uid) {
        return Observable.fromCallable(new Callable<MarkAnchorOfflineRequest>() {
            @Override
            public MarkAnchorOfflineRequest call() throws Exception {
                MarkAnchorOfflineRequest request = new MarkAnchorOfflineRequest();
                request.url = ApiUrls.getUrl("/socialRoom/Offline");
                request.rid = internalRid;
                request.mid = uid;
                return request;
            }
        }).flatMap((Function) new Function<MarkAnchorOfflineRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(MarkAnchorOfflineRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/Offline"));
    }

    /**
     * GETs /socialRoom/finish with rid as a request field. timeOutClose and reportCreateRoomFail
     * below have the same shape; only the path and the ErrorHandler label differ among the three.
     */
    public Observable<BaseResponse> finishRoom(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                // The order of the rid and url assignments does not matter, since nothing is sent
                // until flatMap receives the finished object.
                RoomInfoRequest request = new RoomInfoRequest();
                request.rid = rid;
                request.url = ApiUrls.getUrl("/socialRoom/finish");
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/finish"));
    }

    /**
     * GETs /socialRoom/timeOutClose for room rid and emits only the BaseResponse.
     */
    public Observable<BaseResponse> timeOutClose(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/timeOutClose");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/timeOutClose"));
    }

    /**
     * GETs /socialRoom/createRoomFail for room rid and emits only the BaseResponse, with no
     * payload to read.
     */
    public Observable<BaseResponse> reportCreateRoomFail(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/createRoomFail");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/createRoomFail"));
    }

    /**
     * GETs the user signature for room rid and emits the parsed TencentUserSign.
     * SchedulerTransformer is applied after the cast.
     */
    public Observable<TencentUserSign> getSig(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/getSig");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(TencentUserSign.class)).map(new Function<ObjectResponse, TencentUserSign>() {
            @Override
            public TencentUserSign apply(ObjectResponse response) throws Exception {
                return (TencentUserSign) response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/getSig"));
    }

    /**
     * Takes its path from ApiUrls.ROOM_GIFTS_PATH instead of a literal. The same constant labels
     * the ErrorHandler, so the two stay in step automatically. No SchedulerTransformer is
     * composed.
     */
    public Observable<LiveRoomGifts> getGifts(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl(ApiUrls.ROOM_GIFTS_PATH);
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(LiveRoomGifts.class)).map(new Function<ObjectResponse, LiveRoomGifts>() {
            @Override
            public LiveRoomGifts apply(ObjectResponse response) throws Exception {
                return (LiveRoomGifts) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_GIFTS_PATH));
    }

    /**
     * GETs /socialRoom/SocialInfo for room rid and emits a SocialInfoModel. No
     * SchedulerTransformer is composed.
     */
    public Observable<SocialInfoModel> getSocialInfo(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/SocialInfo");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(SocialInfoModel.class)).map(new Function<ObjectResponse, SocialInfoModel>() {
            @Override
            public SocialInfoModel apply(ObjectResponse response) throws Exception {
                return (SocialInfoModel) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/SocialInfo"));
    }

    /**
     * POSTs rid and the new notice as body fields. The notice is the only room value this method
     * can change.
     */
    public Observable<BaseResponse> changeRoom(final String rid, final String desp) {
        return Observable.fromCallable(new Callable<ChangeSocialRoomInfoRequest>() {
            @Override
            public ChangeSocialRoomInfoRequest call() throws Exception {
                ChangeSocialRoomInfoRequest request = new ChangeSocialRoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/changeRoom");
                request.rid = rid;
                request.roomNotice = desp;
                return request;
            }
        }).flatMap((Function) new Function<ChangeSocialRoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(ChangeSocialRoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/changeRoom"));
    }

    /**
     * GETs a token for room rid. ObjectTransformer is given String.class, so data is cast to
     * String without further parsing. A null token becomes an error via RxJava's null check in
     * map, and no SchedulerTransformer is composed.
     */
    public Observable<String> getVoiceToken(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.url = ApiUrls.getUrl("/socialRoom/voiceToken");
                request.rid = rid;
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(String.class)).map(new Function<ObjectResponse, String>() {
            @Override
            public String apply(ObjectResponse response) throws Exception {
                return (String) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoom/voiceToken"));
    }

    /**
     * POSTs rid and the given text as body fields and emits only the BaseResponse.
     */
    public Observable<BaseResponse> sendAudioTxt(final String rid, final String audioTxt) {
        return Observable.fromCallable(new Callable<AudioTxtRequest>() {
            @Override
            public AudioTxtRequest call() throws Exception {
                AudioTxtRequest request = new AudioTxtRequest();
                request.url = ApiUrls.getUrl("/socialRoom/audioTxt");
                request.rid = rid;
                request.audioTxt = audioTxt;
                return request;
            }
        }).flatMap((Function) new Function<AudioTxtRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(AudioTxtRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/audioTxt"));
    }

    /**
     * Starts the audio room by POST, with rid in the query string. socialDuration is sent
     * unchanged, so no range check happens on the client.
     */
    public Observable<BaseResponse> startAudioRoom(final String rid,final int socialDuration) {
        return Observable.fromCallable(new Callable<RoomAudioStartRequest>() {
            @Override
            public RoomAudioStartRequest call() throws Exception {
                RoomAudioStartRequest request = new RoomAudioStartRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/start")+"?rid="+rid;
                request.socialDuration = socialDuration;
                return request;
            }
        }).flatMap((Function) new Function<RoomAudioStartRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomAudioStartRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/start"));
    }

    /**
     * POSTs unsetControl with rid in the query and toUid in the body. Its shape matches setControl
     * below and only the path differs, so a call to the wrong one still succeeds at the transport
     * level.
     */
    public Observable<BaseResponse> unsetControl(final String rid, final String toUid) {
        return Observable.fromCallable(new Callable<UnsetControlRequest>() {
            @Override
            public UnsetControlRequest call() throws Exception {
                UnsetControlRequest request = new UnsetControlRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/unsetControl")+"?rid="+rid;
                request.toUid = toUid;
                return request;
            }
        }).flatMap((Function) new Function<UnsetControlRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(UnsetControlRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/unsetControl"));
    }

    /**
     * POSTs setControl with rid in the query and toUid in the body, mirroring unsetControl.
     */
    public Observable<BaseResponse> setControl(final String rid, final String toUid) {
        return Observable.fromCallable(new Callable<SetControlRequest>() {
            @Override
            public SetControlRequest call() throws Exception {
                SetControlRequest request = new SetControlRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/setControl")+"?rid="+rid;
                request.toUid = toUid;
                return request;
            }
        }).flatMap((Function) new Function<SetControlRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(SetControlRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/setControl"));
    }

    /**
     * GETs the scores for room rid as AudioScore items. map runs before SchedulerTransformer, and
     * a null list surfaces as an error.
     */
    public Observable<List<AudioScore>> getScores(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.rid = rid;
                request.url = ApiUrls.getUrl("/socialRoomAudio/getScore");
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ListTransformer(AudioScore.class)).map(new Function<ListResponse, List<AudioScore>>() {
            @Override
            public List<AudioScore> apply(ListResponse response) throws Exception {
                return response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/getScore"));
    }

    /**
     * Answers an invitation by POST, with rid in the query and op and inviterUid in the body. op
     * is sent unchanged, so its meaning is fixed by the server. The reply is parsed into an
     * InviteResponseBean.
     */
    public Observable<InviteResponseBean> respondInvite(final String rid, final int op,final String inviterUid) {
        return Observable.fromCallable(new Callable<InviteResponseRequest>() {
            @Override
            public InviteResponseRequest call() throws Exception {
                InviteResponseRequest request = new InviteResponseRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/inviteResponse")+"?rid="+rid;
                request.op = op;
                request.inviterUid = inviterUid;
                return request;
            }
        }).flatMap((Function) new Function<InviteResponseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(InviteResponseRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ObjectTransformer(InviteResponseBean.class)).map(new Function<ObjectResponse, InviteResponseBean>() {
            @Override
            public InviteResponseBean apply(ObjectResponse response) throws Exception {
                return (InviteResponseBean) response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/inviteResponse"));
    }

    /**
     * Sends an invitation to toUid with a post. The rid goes in the query string.
     */
    public Observable<BaseResponse> invite(final String rid, final String toUid) {
        // Unlike respondInvite, which parses its reply into InviteResponseBean, this emits only
        // the BaseResponse, so there is no payload to read.
        return Observable.fromCallable(new Callable<InviteRequest>() {
            @Override
            public InviteRequest call() throws Exception {
                InviteRequest request = new InviteRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/invite")+"?rid="+rid;
                request.toUid = toUid;
                return request;
            }
        }).flatMap((Function) new Function<InviteRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(InviteRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/invite"));
    }

    /**
     * POSTs invitePk with the target mid as the only body field. No room id is attached, unlike
     * invite.
     */
    public Observable<BaseResponse> invitePk(final String mid) {
        return Observable.fromCallable(new Callable<InviteSoicalPKRequest>() {
            @Override
            public InviteSoicalPKRequest call() throws Exception {
                InviteSoicalPKRequest request = new InviteSoicalPKRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/invitePk");
                request.mid = mid;
                return request;
            }
        }).flatMap((Function) new Function<InviteSoicalPKRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(InviteSoicalPKRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/invitePk"));
    }

    /**
     * POSTs to /socialRoomAudio/audoConnect. The mid parameter becomes the rid query value and
     * position goes in the body.
     */
    public Observable<BaseResponse> autoConnect(final String mid, final int position) {
        return Observable.fromCallable(new Callable<AudoConnectRequest>() {
            @Override
            public AudoConnectRequest call() throws Exception {
                AudoConnectRequest request = new AudoConnectRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/audoConnect")+"?rid="+mid;
                request.position = position;
                return request;
            }
        }).flatMap((Function) new Function<AudoConnectRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(AudoConnectRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/audoConnect"));
    }

    /**
     * POSTs unlockPos with the uid parameter as the rid query value and position in the body. For
     * example, uid "3" with position 5 sends "?rid=3" and position 5.
     */
    public Observable<BaseResponse> unlockPosition(final String uid, final int position) {
        return Observable.fromCallable(new Callable<UnLockPositionRequest>() {
            @Override
            public UnLockPositionRequest call() throws Exception {
                UnLockPositionRequest request = new UnLockPositionRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/unlockPos")+"?rid="+uid;
                request.position = position;
                return request;
            }
        }).flatMap((Function) new Function<UnLockPositionRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(UnLockPositionRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/unlockPos"));
    }

    /**
     * Mirror of unlockPosition against lockPos: same arguments, same placement, and only the path
     * and the ErrorHandler label differ.
     */
    public Observable<BaseResponse> lockPosition(final String uid, final int position) {
        return Observable.fromCallable(new Callable<LockPositionRequest>() {
            @Override
            public LockPositionRequest call() throws Exception {
                LockPositionRequest request = new LockPositionRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/lockPos")+"?rid="+uid;
                request.position = position;
                return request;
            }
        }).flatMap((Function) new Function<LockPositionRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(LockPositionRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/lockPos"));
    }

    /**
     * GETs /socialRoomAudio/controlAdmin for room rid and emits a single SocialRoomAdmin object
     * rather than a list.
     */
    public Observable<SocialRoomAdmin> getAdmins(final String rid) {
        return Observable.fromCallable(new Callable<RoomInfoRequest>() {
            @Override
            public RoomInfoRequest call() throws Exception {
                RoomInfoRequest request = new RoomInfoRequest();
                request.rid = rid;
                request.url = ApiUrls.getUrl("/socialRoomAudio/controlAdmin");
                return request;
            }
        }).flatMap((Function) new Function<RoomInfoRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(RoomInfoRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(SocialRoomAdmin.class)).map(new Function<ObjectResponse, SocialRoomAdmin>() {
            @Override
            public SocialRoomAdmin apply(ObjectResponse response) throws Exception {
                return (SocialRoomAdmin) response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/controlAdmin"));
    }

    /**
     * GETs the social ranking as LiveRoomRankBean items. type, uid, stype and time are sent
     * unchanged as request fields. No page number is set here, so each call asks for the same page
     * size with whatever default the request class holds.
     */
    public Observable<List<LiveRoomRankBean>> getSocialRank(final int type, final String uid, final int stype, final String time) {
        return Observable.fromCallable(new Callable<SocialRankRequest>() {
            @Override
            public SocialRankRequest call() throws Exception {
                SocialRankRequest request = new SocialRankRequest();
                request.uid = uid;
                request.type = type;
                //时间
                request.time = time;
                request.stype = stype;
                //每页数量
                request.pageSize = 20;
                request.url = ApiUrls.getUrl("/socialRoom/socialRank");
                return request;
            }
        }).flatMap((Function) new Function<SocialRankRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(SocialRankRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ListTransformer(LiveRoomRankBean.class)).map(new Function<ListResponse, List<LiveRoomRankBean>>() {
            @Override
            public List<LiveRoomRankBean> apply(ListResponse response) throws Exception {
                return response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoom/socialRank"));
    }

    /**
     * POSTs acceptPk with only the URL. Like refusePk and finishPk, it carries no room or user id.
     */
    public Observable<BaseResponse> acceptPk() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/acceptPk");
                return request;
            }
        }).flatMap((Function) new Function<BaseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(BaseRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/acceptPk"));
    }

    /**
     * POSTs refusePk with only the URL and emits only the BaseResponse.
     */
    public Observable<BaseResponse> refusePk() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/refusePk");
                return request;
            }
        }).flatMap((Function) new Function<BaseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(BaseRequest request) throws Exception {
                return ApiClient.getInstance().post(request);
            }
        }).compose(new ResponseTransformer()).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/refusePk"));
    }

    /**
     * GETs rooms available for PK, paged. keyword, pager and pagerSize are sent unchanged, so
     * zero, negative or null values reach the server as given. Results are parsed as OnlineAnchor
     * items.
     */
    public Observable<List<OnlineAnchor>> getOnlineAnchors(final int pager, final int pagerSize, final String keyword) {
        return Observable.fromCallable(new Callable<GetOnlineAnchorRequest>() {
            @Override
            public GetOnlineAnchorRequest call() throws Exception {
                GetOnlineAnchorRequest request = new GetOnlineAnchorRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/getPkAvaRooms");
                //搜索关键词
                request.key = keyword;
                //页码
                request.pager = pager;
                //每页数量
                request.pagerSize = pagerSize;
                return request;
            }
        }).flatMap((Function) new Function<GetOnlineAnchorRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(GetOnlineAnchorRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ListTransformer(OnlineAnchor.class)).map(new Function<ListResponse, List<OnlineAnchor>>() {
            @Override
            public List<OnlineAnchor> apply(ListResponse response) throws Exception {
                return response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/getPkAvaRooms"));
    }

    /**
     * GETs online users for room rid and emits a GetLiveAudiences. The room id is set through
     * setRid rather than a public field, and no SchedulerTransformer is composed.
     */
    public Observable<GetLiveAudiences> getOnlineUsers(final String rid) {
        return Observable.fromCallable(new Callable<GetAudienceRequest>() {
            @Override
            public GetAudienceRequest call() throws Exception {
                GetAudienceRequest request = new GetAudienceRequest();
                request.setRid(rid);
                request.url = ApiUrls.getUrl("/socialRoomAudio/getOnlineUsers");
                return request;
            }
        }).flatMap((Function) new Function<GetAudienceRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(GetAudienceRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ObjectTransformer(GetLiveAudiences.class)).map(new Function<ObjectResponse, GetLiveAudiences>() {
            @Override
            public GetLiveAudiences apply(ObjectResponse response) throws Exception {
                return (GetLiveAudiences) response.data;
            }
        }).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/getOnlineUsers"));
    }

    /**
     * GETs the PK history with only the URL set and emits LivePKHistory items. A reply with no
     * list becomes an error through RxJava's null check in map.
     */
    public Observable<List<LivePKHistory>> getPkHistory() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiUrls.getUrl("/socialRoomAudio/getPkHistory");
                return request;
            }
        }).flatMap((Function) new Function<BaseRequest, ObservableSource>() {
            @Override
            public ObservableSource apply(BaseRequest request) throws Exception {
                return ApiClient.getInstance().get(request);
            }
        }).compose(new ListTransformer(LivePKHistory.class)).map(new Function<ListResponse, List<LivePKHistory>>() {
            @Override
            public List<LivePKHistory> apply(ListResponse response) throws Exception {
                return response.data;
            }
        }).compose(new SchedulerTransformer()).onErrorResumeNext(new ErrorHandler("/socialRoomAudio/getPkHistory"));
    }
}
