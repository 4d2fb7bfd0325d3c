/*
 * Wraps the app's user, social, payment, video and login endpoints as cold RxJava Observables, and
 * nothing is sent until one is subscribed. Every method follows one pipeline: fromCallable builds
 * a request object with a URL from ApiUrls.getUrl and its fields, and flatMap passes it to
 * ApiClient's post, get or upload. A transformer then turns the emitted String into a BaseResponse
 * or typed data, SchedulerTransformer is usually composed, and onErrorResumeNext hands failures to
 * an ErrorHandler given the same endpoint path. Some calls also save people to PersonDao, post
 * FollowEvents, or update UserInfoConfig and RongUserCache. Sensitive values are RSA-encrypted
 * with the key cached in CalridexApp under "public_key", which is read at subscription time.
 */
package com.lormedex.calridex.user.api;

import android.util.Base64;

import cn.lormedex.calridex.app.config.ApiUrls;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.common.CryptoUtil;
import com.lormedex.calridex.common.ManifestUtils;
import com.lormedex.calridex.common.ParamCipher;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.http.ErrorHandler;
import com.lormedex.calridex.common.login.PaymentInfo;
import com.lormedex.calridex.common.toast.KeyHolder;
import com.lormedex.calridex.database.PersonDao;
import com.lormedex.calridex.database.model.PersonInfo;
import com.lormedex.calridex.live.FollowEvent;
import com.lormedex.calridex.live.model.OVOVideoUploadModel;
import com.lormedex.calridex.live.model.ReceiveGift;
import com.lormedex.calridex.live.model.VideoShareBean;
import com.lormedex.calridex.live.model.http.request.AppraiseRequest;
import com.lormedex.calridex.live.model.http.request.GetRoomUserInfoRequest;
import com.lormedex.calridex.live.model.http.request.UploadVideoRequest;
import com.lormedex.calridex.live.model.http.request.UploadVideoSuccessRequest;
import com.lormedex.calridex.live.model.http.request.VideoShareRequest;
import com.lormedex.calridex.model.AlbumBean;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.model.SearchModel;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.social.model.http.request.DeleteVideoRequest;
import com.lormedex.calridex.social.model.http.request.GetUserVideoListRequest;
import com.lormedex.calridex.social.model.http.request.ModifyUserInfoRequest;
import com.lormedex.calridex.user.api.request.AlbumIdsRequest;
import com.lormedex.calridex.user.api.request.AlbumRequest;
import com.lormedex.calridex.user.api.request.AlipayCertifyRequest;
import com.lormedex.calridex.user.api.request.AuthRequest;
import com.lormedex.calridex.user.api.request.BindMobileRequest;
import com.lormedex.calridex.user.api.request.BlacklistRequest;
import com.lormedex.calridex.user.api.request.CostRankRequest;
import com.lormedex.calridex.user.api.request.DetailRequest;
import com.lormedex.calridex.user.api.request.LocationRequest;
import com.lormedex.calridex.user.api.request.MobileRequest;
import com.lormedex.calridex.user.api.request.PasswordRequest;
import com.lormedex.calridex.user.api.request.PkSwitchRequest;
import com.lormedex.calridex.user.api.request.RankUsersRequest;
import com.lormedex.calridex.user.api.request.ReceivedGiftsRequest;
import com.lormedex.calridex.user.api.request.RechargeRecordRequest;
import com.lormedex.calridex.user.api.request.SubmitDetailRequest;
import com.lormedex.calridex.user.api.request.SubmitEncryptedRequest;
import com.lormedex.calridex.user.api.request.SubmitInfoRequest;
import com.lormedex.calridex.user.api.request.SubmitSecureRequest;
import com.lormedex.calridex.user.api.request.ThirdPartyBindRequest;
import com.lormedex.calridex.user.api.request.ThirdPartyLoginRequest;
import com.lormedex.calridex.user.api.request.UploadAlbumRequest;
import com.lormedex.calridex.user.api.request.UploadProfileRequest;
import com.lormedex.calridex.user.api.request.UserInfoColumnRequest;
import com.lormedex.calridex.user.api.request.WithdrawRequest;
import com.lormedex.calridex.user.model.AlipayCertifyResult;
import com.lormedex.calridex.user.model.AlipayData;
import com.lormedex.calridex.user.model.CoinPayRequest;
import com.lormedex.calridex.user.model.Mobile;
import com.lormedex.calridex.user.model.ModeratorBean;
import com.lormedex.calridex.user.model.QQPrepaidData;
import com.lormedex.calridex.user.model.UserBean;
import com.lormedex.calridex.user.model.UserInfoLite;
import com.lormedex.calridex.user.model.WechatPrepaidData;
import com.lormedex.calridex.user.model.YunzhiPayBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongUserCache;

import io.reactivex.Observable;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.exception.ExceptionTransformer;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.JsonUtil;

/**
 * Holds no mutable fields, so concurrent subscriptions to different calls share no state in this
 * class.
 */
public final class UserApi {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final UserApi instance = new UserApi();

    /**
     * Private, so the instance above is the only one and every caller goes through getInstance.
     */
    private UserApi() {}

    public static UserApi getInstance() {
        return instance;
    }


