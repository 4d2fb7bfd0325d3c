/*
 * Exposes the app's server-facing calls as RxJava Observables from one shared instance. Each
 * public method follows the same order: build a request when subscribed, send it through ApiClient
 * with GET, POST or upload, and validate or parse it with ResponseTransformer or
 * ObjectTransformer. Some then write the result into the AppConfig singleton and most pick threads
 * with SchedulerTransformer or subscribeOn, and every chain ends in an ErrorHandler keyed by its
 * endpoint constant. Requests that carry device identifiers or anti-fraud data RSA-encrypt them
 * with the public key cached in CalridexApp under "public_key". Nothing is sent until a caller
 * subscribes.
 */
package com.lormedex.calridex.common.http;

import android.text.TextUtils;

import cn.tongdun.android.shell.FMAgent;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.http.request.DeviceIdRequest;
import com.lormedex.calridex.common.http.request.PushRegisterRequest;
import com.lormedex.calridex.common.http.request.VerifyRequest;
import com.lormedex.calridex.common.http.response.UpdateInfo;
import com.lormedex.calridex.library.bitmap.Base64Utils;
import com.lormedex.calridex.library.bitmap.DeviceUtils;
import com.lormedex.calridex.library.common.OaidManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.h.a.j;

import cn.lormedex.calridex.app.config.ApiUrls;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ObjectResponse;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.AppUtil;

/**
 * 服务器相关API接口
 */
public class ServerApi {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final ServerApi instance = new ServerApi();

    public static ServerApi getInstance() {
        return instance;
    }

    public Observable<ServerAddress> fetchServerAddress(final String originalHost) {
        // fromCallable defers building the address until subscription, and the result is emitted
        // once and then completes.
        return Observable.fromCallable(() -> createServerAddress());
    }

    private static ServerAddress createServerAddress() throws Exception {
        ServerAddress result = new ServerAddress();
        result.host = "203.0.113.10";
        result.token = "PkQEGQpPCCpBSlReSwoUQ0NiEgoVSAIDSFFed10ZC0Q4";

        return result;
    }

    private static BaseRequest buildGetAddrRequest(final String originalHost) throws Exception {
        BaseRequest addrRequest = new BaseRequest();
        addrRequest.url = "http://" + originalHost + "/app/getAddr";

        return addrRequest;
    }

    private static ServerAddress extractServerAddress(ObjectResponse response) throws Exception {
        return (ServerAddress) response.data;
    }

