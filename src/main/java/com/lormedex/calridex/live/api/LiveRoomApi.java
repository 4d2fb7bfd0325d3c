/*
 * Wraps the live-room HTTP endpoints as RxJava Observables that are built lazily: fromCallable
 * creates a request object holding the endpoint URL and parameters only on subscription, flatMap
 * passes it to the shared ApiClient as a GET or POST, and a transformer turns the reply into a
 * typed response whose data field is then mapped out. Every chain ends in onErrorResumeNext with
 * an ErrorHandler tagged by the endpoint path, so failures from any step go through that handler.
 * Most chains compose SchedulerTransformer just before the error handler, but nine leave it out:
 * getLiveState, getRoomInfo, getRoomActivities, getRoomGifts, getRoomGiftList, getRoomExtra,
 * getRoomConfig, getLivePackage and getOnlineAudiences. The shared instance keeps no state of its
 * own; getRoomActivities writes into UserInfoConfig, and slideRoom reads WatchedRoomList.
 */
package com.lormedex.calridex.live.api;

import com.debug.log.LogPrinter;
import com.lormedex.calridex.common.http.ErrorHandler;
import com.lormedex.calridex.library.bitmap.StringUtils;
import com.lormedex.calridex.live.model.InvitePrivateLiveInfo;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveFansRankBean;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.model.LivePackage;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveState;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.RoomManager;
import com.lormedex.calridex.live.model.WatchedRoomList;
import com.lormedex.calridex.live.model.http.EncryptLiveAddress;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.LivePushAddress;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.calridex.live.model.http.SlideLiveRoom;
import com.lormedex.calridex.live.model.http.request.GetAudienceRequest;
import com.lormedex.calridex.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.calridex.live.model.http.request.LiveBoxRequest;
import com.lormedex.calridex.live.model.http.request.LiveRoomRequest;
import com.lormedex.calridex.live.model.http.request.PKInviteRequest;
import com.lormedex.calridex.live.model.http.request.PKRankRequset;
import com.lormedex.calridex.live.model.http.request.PKRequest;
import com.lormedex.calridex.live.model.http.request.PKUseCard;
import com.lormedex.calridex.live.model.http.request.ReportLiveScreenRequest;
import com.lormedex.calridex.live.model.http.request.RoomConfigRequest;
import com.lormedex.calridex.live.model.http.request.RoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SetRoomTitleRequest;
import com.lormedex.calridex.live.model.http.request.SlideLiveRoomRequest;
import com.lormedex.calridex.model.RoomIsPlayingBean;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;

import cn.lormedex.calridex.app.config.ApiUrls;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.util.JsonUtil;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 直播房间请求封装
 */

public class LiveRoomApi {

    /**
     * Created eagerly when the class loads, so getInstance can never return null and needs no
     * locking; since the class has no other fields, every caller shares one stateless object.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach the methods; nothing needs to be set up
     * here.
     */
    private LiveRoomApi() {
    }