    /**
     * 更新用户位置
     *
     * @param lat     纬度
     * @param lng     经度
     */
    public Observable<BaseResponse> updateLocation(double lat, double lng) {
        // The request is built inside fromCallable, so ApiUrls is read and the fields are filled
        // only when subscribed, and each new subscription posts a fresh request. Latitude and
        // longitude go to separate named fields, so updateLocation(31.2, 121.5) sends latitude
        // 31.2 and longitude 121.5.
        return Observable.fromCallable(() -> {
                    LocationRequest request = new LocationRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.UPDATE_LOCATION);
                    request.longitude = lng;
                    request.latitude = lat;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.UPDATE_LOCATION));
    }

    /**
     * 获取全部的用户信息
     */
    public Observable<UserInfoConfig> fetchUserInfoConfig() {
        // Fetches the full config of the current user and applies it locally as it passes through.
        // The typed UserInfoConfig reaches the subscriber only after every doOnNext side effect
        // has run.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.USER_INFO_CONFIG);
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ObjectTransformer<>(UserInfoConfig.class))
        .map(response -> (UserInfoConfig) response.data)
        .compose(new SchedulerTransformer<>())
        .doOnNext(userInfoConfig -> {
            // This override runs in the doOnNext before the local update below. When
            // ManifestUtils.isSupportedCode() is true, both the stored config and the value the
            // subscriber receives therefore carry defaultTab "0", whatever the server sent. These
            // steps come after SchedulerTransformer, so they run on the thread it delivers results
            // to.
            if(ManifestUtils.isSupportedCode()) {
                userInfoConfig.defaultTab = "0";
            }
        })
        .doOnNext(userInfoConfig -> {
             // 更新本地的用户配置
               UserInfoConfig.getInstance().updateFromInfo(userInfoConfig);
        })
        .doOnNext(userInfoConfig -> {
            // Only turns the clean flag on. A false showCleaned leaves an earlier true in place,
            // because updateNeedShowClean(false) is never called here.
            if (userInfoConfig.showCleaned) UserInfoConfig.getInstance().updateNeedShowClean(true);
        })
         .doOnNext(userInfoConfig -> {
             //cache info
             RongUserCache.getInstance().cacheUser(userInfoConfig.id, userInfoConfig.nickname, userInfoConfig.headPic);
        }).onErrorResumeNext(new ErrorHandler(ApiUrls.USER_INFO_CONFIG));
    }

    /**
     * 获取用户名片信息
     */

    public Observable<Person> fetchPerson(String uid){
        // Loads a user's card by uid, then copies part of the returned Person into the local
        // PersonDao store before the result is delivered.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The uid is appended to the query as given, so uid 1001 yields the USER_INFO URL
            // followed by ?uid=1001.
            request.url = ApiUrls.getUrl(ApiUrls.USER_INFO) +  "?uid=" + uid;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ObjectTransformer<>(Person.class))
        .map(response -> (Person) response.data)
        .doOnNext(person -> {
            // This doOnNext sits before SchedulerTransformer, so the database write runs on the
            // thread that emits the parsed response, ahead of any hand-off the transformer adds.
            // An exception thrown while saving turns into an error that ErrorHandler receives
            // instead of the Person.
            PersonInfo personInfo = new PersonInfo();
                personInfo.setAttention(person.isAttention);
                personInfo.setHeadPic(person.headPic);
                personInfo.setLevel(person.level);
                personInfo.setModeratorLevel(person.moderatorLevel);
                personInfo.setNickname(person.nickname);
                personInfo.setSex(person.sex);
                personInfo.setUid(person.uid);
                personInfo.setVerified(person.verified);
                // Only the eight fields set above reach the local record; other Person fields are
                // not stored.
                PersonDao.save(AppUtil.getContext(),personInfo);
        })
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.USER_INFO));
    }

    /**
     * 关注
     */
    public Observable<BaseResponse> followUser(String uid){
        // Follows uid. FollowEvent(true, uid) is posted on the default EventBus only when a
        // response has passed ResponseTransformer and SchedulerTransformer. If the request or a
        // transformer fails, no event is posted and ErrorHandler takes over.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The target user goes in the attentionUid query parameter of the FOLLOW URL.
            request.url = ApiUrls.getUrl(ApiUrls.FOLLOW) + "?attentionUid=" + uid;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .doOnNext(res -> EventBus.getDefault().post(new FollowEvent(true,uid)))
        .onErrorResumeNext(new ErrorHandler(ApiUrls.FOLLOW));
    }

    /**
     * 取关
     * @param uid
     */
    public Observable<BaseResponse> unfollowUser(String uid){
        // Mirror of followUser: the target goes in removeAttentionUid, and FollowEvent(false, uid)
        // is posted only when a response reaches the doOnNext, so listeners can tell follow from
        // unfollow by the boolean.
        return Observable.fromCallable(() -> {
            String newUrl =ApiUrls.getUrl(ApiUrls.UNFOLLOW) + "?removeAttentionUid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = newUrl;
            return request;
            })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .doOnNext(res -> EventBus.getDefault().post(new FollowEvent(false,uid)))
        .onErrorResumeNext(new ErrorHandler(ApiUrls.UNFOLLOW));
    }
    /**
     * query user's fans page
     */
    public Observable<List<UserBean>> fetchFansPage(int page, String uid){
        // Pages a user's fans with both values in the query; page 2 and uid 88 give
        // ?page=2&uid=88. ListTransformer parses the data into UserBean items and map unwraps the
        // list.
        return Observable.fromCallable(() -> {
            String newUrl =ApiUrls.getUrl(ApiUrls.FANS_LIST)  + "?page="+ page + "&uid=" +uid ;
            BaseRequest request = new BaseRequest();
            request.url = newUrl;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ListTransformer<>(UserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.FANS_LIST));
    }

    /**
     * query user's follows page
     */
    public Observable<List<UserBean>> fetchFollowPage(int page, String uid){
        // Same shape as fetchFansPage against FOLLOW_LIST, so the two lists differ only by
        // endpoint and error key.
        return Observable.fromCallable(() -> {
            String newUrl =ApiUrls.getUrl(ApiUrls.FOLLOW_LIST)  + "?page="+ page + "&uid=" +uid ;
                    BaseRequest request = new BaseRequest();
                    request.url = newUrl;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ListTransformer<>(UserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.FOLLOW_LIST));
    }

    /**
     * 搜索房管
     */
    public Observable<List<ModeratorBean>> searchModerators(int page, String name){
        // Searches room moderators by keyword, one page at a time, and parses ModeratorBean items.
        return Observable.fromCallable(() -> {
            // URLEncoder.encode with UTF-8 makes the keyword fit in a query, for example "a b"
            // becomes a+b. A null name throws inside the callable, so it reaches ErrorHandler as
            // an error rather than failing at call time.
            String newUrl = ApiUrls.getUrl(ApiUrls.SEARCH_MODERATOR) + "?keyword=" + URLEncoder.encode(name, "UTF-8") + "&page=" + page;
            BaseRequest request = new BaseRequest();
            request.url = newUrl;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ListTransformer<>(ModeratorBean.class))
        .map(response -> response.data)
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.SEARCH_MODERATOR));
    }

    /**
     * 获取排行榜信息
     */
    public Observable<RankDataBean> fetchRankData(){
        // The endpoint depends on ManifestUtils.isSupportedCode(): true uses SUPPORTED_RANK_DATA,
        // false uses RANK_DATA. The LocationRequest only carries the URL, and its coordinates are
        // never assigned. The ErrorHandler key uses the same test but is evaluated when this
        // method is called, while the URL is chosen at subscription.
        return Observable.fromCallable(() -> {
                    LocationRequest request = new LocationRequest();
                    if(ManifestUtils.isSupportedCode()) {
                        request.url = ApiUrls.getUrl(ApiUrls.SUPPORTED_RANK_DATA);
                    }else {
                        request.url = ApiUrls.getUrl(ApiUrls.RANK_DATA);
                    }
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(RankDataBean.class))
                .map(response ->(RankDataBean) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ManifestUtils.isSupportedCode() ? ApiUrls.SUPPORTED_RANK_DATA : ApiUrls.RANK_DATA));
    }
    /**
     * 获取排行列表
     */
    public Observable<List<RankUserBean>> fetchRankUsers(int type){
        // Fetches one ranking list through ApiClient's get instead of post. The type number is
        // passed through as given and parsed results become RankUserBean items.
        return Observable.fromCallable(() -> {
                    RankUsersRequest request = new RankUsersRequest();
                    request.type = (type);
                    request.url = ApiUrls.getUrl(ApiUrls.RANK_USERS);
                    return request;
                }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer<>(RankUserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.RANK_USERS));
    }

    /**
     * 修改个人资料
     */
    public Observable<SocialEditResult> modifyUserInfo(String nickname, int sex, String desc, String birthday, File headFile){
        // Sends the full profile edit through ApiClient.upload because headPic is a File, and
        // parses the reply as SocialEditResult. All five values are copied as given, including a
        // null headFile.
        return Observable.fromCallable(() -> {
                    ModifyUserInfoRequest request = new ModifyUserInfoRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.MODIFY_USER_INFO);
                    request.nickname = (nickname);
                    request.sex = (sex);
                    request.birthday = (birthday);
                    request.desc = (desc);
                    request.headPic = (headFile);
                    return request;
                }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectTransformer<>(SocialEditResult.class))
                .map(response -> (SocialEditResult) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.MODIFY_USER_INFO));
    }

    /**
     * 获取相册列表
     */
    public  Observable<List<AlbumBean>> fetchAlbum(String uid) {
        // Loads the album of uid, which is carried as a request field rather than in the URL, and
        // parses AlbumBean items.
        return Observable.fromCallable(() -> {
            AlbumRequest request = new AlbumRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ALBUM_LIST);
            request.uid = (uid);
            return request;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListTransformer<>(AlbumBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ALBUM_LIST));
    }

    /**
     * 获取充值记录
     */
    public Observable<BaseResponse> fetchRechargeRecords(String uid,boolean isAll){
        // Reads recharge records for uid. The path is a literal that is repeated for ErrorHandler,
        // so both strings must change together.
        return Observable.fromCallable(() -> {
            RechargeRecordRequest request = new RechargeRecordRequest();
            request.url = ApiUrls.getUrl("/recharge/showRecord");
            request.uid = uid;
            // The boolean becomes a number for the server: true sends all=1, false sends all=0.
            request.all = isAll ? 1 : 0;
            return request;})
            .flatMap(ApiClient.getInstance()::post)
            .compose(new ResponseTransformer())
            .compose(new SchedulerTransformer())
            .onErrorResumeNext(new ErrorHandler("/recharge/showRecord"));
    }

    /**
     * 上传相册接口 - 上传具体相片
     * @param file    要上传的图片文件
     */
    public Observable<AlbumBean> uploadAlbumImage(File file){
        // Uploads one photo through ApiClient.upload and returns the AlbumBean parsed from the
        // reply.
        return Observable.fromCallable(() -> {
            UploadAlbumRequest request = new UploadAlbumRequest();
            request.url = ApiUrls.getUrl(ApiUrls.UPLOAD_ALBUM);
            request.file = (file);
            return request;
        })
        .flatMap(ApiClient.getInstance()::upload)
        .compose(new ObjectTransformer<>(AlbumBean.class))
        .map(response -> (AlbumBean) response.data)
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.UPLOAD_ALBUM));
    }

    /**
     * 删除相册一张／多张图片
     */
    public Observable<BaseResponse> removeAlbumItems(List<Integer> albumIds){
        // Deletes one or more album photos in a single call.
        return Observable.fromCallable(() -> {
            AlbumIdsRequest request = new AlbumIdsRequest();
            request.url = ApiUrls.getUrl(ApiUrls.REMOVE_ALBUM);
            // The whole list is serialized by JsonUtil into one text field, so ids 12 and 15
            // travel as a single ids value holding a JSON array rather than as repeated
            // parameters.
            request.ids = JsonUtil.getInstance().toJson(albumIds);
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.REMOVE_ALBUM));
    }

    /**
     * 保存排序后相册
     */
    public Observable<SocialEditResult> sortAlbum(List<Integer> ids){
        // Saves a new album order. The ids are serialized as in removeAlbumItems, and the list
        // order is the order that is sent.
        return Observable.fromCallable(() -> {
            AlbumIdsRequest request = new AlbumIdsRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SORT_ALBUM);
            request.ids = JsonUtil.getInstance().toJson(ids);
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ObjectTransformer<>(SocialEditResult.class))
        .map(response -> (SocialEditResult) response.data)
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.SORT_ALBUM));
    }

    /**
     * 绑定第三方登录
     */
    public Observable<BaseResponse> bindThirdParty(String opid, String accessToken,String username, String picPath){
        // Links a third-party account to the current user. The opid argument is stored in openId,
        // and the token, username and avatar path are sent as given.
        return Observable.fromCallable(() -> {
            ThirdPartyBindRequest request = new ThirdPartyBindRequest();
            request.url = ApiUrls.getUrl(ApiUrls.BIND_THIRD_PARTY);
            request.accessToken = accessToken;
            request.openId = opid;
            request.username = username;
            request.picPath = picPath;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.BIND_THIRD_PARTY));
    }

    /**
     * 修改个人资料  简版
     */
    public Observable<BaseResponse> uploadProfileImage(String nickname, String birthday, int gender, File headFile){
        // A lighter profile edit: nickname, birthday, gender and an avatar File go through
        // ApiClient.upload, and only the generic BaseResponse comes back.
        return Observable.fromCallable(() -> {
            UploadProfileRequest request = new UploadProfileRequest();
            request.url = ApiUrls.getUrl(ApiUrls.UPLOAD_PROFILE);
            request.nickname = nickname;
            request.birthday = birthday;
            request.gender = gender;
            request.headPic = headFile;
            return request;
        })
        .flatMap(ApiClient.getInstance()::upload)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.UPLOAD_PROFILE));
    }

    /**
     * 直播间 – 查询用户信息
     */
    public Observable<Person> fetchRoomUserInfo(String mid, String uid, String rid){
        // Looks up a user within a room by sending mid, uid and rid together, then caches the
        // returned Person just as fetchPerson does.
        return Observable.fromCallable(() -> {
            GetRoomUserInfoRequest request = new GetRoomUserInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ROOM_USER_INFO);
            request.mid = mid;
            request.uid = uid;
            request.rid = rid;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ObjectTransformer<>(Person.class))
        .map(response -> (Person) response.data)
        .doOnNext(person -> {
            // Same eight-field copy and PersonDao.save as in fetchPerson, also placed before
            // SchedulerTransformer. Both copies must be changed together when PersonInfo gains
            // fields.
            PersonInfo personInfo = new PersonInfo();
            personInfo.setAttention(person.isAttention);
            personInfo.setHeadPic(person.headPic);
            personInfo.setLevel(person.level);
            personInfo.setModeratorLevel(person.moderatorLevel);
            personInfo.setNickname(person.nickname);
            personInfo.setSex(person.sex);
            personInfo.setUid(person.uid);
            personInfo.setVerified(person.verified);
            PersonDao.save(AppUtil.getContext(),personInfo);
        })
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.ROOM_USER_INFO));
    }

    /**
     * 设置页面
     */
    public Observable<BaseResponse> fetchSettings(){
        // Loads the settings data and returns it untyped as a BaseResponse.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SETTINGS);
            return request;
                })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.SETTINGS));
    }

    /**
     * 提交加密后的数据，类型为 record
     */
    public Observable<BaseResponse> submitEncryptedValue(String s){
        // The value s is RSA-encrypted when the Observable is subscribed, and type is fixed to
        // "record".
        return Observable.fromCallable(() -> {
            SubmitEncryptedRequest request = new SubmitEncryptedRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ENCRYPTED_VALUE);
                    // The public key is read from CalridexApp's cache at subscription time, so it
                    // must already be cached before this call is subscribed.
                    request.value = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), s);
                    request.type = "record";
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ENCRYPTED_VALUE));
    }

    /**
     * 发送短信验证码，手机号先经 RSA 加密
     */
    public Observable<BaseResponse> sendSmsCode(String mobile){
        // Encrypts the mobile number with the cached public key and posts it to
        // ENCRYPTED_PASSWORD.
        return Observable.fromCallable(() -> {
                    SubmitEncryptedRequest request = new SubmitEncryptedRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ENCRYPTED_PASSWORD);
                    // Unlike submitEncryptedValue, no type field is set, so only the URL and the
                    // ciphertext are filled.
                    request.value = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), mobile);
                    return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ENCRYPTED_PASSWORD));
    }

    /**
     * 修改手机号获取该手机验证码的接口
     */
    public Observable<BaseResponse> requestModifyMobileCode(String mobile){
        // Same encrypted-number shape as sendSmsCode, but it posts to a literal path that is also
        // passed to ErrorHandler.
        return Observable.fromCallable(() -> {
            SubmitEncryptedRequest request = new SubmitEncryptedRequest();
            request.url = ApiUrls.getUrl("/user/getMobileModifyVCode2");
            request.value = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), mobile);
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/user/getMobileModifyVCode2"));
    }

    /**
     * 获取绑定手机号接口
     */
    public Observable<Mobile> fetchMobile(String uid){
        // Reads the mobile number bound to uid and parses it as a Mobile.
        return Observable.fromCallable(() -> {
                    MobileRequest request = new MobileRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.MOBILE);
                    request.uid = uid;
                return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(Mobile.class))
                .map(response -> (Mobile) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.MOBILE));
    }

    /**
     * 绑定手机号接口
     */
    public Observable<Mobile> bindMobile(String mobileNum,String password){
        // Binds a mobile number and parses the reply as Mobile.
        return Observable.fromCallable(() -> {
                    BindMobileRequest request = new BindMobileRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.BIND_MOBILE);
                    request.mobile = mobileNum;
                    // Only the password is RSA-encrypted; the mobile number goes as given.
                    request.password = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), password);
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(Mobile.class))
                .map(response -> (Mobile) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.BIND_MOBILE));
    }

    /**
     * 支付宝实名认证 获取证书信息
     */
    public Observable<AlipayCertifyResult> certifyAlipay(String alipayAccount){
        // Starts Alipay real-name certification for the account and returns the parsed
        // AlipayCertifyResult. No SchedulerTransformer is composed, so the work runs on whatever
        // schedulers the subscriber applies.
        return Observable.fromCallable(() -> {
                    AlipayCertifyRequest request = new AlipayCertifyRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ALIPAY_CERTIFY);
                    request.account = (alipayAccount);
                    return request;
                   })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(AlipayCertifyResult.class))
                .map(response -> (AlipayCertifyResult) response.data)
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ALIPAY_CERTIFY));
    }

    /**
     * 举报
     */
    public  Observable<BaseResponse> submitReport(String toId, String reason,String data, String img, String window){
        // Posts a report about toId with reason, data, img and window. Like certifyAlipay it
        // composes no SchedulerTransformer, so threading is up to the subscriber.
        return Observable.fromCallable(() -> {
            SubmitInfoRequest request = new SubmitInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.REPORT);
            request.toId = toId;
            request.reason = reason;
            request.data = data;
            request.img = img;
            request.window = window;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.REPORT));
    }

    /**
     * 获取微信充值订单信息
     */
    public Observable<WechatPrepaidData> fetchWechatOrder(String orderNumber){
        // Looks up a WeChat order by number and parses WechatPrepaidData.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
                    // The order number is sent as the onumber query parameter exactly as given.
                    request.url = ApiUrls.getUrl(ApiUrls.WECHAT_ORDER) + "?onumber=" + orderNumber;
                    return request;}).flatMap(ApiClient.getInstance()::post).compose(new ObjectTransformer<>(WechatPrepaidData.class))
                .map(response -> (WechatPrepaidData) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.WECHAT_ORDER));
    }

    /**
     *  获取微信充值预下单信息
     */
    public Observable<WechatPrepaidData> fetchWechatPrepayByMoney(String money){
        // Creates a WeChat prepay for an amount string, so money "6" gives ?money=6. The amount is
        // sent exactly as the caller formats it.
        return Observable.fromCallable(() -> {
                     BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.WECHAT_PREPAY)  + "?money=" + money;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(WechatPrepaidData.class))
                .map(response -> (WechatPrepaidData) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.WECHAT_PREPAY));
    }


    /**
     * 获取 YunzhiPay 充值订单信息
     */
    public Observable<YunzhiPayBean> fetchYunzhiPay(String money){
        // Same money-in-query pattern as fetchWechatPrepayByMoney, with the reply parsed into
        // YunzhiPayBean.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.YUNZHI_PAY) + "?money=" + money;
                    return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(YunzhiPayBean.class))
                .map(response -> (YunzhiPayBean) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.YUNZHI_PAY));
    }


    /**
     * 获取支付宝充值订单信息
     */
    public Observable<AlipayData> fetchAlipayOrder(String orderNumber){
        // Fetches Alipay order data; no SchedulerTransformer is composed here.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
                    // Uses path segments instead of a query: order 123 becomes the ALIPAY_ORDER
                    // URL followed by /payId/123/platform/android.
                    request.url  = ApiUrls.getUrl(ApiUrls.ALIPAY_ORDER) + "/payId/" + orderNumber + "/platform/android";
                    return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(AlipayData.class))
                .map(response ->(AlipayData) response.data)
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ALIPAY_ORDER));
    }

    /**
     * 获取支付宝充值预下单信息
     */
    public Observable<AlipayData> fetchAlipayMoneyOrder(String money){
        // Path-style like fetchAlipayOrder: money 30 gives the ALIPAY_MONEY_ORDER URL followed by
        // /money/30/platform/android, and the reply is parsed as AlipayData without a
        // SchedulerTransformer.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ALIPAY_MONEY_ORDER) + "/money/" + money + "/platform/android";
            return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(AlipayData.class))
                .map(response -> (AlipayData)response.data)
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ALIPAY_MONEY_ORDER));
    }


    /**
     * 获取QQ支付订单信息
     */
    public Observable<QQPrepaidData> fetchQQPrepay(String orderNumber){
        // Fetches QQ payment data for an order number passed in the onumber query parameter.
        return Observable.fromCallable(() -> {
                     BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.QQ_PREPAY) + "?onumber=" + orderNumber;
                    return request;}).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(QQPrepaidData.class))
                .map(response -> (QQPrepaidData) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.QQ_PREPAY));
    }


    /**
     * 获取支付宝账户信息
     */
    public Observable<AlipayData> fetchAlipayAccount(){
        // Reads the Alipay account data with no parameters and parses it as AlipayData. Threading
        // is left to the subscriber.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ALIPAY_ACCOUNT);
                    return request;
                }).flatMap(ApiClient.getInstance()::post).compose(new ObjectTransformer<>(AlipayData.class))
                .map(response ->(AlipayData) response.data)
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ALIPAY_ACCOUNT));
    }

    /**
     * 微信登录
     */
    public Observable<BaseResponse> loginWechat(PaymentInfo info){
        // Builds the same SubmitInfoRequest as submitReport from the five PaymentInfo getters and
        // posts it to PAYMENT_INFO. No SchedulerTransformer is applied.
        return Observable.fromCallable(() -> {
            SubmitInfoRequest request = new SubmitInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.PAYMENT_INFO);
            request.toId = info.getToId();
                    request.reason = info.getReason();
                    request.data = info.getData();
                    request.img = info.getImg();
                    request.window = info.getWindow();
                    return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.PAYMENT_INFO));
    }

    /**
     * QQ登录
     */
    public Observable<BaseResponse> loginQq(PaymentInfo info){
        // Posts four PaymentInfo values (toId, reason, window and img) to ACCOUNT_INFO. The data
        // field is left unset, unlike in the PAYMENT_INFO call above.
        return Observable.fromCallable(() -> {
            SubmitInfoRequest request = new SubmitInfoRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ACCOUNT_INFO);
            request.toId = info.getToId();
                    request.reason = info.getReason();
                    request.window = info.getWindow();
                    request.img = info.getImg();
                    return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.ACCOUNT_INFO));
    }

    /**
     * 微博登录
     */
    public Observable<BaseResponse> loginWeibo(PaymentInfo info) {
        // Posts a WithdrawRequest to WITHDRAW carrying the toId, amount and window of the
        // PaymentInfo.
        return Observable.fromCallable(() -> {
            WithdrawRequest request = new WithdrawRequest();
            request.url = ApiUrls.getUrl(ApiUrls.WITHDRAW);
            request.toId = info.getToId();
                    request.amount = info.getAmount();
                    request.window = info.getWindow();
                    return request;})
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.WITHDRAW));
    }
    /**
     * 支付密码
     */
    public Observable<BaseResponse> submitSecureValue(String password){
        // Sends the password as given, with no RSA step, to SECURE_VALUE.
        return Observable.fromCallable(() -> {
                     SubmitSecureRequest request = new SubmitSecureRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SECURE_VALUE);
                    request.password = password;
                    return request;
                }).flatMap(ApiClient.getInstance()::post).compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.SECURE_VALUE));
    }

    /**
     * 发送不带参数的请求
     */
    public Observable<BaseResponse> sendSimpleRequest(){
        // Posts a request that carries only its URL, for SIMPLE_REQUEST.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SIMPLE_REQUEST);
            return request;
                })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.SIMPLE_REQUEST));
    }

    /**
     * 提交密码，密码先经 RSA 加密
     */
    public Observable<BaseResponse> submitPassword(String account, String password){
        // Posts the account and the RSA-encrypted password to PASSWORD with encrypted=true, so the
        // flag matches the form of the password field. submitPasswordDirect uses the same endpoint
        // with the raw value.
        return Observable.fromCallable(() -> {
            PasswordRequest request = new PasswordRequest();
            request.url = ApiUrls.getUrl(ApiUrls.PASSWORD);
            request.account = account;
            request.password = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), password);
            request.encrypted = true;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.PASSWORD));
    }

    /**
     * 提交密码，密码按传入值直接提交
     */
    public Observable<BaseResponse> submitPasswordDirect(String account, String password){
        // The password is copied unchanged, so encrypted is false for this variant and must stay
        // consistent with that.
        return Observable.fromCallable(() -> {
            PasswordRequest request = new PasswordRequest();
            request.url = ApiUrls.getUrl(ApiUrls.PASSWORD);
            request.account = account;
            request.password = password;
            request.encrypted = false;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.PASSWORD));
    }

    /**
     * 分页获取用户列表
     */
    public Observable<List<Person>> fetchPersonPage(int page){
        // Pages people through a path segment, so page 3 gives the PERSON_LIST URL followed by
        // /page/3. Results are parsed into Person items, and nothing is written to PersonDao here.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.PERSON_LIST) + "/page/" + page;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ListTransformer<>(Person.class))
        .map(response -> response.data)
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.PERSON_LIST));
    }

    /**
     * 获取收到的礼物
     */
    public Observable<List<ReceiveGift>> fetchReceivedGifts(String uid){
        // Reads the gifts received by uid through GET and parses them as ReceiveGift items.
        return Observable.fromCallable(() -> {
            ReceivedGiftsRequest request = new ReceivedGiftsRequest();
            request.url = ApiUrls.getUrl("/user/getReceivedGifts");
            request.uid = uid;
            return request;
        })
        .flatMap(ApiClient.getInstance()::get)
        .compose(new ListTransformer<>(ReceiveGift.class))
        .map(response -> response.data)
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler("/user/getReceivedGifts"));
    }

    /**
     * 提交信息，第一个参数先经 RSA 加密
     */
    public Observable<BaseResponse> submitEncryptedDetail(String value, String code, String name, int type){
        // Only value is RSA-encrypted; code, name and type travel as given in the same
        // SubmitDetailRequest.
        return Observable.fromCallable(() -> {
            SubmitDetailRequest request = new SubmitDetailRequest();
            request.url = ApiUrls.getUrl(ApiUrls.ENCRYPTED_DETAIL);
            request.value = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), value);
            request.code = code;
            request.name = name;
            request.type = type;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.ENCRYPTED_DETAIL));
    }

    /**
     * Fetches the record with the given id through GET on DETAIL and returns it untyped as a
     * BaseResponse.
     */
    public Observable<BaseResponse> fetchDetail(String id){
        return Observable.fromCallable(() -> {
            DetailRequest request = new DetailRequest();
            request.url = ApiUrls.getUrl(ApiUrls.DETAIL);
            request.id = id;
            return request;
        })
        .flatMap(ApiClient.getInstance()::get)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.DETAIL));
    }

    /**
     * 提交 RSA 加密后的数据
     */
    public Observable<BaseResponse> submitAuth(String value){
        // Encrypts value with the cached public key and posts it alone to AUTH.
        return Observable.fromCallable(() -> {
            AuthRequest request = new AuthRequest();
            request.url = ApiUrls.getUrl(ApiUrls.AUTH);
            request.value = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), value);
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.AUTH));
    }

    /**
     * 热搜词
     */
    public Observable<SearchModel> searchApp(){
        // Loads search data from the literal path /app/search and parses it as a SearchModel.
        return Observable.fromCallable(() -> {
                     BaseRequest request =  new BaseRequest();
            request.url = ApiUrls.getUrl("/app/search");
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(SearchModel.class))
                .map(response -> (SearchModel) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/app/search"));
    }

    /**
     * 切换直播间PK
     */
    public Observable<BaseResponse> switchDirectPk(boolean pk){
        // Turns direct PK on or off.
        return Observable.fromCallable(() -> {
                    PkSwitchRequest request = new PkSwitchRequest();
                    request.url = ApiUrls.getUrl("/pk/directPKSwitch");
                    // The boolean becomes a number: true sends pk=1, false sends pk=0.
                    request.pk = (pk ? 1 : 0);
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/pk/directPKSwitch"));
    }

    /**
     * 根据相应的字段查询用户信息
     */
    public Observable<UserInfoLite> fetchMyInfoByColumn(boolean coin, boolean level){
        // Requests only the chosen columns of the current user through GET and parses a
        // UserInfoLite. No SchedulerTransformer is composed here.
        return Observable.fromCallable(() -> {
            UserInfoColumnRequest request = new UserInfoColumnRequest();
            request.url = ApiUrls.getUrl("/User/GetMyInfoByColumn");
            // When coin and level are both true this gives "coin,level", and when only coin is
            // true it gives "coin". Every other case, including both false, gives "level".
            request.column = coin && level ? "coin,level" : coin ? "coin" : "level";
            return request;
        })
        .flatMap(ApiClient.getInstance()::get)
        .compose(new ObjectTransformer<>(UserInfoLite.class))
        .map(response -> (UserInfoLite) response.data)
        .onErrorResumeNext(new ErrorHandler("/User/GetMyInfoByColumn"));
    }

    /**
     * @param isDesc 为 true 时排序字段传 2，否则传 1
     */
    public Observable<BaseResponse> fetchCostRank(boolean isDesc){
        // Reads the cost ranking.
        return Observable.fromCallable(() -> {
                    CostRankRequest request = new CostRankRequest();
                    request.url = ApiUrls.getUrl("/user/costRank");
                    // isDesc true sends order=2; false sends order=1.
                    request.order = (isDesc ? 2 : 1);
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/user/costRank"));
    }

    /**
     * 拉黑
     */
    public Observable<BaseResponse> addToBlacklist(String uid){
        // Adds uid to the blacklist. The uid is set through setUid rather than a public field.
        return Observable.fromCallable(() -> {
                     BlacklistRequest request = new BlacklistRequest();
            request.url = ApiUrls.getUrl("/user/addBlack");
                    request.setUid(uid);
                return request;
                   }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/user/addBlack"));
    }

    /**
     * 取消拉黑
     */
    public Observable<BaseResponse> removeFromBlacklist(String uid){
        // Removes uid from the blacklist with the same request type as addToBlacklist, against
        // /user/remBlack.
        return Observable.fromCallable(() -> {
                     BlacklistRequest request = new BlacklistRequest();
                    request.url = ApiUrls.getUrl("/user/remBlack");
                    request.setUid(uid);
                return request;
                  })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/user/remBlack"));
    }

    /**
     * 第三方登录
     */
    public Observable<BaseResponse> loginThirdParty(String accessToken, String openId,String headPic, String nickname, int gender){
        // Sends third-party login data in a two-layer form: the profile is written as JSON and
        // encrypted with a fresh key, and that key is itself wrapped with RSA.
        return Observable.fromCallable(() -> {
            Map params = new HashMap();
            // The JSON keys are the field names sent to the server; note that the nickname goes
            // out as nickName.
            JSONObject json = new JSONObject();
            try {
                json.put("accessToken",accessToken);
                json.put("openId",openId);
                json.put("headPic", headPic);
                json.put("nickName", nickname);
                json.put("gender", gender);
            } catch (JSONException e) {}
            // CryptoUtil.generateKey runs on every subscription, so each login attempt uses a
            // different key.
            byte[] key = CryptoUtil.generateKey();
            // The JSON text becomes bytes through getBytes(), which uses the platform default
            // charset (UTF-8 on Android), and is then encrypted with the key.
            byte[] encryptParams = CryptoUtil.encrypt(json.toString().getBytes(), key);
            params.put("params", Base64.encodeToString(encryptParams, Base64.DEFAULT));
            params.put("key", Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), Base64.encodeToString(key, Base64.DEFAULT)));
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            // params carries the Base64 text of the ciphertext.
            request.params = Base64.encodeToString(encryptParams, Base64.DEFAULT);
                    // key carries the Base64 text of the symmetric key, RSA-encrypted with the
                    // cached public key, so only the holder of the matching private key can unwrap
                    // it and decrypt params.
                    request.key = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), Base64.encodeToString(key, Base64.DEFAULT));
            request.url = ApiUrls.getUrl(ApiUrls.THIRD_PARTY_LOGIN);
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.THIRD_PARTY_LOGIN));
    }


    /**
     * 获取录播上传签名
     */
    public Observable<OVOVideoUploadModel> fetchVideoUploadSign(String mid){
        // Gets an upload signature for mid through GET and parses it as OVOVideoUploadModel.
        // notifyVideoUploaded is the call that reports a finished upload.
        return Observable.fromCallable(() -> {
                     UploadVideoRequest request = new UploadVideoRequest();
            request.url = ApiUrls.getUrl("/videoRecord/getUploadSign");
                    request.mid = mid;
                return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer<>(OVOVideoUploadModel.class))
                .map(response -> (OVOVideoUploadModel) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/videoRecord/getUploadSign"));
    }
    /**
     * 查询分享数据
     */
    public Observable<VideoShareBean> fetchVideoShareConfig(String videoId,int shareType){
        // Reads share data for a video: videoId is sent in the code field and shareType in type.
        return Observable.fromCallable(() -> {
                     VideoShareRequest request = new VideoShareRequest();
            request.url = ApiUrls.getUrl("/videoRecord/shareConfig");
                    request.code = videoId;
                    request.type = shareType;
                return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer<>(VideoShareBean.class))
                .map(response -> (VideoShareBean) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/videoRecord/shareConfig"));
    }

    /**
     * 上传分享图片
     */
    public Observable<BaseResponse> uploadAppraisePic(File file){
        // Uploads an image file as the pic field through ApiClient.upload to
        // /videoRecord/appraise.
        return Observable.fromCallable(() -> {
                    AppraiseRequest request = new AppraiseRequest();
                    request.url = ApiUrls.getUrl("/videoRecord/appraise");
                    request.pic = file;
                    return request;
                }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/videoRecord/appraise"));

    }

    /**
     * 录播上传成功后回调
     */
    public Observable<BaseResponse> notifyVideoUploaded(String videoId,String code,String url,String imageUrl){
        // Reports a finished video upload: videoId goes in mid, url in fileUrl and imageUrl in
        // cover, and code is passed as given.
        return Observable.fromCallable(() -> {
                    UploadVideoSuccessRequest request = new UploadVideoSuccessRequest();
                    request.url = ApiUrls.getUrl("/videoRecord/uploadSuccess");
                    request.mid = videoId;
                    request.code = code;
                    request.fileUrl = url;
                    request.cover = imageUrl;
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/videoRecord/uploadSuccess"));
    }

    /**
     * 获取银联支付额外所需信息
     */
    public Observable<String> fetchUnionPayParam(String money){
        // Returns the String emitted by ApiClient.post directly, with no response transformer. No
        // BaseResponse parsing or success check from those transformers happens here, and no
        // SchedulerTransformer is composed.
        return Observable.fromCallable(() -> {
                     BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl("/recharge/getUnionPayParam") + "?money=" + money;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .onErrorResumeNext(new ErrorHandler("/recharge/getUnionPayParam"));
    }

    /**
     * 获取录播列表
     */
    public Observable<List<PersonVideo>> fetchUserVideos(int page, String uid, int type){
        // Pages a user's videos: uid is sent as recorderUid and type as entryType, and the parsed
        // data is cast to List<PersonVideo>.
        return Observable.fromCallable(() -> {
                     GetUserVideoListRequest request = new GetUserVideoListRequest();
                    request.url = ApiUrls.getUrl("/videoRecord/videoList");
                    request.page = page;
                    request.recorderUid = uid;
                    request.entryType = type;
                return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListTransformer<>(PersonVideo.class))
                .map(response -> (List<PersonVideo>) response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/videoRecord/videoList"));
    }

    /**
     * 删除录播视频
     */
    public Observable<BaseResponse> deleteVideo(String videoId){
        // Deletes one video by id through /videoRecord/remove.
        return Observable.fromCallable(() -> {
                    DeleteVideoRequest request = new DeleteVideoRequest();
                    request.url = ApiUrls.getUrl("/videoRecord/remove");
                    request.videoId = videoId;
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/videoRecord/remove"));
    }

    /**
     * 观看历史
     */
    public Observable<List<WatchHistoryRoomBean>> fetchWatchHistory(){
        // Reads the watch history and parses it as WatchHistoryRoomBean items.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl("/user/watchHistory");
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListTransformer<>(WatchHistoryRoomBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/user/watchHistory"));
    }

    /**
     * 清空观看历史
     */
    public Observable<BaseResponse> clearWatchHistory(){
        // Clears the watch history with a bare request, and only the BaseResponse comes back.
        return Observable.fromCallable(() -> {
             BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl("/user/clearWatch");
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler("/user/clearWatch"));
    }

    /**
     * Pays with coins. The raw String result passes through ExceptionTransformer instead of a
     * response transformer, and no SchedulerTransformer is composed, so the subscriber chooses
     * threads.
     */
    public Observable<String> payWithCoin(String money) {
        return Observable.fromCallable(() -> {
                    CoinPayRequest request = new CoinPayRequest();
                    request.url = ApiUrls.getUrl("/recharge/coinPay");
                    // The money string is encrypted by ParamCipher with a key decoded from
                    // KeyHolder.key, and the result becomes the only params value. Decoding
                    // happens at subscription, so an exception here reaches ErrorHandler.
                    request.setParams(ParamCipher.encrypt(money,
                                    ParamCipher.decodeKey(KeyHolder.key)));
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ExceptionTransformer())
                .onErrorResumeNext(new ErrorHandler("/recharge/coinPay"));
    }

    /**
     * 查询当前用户状态
     */
    public Observable<BaseResponse> fetchUserStatus(){
        // Reads the current user's status as an untyped BaseResponse.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(ApiUrls.USER_STATUS);
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.USER_STATUS));
    }

    /**
     * 一键登录，提交手机号令牌
     */
    public Observable<BaseResponse> loginOneClick(String token){
        // Sends the one-click token in the value field of a SubmitDetailRequest with no RSA step.
        // The code, name and type fields are left unset.
        return Observable.fromCallable(() -> {
            SubmitDetailRequest request = new SubmitDetailRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SUBMIT_DETAIL);
            request.value = token;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.SUBMIT_DETAIL));
    }

    /**
     * 账号密码登录，密码先经 RSA 加密
     */
    public Observable<BaseResponse> loginByAccount(String account, String password){
        // Posts the account and RSA-encrypted password with encrypted=true, in the same form as
        // submitPassword, but to CHANGE_PASSWORD.
        return Observable.fromCallable(() -> {
            PasswordRequest request = new PasswordRequest();
            request.url = ApiUrls.getUrl(ApiUrls.CHANGE_PASSWORD);
            request.account = account;
            request.password = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), password);
            request.encrypted = true;
            return request;
        })
        .flatMap(ApiClient.getInstance()::post)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.CHANGE_PASSWORD));
    }

    /**
     * 校验短信验证码（与同一会话中发出验证码的手机号比对）
     */
    public Observable<BaseResponse> verifySmsCode(String code){
        // Sends the code as the id field of a DetailRequest through GET to RECORD_DETAIL. No
        // mobile number travels with it.
        return Observable.fromCallable(() -> {
            DetailRequest request = new DetailRequest();
            request.url = ApiUrls.getUrl(ApiUrls.RECORD_DETAIL);
            request.id = code;
            return request;
        })
        .flatMap(ApiClient.getInstance()::get)
        .compose(new ResponseTransformer())
        .compose(new SchedulerTransformer())
        .onErrorResumeNext(new ErrorHandler(ApiUrls.RECORD_DETAIL));
    }

}
