/*
 * Holds the server paths the app calls, grouped by area: app services and captcha, live room,
 * user, payment and login. Each constant is only a path that starts with "/". It becomes a full
 * address through getUrl, which puts the base URL of the current domain in front of it. Nothing
 * here sends a request or checks that a path exists on the server.
 */
package cn.lormedex.calridex.app.config;

import com.lormedex.calridex.config.DomainConfig;

/**
 * 接口路径，和 {@link #getUrl(String)} 拼成完整地址。
 */
public class ApiUrls {

    // 服务器
    public static final String REQUEST_API = "/app/request";
    public static final String REGISTER_PUSH = "/app/registerPush";
    public static final String REPORT_DEVICE = "/app/reportDevice";
    public static final String APP_CONFIG = "/app/config";
    public static final String LEVEL_ICON = "/app/levelIcon";
    public static final String UPDATE_INFO = "/app/updateInfo";
    public static final String CHECK_COMMON_PARAMS = "/app/checkCommonParams";
    public static final String ANTI_FRAUD = "/app/antiFraud";
    public static final String MEDAL_CONFIG = "/app/medalConfig";
    /**
     * The captcha pair is under /geetest rather than /app, although it is listed with the server
     * paths.
     */
    public static final String GEETEST_CAPTCHA = "/geetest/captcha";
    public static final String GEETEST_VALIDATE = "/geetest/validate";

    // 直播间
    public static final String PUSH_ADDRESS = "/room/pushAddress";
    public static final String LIVE_STATE = "/room/liveState";
    public static final String HOT_RANK = "/room/hotRank";
    public static final String ANCHOR_GUARD = "/room/anchorGuard";
    public static final String ROOM_EXTRA_INFO = "/room/extraInfo";
    public static final String ROOM_INFO = "/room/info";
    /**
     * PK_RANK is under /pk although it is grouped with the room paths.
     */
    public static final String PK_RANK = "/pk/rank";
    public static final String ROOM_ACTIVITIES = "/room/activities";
    public static final String ROOM_GIFTS = "/room/gifts";
    /**
     * Differs from ROOM_GIFTS only in its /socialRoom prefix, so the two name separate server
     * paths, as do ROOM_GIFT_LIST and ANCHOR_GIFTS.
     */
    public static final String ROOM_GIFTS_PATH = "/socialRoom/gifts";
    public static final String ROOM_GIFT_LIST = "/room/giftList";
    /**
     * ROOM_EXTRA and ROOM_EXTRA_INFO are different paths, /room/extra and /room/extraInfo, and are
     * not interchangeable.
     */
    public static final String ROOM_EXTRA = "/room/extra";
    public static final String ROOM_CONFIG = "/room/config";
    public static final String BROADCAST_CARD = "/room/broadcastCard";
    public static final String SET_ROOM_TITLE = "/room/setTitle";
    public static final String OPEN_BOX = "/room/openBox";
    public static final String ANCHOR_GIFTS = "/room/anchorGifts";
    public static final String LIVE_PACKAGE = "/room/package";
    public static final String SET_ADMIN = "/room/setAdmin";
    public static final String UNSET_ADMIN = "/room/unsetAdmin";
    public static final String ROOM_MANAGERS = "/room/managers";
    public static final String INVITE_PRIVATE_LIVE = "/room/invitePrivateLive";
    public static final String ROOM_RANK = "/room/rank";
    public static final String ROOM_USER_INFO = "/room/userInfo";
    public static final String FANS_RANK = "/room/fansRank";

    // 用户
    public static final String USER_INFO = "/user/info";
    public static final String USER_INFO_CONFIG = "/user/infoConfig";
    public static final String UPDATE_LOCATION = "/user/updateLocation";
    public static final String FOLLOW = "/user/follow";
    public static final String UNFOLLOW = "/user/unfollow";
    public static final String FANS_LIST = "/user/fansList";
    public static final String FOLLOW_LIST = "/user/followList";
    public static final String PERSON_LIST = "/user/personList";
    public static final String SEARCH_MODERATOR = "/user/searchModerator";
    /**
     * The rank paths use the /rank prefix and the album paths use /album, although both sit in the
     * user group.
     */
    public static final String RANK_DATA = "/rank/data";
    public static final String SUPPORTED_RANK_DATA = "/rank/supportedData";
    public static final String RANK_USERS = "/rank/users";
    public static final String MODIFY_USER_INFO = "/user/modifyInfo";
    public static final String UPLOAD_PROFILE = "/user/uploadProfile";
    public static final String ALBUM_LIST = "/album/list";
    public static final String UPLOAD_ALBUM = "/album/upload";
    public static final String REMOVE_ALBUM = "/album/remove";
    public static final String SORT_ALBUM = "/album/sort";
    public static final String REPORT = "/user/report";
    public static final String SETTINGS = "/user/settings";
    public static final String SIMPLE_REQUEST = "/user/simpleRequest";
    public static final String DETAIL = "/user/detail";
    public static final String MOBILE = "/user/mobile";
    public static final String BIND_MOBILE = "/user/bindMobile";
    /**
     * PASSWORD, ENCRYPTED_PASSWORD and CHANGE_PASSWORD in the login group are three distinct
     * paths.
     */
    public static final String PASSWORD = "/user/password";
    public static final String ENCRYPTED_PASSWORD = "/user/encryptedPassword";
    public static final String ENCRYPTED_VALUE = "/user/encryptedValue";
    public static final String ENCRYPTED_DETAIL = "/user/encryptedDetail";
    public static final String SECURE_VALUE = "/user/secureValue";
    public static final String AUTH = "/user/auth";
    public static final String THIRD_PARTY_LOGIN = "/user/thirdPartyLogin";
    public static final String BIND_THIRD_PARTY = "/user/bindThirdParty";

    // 支付与提现
    public static final String PAYMENT_INFO = "/pay/paymentInfo";
    public static final String ACCOUNT_INFO = "/pay/accountInfo";
    public static final String WITHDRAW = "/pay/withdraw";
    public static final String ALIPAY_ACCOUNT = "/pay/alipayAccount";
    public static final String ALIPAY_CERTIFY = "/pay/alipayCertify";
    public static final String ALIPAY_ORDER = "/pay/alipayOrder";
    public static final String ALIPAY_MONEY_ORDER = "/pay/alipayMoneyOrder";
    public static final String WECHAT_ORDER = "/pay/wechatOrder";
    public static final String WECHAT_PREPAY = "/pay/wechatPrepay";
    public static final String QQ_PREPAY = "/pay/qqPrepay";
    /**
     * Every payment path is under /pay, whichever provider it serves.
     */
    public static final String YUNZHI_PAY = "/pay/yunzhiPay";

    // 登录
    public static final String USER_STATUS = "/user/status";
    /**
     * The login group shares the /user prefix with the user group; the groups follow use, not
     * prefix.
     */
    public static final String SUBMIT_DETAIL = "/user/submitDetail";
    public static final String CHANGE_PASSWORD = "/user/changePassword";
    public static final String RECORD_DETAIL = "/user/recordDetail";

    /**
     * The path with the scheme and domain in use, e.g. "/room/info" gives
     * "http://127.0.0.1:8800/room/info".
     */
    public static String getUrl(String path) {
        // The base URL is read from DomainConfig on every call, so a change of domain applies to
        // the next address built. No slash is added or removed, so the path's leading "/" is
        // joined straight onto the base.
        return DomainConfig.getInstance().getBaseUrl() + path;
    }
}