    //上报屏幕尺寸
    public Observable<BaseResponse> reportScreen(final String rid, final int screenWidth, final int screenHeight) {
        // Because the request is built inside fromCallable, nothing is sent until something
        // subscribes, and each new subscription posts the report again. The result is the whole
        // BaseResponse with no data mapped out, so the caller only learns whether the call passed
        // ResponseTransformer.
        return Observable.fromCallable(() -> {
            ReportLiveScreenRequest request = new ReportLiveScreenRequest();
            // The same literal path is also the ErrorHandler tag at the end of the chain; keep the
            // two in step if the path changes.
            request.url = ApiUrls.getUrl("/room/reportScreen");
            request.rid = rid;
            request.screenWidth = screenWidth;
            request.screenHeight = screenHeight;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/room/reportScreen"));
    }

    /**
     * After the POST, the push address goes through four steps: take data as an
     * EncryptLiveAddress, decrypt its encrypted string with StringUtils.decrypt, parse the
     * decrypted text as JSON into LivePushAddress, then emit only pushAddr. An exception in any
     * step, such as decrypted text that is not valid JSON, ends the stream through the
     * ErrorHandler tagged PUSH_ADDRESS.
     */
    public Observable<String> getPushAddress(final String rid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // rid is passed in the query string rather than as a request field, so a plain
            // BaseRequest is enough here; Java string concatenation turns a null rid into the text
            // null in the URL.
            request.url = ApiUrls.getUrl(ApiUrls.PUSH_ADDRESS) + "?rid=" + rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(EncryptLiveAddress.class))
                .map(response -> {
                    // If the reply has no data, this map returns null, which RxJava 2 treats as an
                    // error, so the stream ends in the ErrorHandler instead of emitting null; the
                    // same holds for every data map in this class.
                    return response.data;
                }).map(address -> {
                    // Decryption has to run before the JSON parse below, because only the
                    // decrypted text is handed to JsonUtil.
                    return StringUtils.decrypt(address.encrypted);
                }).map(json -> {
                    return JsonUtil.getInstance().fromJson(json, LivePushAddress.class);
                }).map(address -> address.pushAddr)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.PUSH_ADDRESS));
    }

    /**
     * Sends a POST with nothing but the URL and emits the LiveState data. Unlike most methods
     * here, it composes no SchedulerTransformer, so whatever that transformer adds is not applied
     * to this chain and is left to the subscriber.
     */
    public Observable<LiveState> getLiveState() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.LIVE_STATE);
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LiveState.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.LIVE_STATE));
    }

    /**
     * mid goes in the query string of a plain BaseRequest, and the reply is read as one
     * LiveHotRank object.
     */
    public Observable<LiveHotRank> getHotRank(String mid) {
        return Observable.fromCallable(() -> {
            String url = ApiUrls.getUrl(ApiUrls.HOT_RANK) + "?mid=" + mid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LiveHotRank.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.HOT_RANK));
    }

    /**
     * Unlike getHotRank, mid is set as a field of a LiveRoomRequest, and ListTransformer reads the
     * data as a list of LiveAnchorGuard.
     */
    public Observable<List<LiveAnchorGuard>> getAnchorGuards(String mid) {
        return Observable.fromCallable(() -> {
            LiveRoomRequest request = new LiveRoomRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ANCHOR_GUARD);
            request.mid = mid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(LiveAnchorGuard.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ANCHOR_GUARD));
    }

    /**
     * Sends a POST to ROOM_EXTRA_INFO and uses SchedulerTransformer, while getRoomExtra sends a
     * GET to ROOM_EXTRA without it; both read the reply as LiveRoomExtraInfo.
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraInfo(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_EXTRA_INFO);
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LiveRoomExtraInfo.class))
                .map(response -> {
                    return response.data;
                })
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_EXTRA_INFO));

    }

    //获取直播间信息
    public Observable<LiveRoomInfoBean> getRoomInfo(String rid) {
        // Room details are fetched with a GET, unlike the POST used by most calls here, and the
        // chain has no SchedulerTransformer, so the subscriber must handle threading itself.
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_INFO);
            request.rid = rid;
            return request;
        })
                .flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(LiveRoomInfoBean.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_INFO));
    }

    /**
     * A GET whose PKRankRequset carries only the mid; the reply is a single PKRankBean.
     */
    public Observable<PKRankBean> getPkRank(String mid) {
        return Observable.fromCallable(() -> {
            PKRankRequset requset = new PKRankRequset();
            requset.url = ApiUrls.getUrl(ApiUrls.PK_RANK);
            requset.mid = mid;
            return requset;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(PKRankBean.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.PK_RANK));
    }

    /**
     * Fetches room activities with a GET and, as a side effect, copies the first-recharge field
     * into the global UserInfoConfig before the subscriber sees the result.
     */
    public Observable<LiveRoomActivities> getRoomActivities(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_ACTIVITIES);
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(LiveRoomActivities.class))
                .map(response -> {
                    return response.data;
                })
                .doOnNext(activities -> {
                    // doOnNext runs for each emitted activities object before it reaches the
                    // subscriber, so UserInfoConfig is updated even if the subscriber ignores the
                    // value; if the request or parse fails, this step never runs and the previous
                    // global value stays.
                    UserInfoConfig.getInstance().encourageFirstRechargeInfo = activities
                            .encourageFirstRechargeInfo;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_ACTIVITIES));
    }

    /**
     * getRoomGifts and getRoomGiftList send the same kind of rid request by GET, but to different
     * paths; this one reads one LiveRoomGifts object, the other a list of LiveGift.
     */
    public Observable<LiveRoomGifts> getRoomGifts(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_GIFTS);
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(LiveRoomGifts.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_GIFTS));
    }

    /**
     * 直播台礼物列表
     */
    public Observable<List<LiveGift>> getRoomGiftList(String rid) {
        // No SchedulerTransformer in this chain either, so threading depends on how the subscriber
        // subscribes.
        return Observable.fromCallable(() -> {

            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_GIFT_LIST);
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ListTransformer<>(LiveGift.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_GIFT_LIST));
    }

    /**
     * Same response type as getRoomExtraInfo, but it uses a GET on ROOM_EXTRA with no
     * SchedulerTransformer.
     */
    public Observable<LiveRoomExtraInfo> getRoomExtra(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_EXTRA);
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(LiveRoomExtraInfo.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_EXTRA));
    }

    /**
     * share picks the request type: true builds a RoomConfigRequest with share set to 1, false
     * builds a plain RoomInfoRequest with no share value set. Either way the path, rid and GET are
     * the same.
     */
    public Observable<LiveRoomConfig> getRoomConfig(String rid, final boolean share) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request;
            if (share) {
                // The variable is typed as RoomInfoRequest so that the url and rid lines below
                // work for both branches; the cast is needed only to reach share on the subtype.
                request = new RoomConfigRequest();
                ((RoomConfigRequest) request).share = 1;
            } else {
                request = new RoomInfoRequest();
            }
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_CONFIG);
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(LiveRoomConfig.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_CONFIG));
    }

    /**
     * A POST with no parameters that reads the reply as one LiveBroadcastCard.
     */
    public Observable<LiveBroadcastCard> getBroadcastCard() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.BROADCAST_CARD);
            return request;
        })
                .flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LiveBroadcastCard.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.BROADCAST_CARD));
    }

    //获取当前pk状态
    public Observable<LivePKConfig> getPkStatus(String rid) {
        // The PK status query sends only rid inside a PKRequest, while dealInvite and endPk use
        // the same request type with pkId instead.
        return Observable.fromCallable(() -> {

            PKRequest request = new PKRequest();
            request.url = ApiUrls.getUrl("/pk/pkStatus");
            request.rid = rid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LivePKConfig.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/pkStatus"));
    }

    //邀请pk
    public Observable<BaseResponse> invitePk(String mid, String id, int time, int pkType) {
        // All four arguments are copied unchanged into PKInviteRequest; time and pkType are not
        // checked here, so any range rules belong to the server. The caller gets only the
        // BaseResponse.
        return Observable.fromCallable(() -> {

            PKInviteRequest request = new PKInviteRequest();
            request.url = ApiUrls.getUrl("/pk/invitePk");
            request.mid = mid;
            request.id = id;
            request.time = time;
            request.pkType = pkType;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/invitePk"));
    }

    //处理邀请函
    public Observable<BaseResponse> dealInvite(String pkId, boolean agree) {
        return Observable.fromCallable(() -> {
            PKRequest request = new PKRequest();
            request.url = ApiUrls.getUrl("/pk/dealInvite");
            request.pkId = pkId;
            // agree true sends type 1 and false sends type 2, so every call either accepts or
            // refuses; there is no third value.
            request.type = agree ? 1 : 2;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/dealInvite"));
    }

    //使用pk卡
    public Observable<BaseResponse> useCard(String pkId, int pkType) {
        // useCard sends pkId and pkType in its own PKUseCard request and returns only the
        // BaseResponse.
        return Observable.fromCallable(() -> {
            PKUseCard request = new PKUseCard();
            request.url = ApiUrls.getUrl("/pk/useCard");
            request.pkId = pkId;
            request.pkType = pkType;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/useCard"));
    }

    //结束pk
    public Observable<BaseResponse> endPk(String pkId) {
        // Only pkId is set, so the other PKRequest fields keep whatever defaults that class gives
        // them.
        return Observable.fromCallable(() -> {
            PKRequest request = new PKRequest();
            request.url = ApiUrls.getUrl("/pk/endPk");
            request.pkId = pkId;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/endPk"));
    }

    //获取直播中的直播间
    public Observable<List<OnlineAnchor>> getPlayingRooms(final int pager, final int pagerSize, final String key) {
        // pager, pagerSize and key go into GetOnlineAudience request fields unchanged, with no
        // range check here; a null key is sent as the request's key field just as it is.
        return Observable.fromCallable(() -> {
            GetOnlineAnchorRequest request = new GetOnlineAnchorRequest();
            request.url = ApiUrls.getUrl("/pk/getPlayingRooms");
            request.key = key;
            request.pager = pager;
            request.pagerSize = pagerSize;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(OnlineAnchor.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/getPlayingRooms"));
    }

    //设置房间标题
    public Observable<BaseResponse> setRoomTitle(String rid, String roomTitle,
                             String roomLocation, String tagIds) {
        // All four strings are copied into SetRoomTitleRequest without checks; tagIds is a single
        // string, so any joining of several tag ids must happen before this call.
        return Observable.fromCallable(() -> {
            SetRoomTitleRequest request = new SetRoomTitleRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SET_ROOM_TITLE);
            request.rid = rid;
            request.title = roomTitle;
            request.location = roomLocation;
            request.tagIds = tagIds;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.SET_ROOM_TITLE));
    }

    //开宝箱
    public Observable<LiveOpenBoxBean> openBox(String mid, String boxId, String rid) {
        // mid and boxId are always set, while rid is optional: a null rid is skipped below, so the
        // request keeps its default for that field.
        return Observable.fromCallable(() -> {
            LiveBoxRequest request = new LiveBoxRequest();
            request.url = ApiUrls.getUrl(ApiUrls.OPEN_BOX);
            request.boxId = boxId;
            request.mid = mid;
            // This null check keeps a null argument from overwriting the request's default rid.
            if (rid != null) {
                request.rid = rid;
            }
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LiveOpenBoxBean.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.OPEN_BOX));
    }

    //请求美颜效果列表
    public Observable<List<LiveBeautyEffect>> getBeautyEffects() {
        // getBeautyEffects and getFaceuEffects differ only in the path; both POST an empty request
        // and parse the data as a list of LiveBeautyEffect.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl("/effect/index");
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(LiveBeautyEffect.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/effect/index"));
    }

    //请求FACEU效果列表
    public Observable<List<LiveBeautyEffect>> getFaceuEffects() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl("/effect/faceu");
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(LiveBeautyEffect.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/effect/faceu"));
    }

    /**
     * Gifts for an anchor are looked up by mid in a LiveRoomRequest and returned as a list of
     * LiveGift, unlike getRoomGiftList, which looks them up by rid.
     */
    public Observable<List<LiveGift>> getGiftsForMid(final String mid) {
        return Observable.fromCallable(() -> {
            LiveRoomRequest request = new LiveRoomRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ANCHOR_GIFTS);
            request.mid = mid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(LiveGift.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ANCHOR_GIFTS));
    }

    //请求背篓中数据
    public Observable<LivePackage> getLivePackage(final String rid) {
        // rid is set before url, but the order does not matter because both are plain fields read
        // only when ApiClient sends the request. The chain uses a GET and has no
        // SchedulerTransformer.
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.rid = rid;
            request.url = ApiUrls
                    .getUrl(ApiUrls.LIVE_PACKAGE);
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(LivePackage.class))
                .map(response -> {
                    return response.data;
                }).onErrorResumeNext(new ErrorHandler(ApiUrls.LIVE_PACKAGE));
    }

    //开启房管
    public Observable<BaseResponse> setAdminUid(final String uid) {
        // The uid is appended as the setAdminUid query parameter of a POST; unsetAdminUid mirrors
        // this with its own path and parameter name.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SET_ADMIN) + "?setAdminUid=" + uid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.SET_ADMIN));
    }

    //取消房管
    public Observable<BaseResponse> unsetAdminUid(final String uid) {
        // Same shape as setAdminUid, so a change to one usually needs the same change in the
        // other.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.UNSET_ADMIN) + "?unsetAdminUid=" + uid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.UNSET_ADMIN));
    }

    //获取直播间管理员列表
    public Observable<List<RoomManager>> getRoomManagers(final String mid) {
        // mid goes in the query string, and the reply is read as a list of RoomManager.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_MANAGERS) + "?mid=" + mid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(RoomManager.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_MANAGERS));
    }

    /**
     * invitedUid goes in the query string, and the reply is one InvitePrivateLiveInfo object.
     */
    public Observable<InvitePrivateLiveInfo> getInvitePrivateLive(final String invitedUid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.INVITE_PRIVATE_LIVE) + "?invitedUid=" + invitedUid;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(InvitePrivateLiveInfo.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.INVITE_PRIVATE_LIVE));
    }

    //请求直播间粉丝排行
    public Observable<LiveFansRankBean> getFansRank(final String rid, final String type, final int page) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // This builds the same query as getRoomRank, but on FANS_RANK, and reads the data as
            // one LiveFansRankBean object where getRoomRank reads a list. For example, rid "12",
            // type "a" and page 2 give "?rid=12&type=a&page=2".
            request.url = ApiUrls.getUrl(ApiUrls.FANS_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(LiveFansRankBean.class))
                .map(response -> {
                    return response.data;

                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.FANS_RANK));
    }

    //请求直播间榜单数据
    public Observable<List<LiveRoomRankBean>> getRoomRank(final String rid, final String type, final int page) {
        // An int page is concatenated as its decimal text, and a null rid or type becomes the text
        // null in the query.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // This shares its query with getFansRank, but on ROOM_RANK, and the data is parsed
            // as a list of LiveRoomRankBean.
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ListTransformer<>(LiveRoomRankBean.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_RANK));
    }

    //pk历史记录
    public Observable<List<LivePKHistory>> getPkHistory() {
        // A GET with no parameters that reads the data as a list of LivePKHistory.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl("/pk/record");
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ListTransformer<>(LivePKHistory.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/record"));
    }

    //直播列表游戏分类
    public Observable<List<LiveGame>> getLiveGames(String rid) {
        // rid is sent in a RoomInfoRequest to a config-center path, and the data is read as a list
        // of LiveGame.
        return Observable.fromCallable(() -> {

            RoomInfoRequest request = new RoomInfoRequest();
            request.rid = rid;
            request.url = ApiUrls.getUrl("/configCenter/gameListMenu");
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ListTransformer<>(LiveGame.class))
                .map(response -> {
                    return response.data;
                }).compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/configCenter/gameListMenu"));
    }

    //获取房间在线用户
    public Observable<GetLiveAudiences> getOnlineAudiences(String rid) {
        // GetAudienceRequest takes rid through setRid instead of a public field; the chain uses a
        // GET and has no SchedulerTransformer.
        return Observable.fromCallable(() -> {
            GetAudienceRequest request = new GetAudienceRequest();
            request.setRid(rid);
            request.url = ApiUrls.getUrl("/room/getOnlineUsers");
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(GetLiveAudiences.class))
                .map(response -> {
                    return response.data;
                })
                .onErrorResumeNext(new ErrorHandler("/room/getOnlineUsers"));
    }

    /**
     * 上下轮换主播直播间
     * 上滑时，上传已经观看过的主播id
     *
     * @param rid 房间id
     * @param up  是上滑还是下滑
     */
    public Observable<SlideLiveRoom> slideRoom(String rid, boolean up) {
        // direction is the string up or down, taken from the boolean. Because the request is built
        // inside fromCallable, WatchedRoomList is read at subscription time, not when slideRoom is
        // called.
        return Observable.fromCallable(() -> {
            SlideLiveRoomRequest request = new SlideLiveRoomRequest();
            request.rid = rid;
            request.direction = up ? "up" : "down";
            //上滑时需要传已经看过的主播id
            if (up && WatchedRoomList.INSTANCE.size() > 0) {
                // When sliding down, or when no rooms have been watched yet, passMids is never
                // set, so the request keeps its default for that field. watchedRooms is called
                // again for the log line below, so the logged list is a second read of the same
                // singleton.
                request.setPassMids(WatchedRoomList.INSTANCE.watchedRooms());
                LogPrinter.print(WatchedRoomList.INSTANCE.watchedRooms());
            }
            request.url = ApiUrls.getUrl("/room/slideUpOrDown");
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(SlideLiveRoom.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/room/slideUpOrDown"));
    }

    //获取房间是否直播中
    public Observable<RoomIsPlayingBean> getRoomPlaying(String rid) {
        // GetAudienceRequest is reused here only to carry rid, and the same rid request goes to a
        // different path; the reply is read as a RoomIsPlayingBean.
        return Observable.fromCallable(() -> {
            GetAudienceRequest request = new GetAudienceRequest();
            request.setRid(rid);
            request.url = ApiUrls.getUrl("/roomV5/isPlaying");
            return request;
        }).flatMap(req -> ApiClient.getInstance().get(req))
                .compose(new ObjectTransformer<>(RoomIsPlayingBean.class))
                .map(response -> {
                    return response.data;
                })
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/roomV5/isPlaying"));
    }

}