    /**
     * 上传jpush唯一标识
     */
    public Observable<BaseResponse> uploadPushRegistrationId(final String registrationId) {
        // The filter drops a null or empty id, so the stream completes without emitting, no
        // request is sent and the registration flag is left unchanged. doOnNext runs after
        // ResponseTransformer, so the flag is set only for responses that pass that check. Errors
        // skip it and go to the ErrorHandler.
        return Observable.just(registrationId)
                .filter((Predicate<String>) s -> isNonEmpty(s))
                .map(s -> buildUploadRequest(s))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .doOnNext((Consumer<BaseResponse>) response -> markJpushRegistered(response))
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.REGISTER_PUSH));
    }

    private static boolean isNonEmpty(String s) throws Exception {
        return !TextUtils.isEmpty(s);
    }

    private static PushRegisterRequest buildUploadRequest(String registrationId) throws Exception {
        PushRegisterRequest registerRequest = new PushRegisterRequest();
        registerRequest.registrationId = registrationId;
        registerRequest.url = ApiUrls.getUrl(ApiUrls.REGISTER_PUSH);

        return registerRequest;
    }

    /**
     * Sets the flag to true whatever the response carries; reaching this point is taken as
     * success.
     */
    private static void markJpushRegistered(BaseResponse response) throws Exception {
        AppConfig.getInstance().updateJpushRegistrationStatus(true);
    }

    /*
     * 上传加密后的设备信息
     */
    public Observable<BaseResponse> uploadDeviceInfo() {
        // subscribeOn(io) and no SchedulerTransformer, so the request and the delivery of results
        // both stay on an io thread; subscribers that touch views must switch threads themselves.
        return Observable.fromCallable(() -> buildDeviceRequest())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.REPORT_DEVICE));
    }

    /**
     * Reads the identifiers on the subscribing io thread. Each non-udid value is encrypted with
     * the cached public key before it goes into the request.
     */
    private static DeviceIdRequest buildDeviceRequest() throws Exception {
        String deviceId = DeviceUtils.getDeviceId(AppUtil.getContext());
        String udid = OaidManager.getInstance().getOaid();
        String macAddress = DeviceUtils.getMacAddress(AppUtil.getContext());
        String imei = DeviceUtils.getImei(AppUtil.getContext());

        j.b("deviceId: " + deviceId + " ," +
                "macAddress: " + macAddress + " ," +
                "imei: " + imei + " ," +
                "udid: " + udid);

        DeviceIdRequest deviceRequest = new DeviceIdRequest();
        deviceRequest.deviceId = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), deviceId);
        deviceRequest.mac = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), macAddress);
        deviceRequest.imei = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), imei);
        // udid is encrypted and sent only when non-empty; otherwise the field keeps its default
        // and the other three fields are still sent.
        if (! TextUtils.isEmpty(udid)) {
            deviceRequest.udid = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), udid);
        }
        deviceRequest.url = ApiUrls.getUrl(ApiUrls.REPORT_DEVICE);

        return deviceRequest;
    }

    /*
     * 获取app配置信息
     */
    public Observable<AppConfig> fetchAppConfig() {
        // A GET whose body ObjectTransformer parses into AppConfig. The parsed object is merged
        // into the AppConfig singleton and then passed on unchanged. No scheduler is set, so
        // everything runs on the subscriber's thread.
        return Observable.fromCallable(() -> buildAppConfigRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer<>(AppConfig.class))
                .map(response -> extractAppConfig(response))
                .map(appConfig -> applyAppConfig(appConfig))
                .onErrorResumeNext(new ErrorHandler(ApiUrls.APP_CONFIG));
    }

    private static BaseRequest buildAppConfigRequest() throws Exception {
        BaseRequest configRequest = new BaseRequest();
        configRequest.url = ApiUrls.getUrl(ApiUrls.APP_CONFIG);

        return configRequest;
    }

    /**
     * The cast throws if data is not an AppConfig; inside map that becomes onError and reaches the
     * ErrorHandler.
     */
    private static AppConfig extractAppConfig(ObjectResponse response) throws Exception {
        return (AppConfig) response.data;
    }

    private static AppConfig applyAppConfig(AppConfig appConfig) throws Exception {
        AppConfig.getInstance().updateInfo(appConfig);
        return appConfig;
    }

    /*
     * 获取等级图标配置
     */
    public Observable<AppLevelIcon> fetchLevelIcon(final String levelType) {
        // Observable.just creates the BaseRequest when this method is called, not when subscribed.
        // The url is filled in later by map, so a second subscription reuses and rewrites the same
        // request object.
        return Observable.just(new BaseRequest())
                .map(request -> buildLevelIconRequest(request))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer<>(AppLevelIcon.class))
                .map(response -> extractLevelIcon(response))
                .doOnNext((Consumer<AppLevelIcon>) appLevelIcon -> applyLevelConfig(levelType, appLevelIcon))
                .compose(new SchedulerTransformer())
                .onErrorResumeNext(new ErrorHandler(ApiUrls.LEVEL_ICON));
    }

    private static BaseRequest buildLevelIconRequest(BaseRequest request) throws Exception {
        request.url = ApiUrls.getUrl(ApiUrls.LEVEL_ICON);

        return request;
    }

    private static AppLevelIcon extractLevelIcon(ObjectResponse response) throws Exception {
        return (AppLevelIcon) response.data;
    }

    private static void applyLevelConfig(String levelType, AppLevelIcon appLevelIcon) throws Exception {
        AppConfig.getInstance().parseLevelConfigInfo(appLevelIcon, levelType);
    }

    /*
     * 获取升级包信息
     */
    public Observable<UpdateInfo> fetchUpdateInfo() {
        // A POST, unlike the config and level icon fetches, which use GET; the parsed UpdateInfo
        // is delivered on SchedulerTransformer's threads.
        return Observable.fromCallable(() -> buildUpdateInfoRequest())
        	.flatMap(ApiClient.getInstance()::post)
        	.compose(new ObjectTransformer<>(UpdateInfo.class))
        	.map(response -> extractUpdateInfo(response))
        	.compose(new SchedulerTransformer())
        	.onErrorResumeNext(new ErrorHandler(ApiUrls.UPDATE_INFO));
    }

    private static BaseRequest buildUpdateInfoRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.UPDATE_INFO);

        return request;
    }

    private static UpdateInfo extractUpdateInfo(ObjectResponse response) throws Exception {
        return (UpdateInfo) response.data;
    }

    public Observable<BaseResponse> checkCommonParams() {
        // No scheduler is applied, so the POST runs on whatever thread subscribes.
        return Observable.fromCallable(() -> buildCheckCommonParamsRequest())
        	.flatMap(ApiClient.getInstance()::post)
        	.compose(new ResponseTransformer())
        	.onErrorResumeNext(new ErrorHandler(ApiUrls.CHECK_COMMON_PARAMS));
    }

    private static BaseRequest buildCheckCommonParamsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.CHECK_COMMON_PARAMS);

        return request;
    }

    /**
     * Plain mutable holder with public fields. fetchEncryptedData also uses it as a scratch
     * carrier: token keeps the raw event string and host is overwritten at each step with the
     * transformed payload.
     */
    public static final class ServerAddress {

        public String host;
        public String token;

        public ServerAddress() {
        }

        public ServerAddress(String host, String token) {
            this.host = host;
            this.token = token;
        }
    }

    /*
     * 反作弊请求
     */
    public Observable<BaseResponse> fetchEncryptedData() {
        // Steps must run in this order: token gets the FMAgent event string, host becomes its
        // Base64 text, then host becomes the RSA ciphertext of that text, and both go into a
        // VerifyRequest. For token "abc": UTF-8 bytes, then Base64 "YWJj", then RSA-encrypted
        // "YWJj". The whole chain runs on an io thread.
        return Observable.fromCallable(() -> createEncryptedRequest())
        	.map(serverAddress -> encodeBase64Payload(serverAddress))
        	.map(serverAddress -> encryptPayloadRsa(serverAddress))
        	.map(serverAddress -> buildEncryptedRequest(serverAddress))
        	.flatMap(ApiClient.getInstance()::post)
        	.compose(new ResponseTransformer())
        	.subscribeOn(Schedulers.io())
        	.onErrorResumeNext(new ErrorHandler(ApiUrls.ANTI_FRAUD));
    }

    private static ServerAddress createEncryptedRequest() throws Exception {
        return new ServerAddress(null, FMAgent.onEvent(AppUtil.getContext()));
    }

    private static ServerAddress encodeBase64Payload(ServerAddress serverAddress) throws Exception {
        // If FMAgent returned null, token.getBytes throws NullPointerException, which the chain
        // turns into onError for the ErrorHandler.
        serverAddress.host = Base64Utils.encode(serverAddress.token.getBytes("UTF-8"));

        return serverAddress;
    }

    private static ServerAddress encryptPayloadRsa(ServerAddress serverAddress) throws Exception {
        // Reads host, so it depends on encodeBase64Payload having already replaced it.
        serverAddress.host = Utils.rsaEncrypt((String) CalridexApp.getCache("public_key"), serverAddress.host);

        return serverAddress;
    }

    private static VerifyRequest buildEncryptedRequest(ServerAddress serverAddress) throws Exception {
        VerifyRequest verifyRequest = new VerifyRequest();
        verifyRequest.url = ApiUrls.getUrl(ApiUrls.ANTI_FRAUD);
        // host now holds the encrypted Base64 text, sent as verify alongside the unencrypted token (deviceInfo).
        verifyRequest.verify = serverAddress.host;
        verifyRequest.deviceInfo = serverAddress.token;

        return verifyRequest;
    }

    /*
     * 勋章配置
     */
    public Observable<MedalConfig> fetchMedalConfig() {
        // A POST parsed into MedalConfig, with results delivered through SchedulerTransformer.
        return Observable.fromCallable(() -> buildMedalRequest())
        	.flatMap(ApiClient.getInstance()::post)
        	.compose(new ObjectTransformer<>(MedalConfig.class))
        	.map(response -> extractMedalConfig(response))
        	.compose(new SchedulerTransformer())
        	.onErrorResumeNext(new ErrorHandler(ApiUrls.MEDAL_CONFIG));
    }

    private static BaseRequest buildMedalRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.MEDAL_CONFIG);

        return request;
    }

    private static MedalConfig extractMedalConfig(ObjectResponse response) throws Exception {
        return (MedalConfig) response.data;
    }
}
