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
    public static final String GEETEST_CAPTCHA = "/geetest/captcha";
    public static final String GEETEST_VALIDATE = "/geetest/validate";

    // 直播间
    public static final String PUSH_ADDRESS = "/room/pushAddress";
    public static final String LIVE_STATE = "/room/liveState";
    public static final String HOT_RANK = "/room/hotRank";
    public static final String ANCHOR_GUARD = "/room/anchorGuard";
    public static final String ROOM_EXTRA_INFO = "/room/extraInfo";
    public static final String ROOM_INFO = "/room/info";
    public static final String PK_RANK = "/pk/rank";
    public static final String ROOM_ACTIVITIES = "/room/activities";
    public static final String ROOM_GIFTS = "/room/gifts";
    public static final String ROOM_GIFTS_PATH = "/socialRoom/gifts";
    public static final String ROOM_GIFT_LIST = "/room/giftList";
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
    public static final String FANS_RANK = "/room/fansRank";
    public static final String ROOM_USER_INFO = "/room/userInfo";

    /**
     * The path with the scheme and domain in use, e.g. "/room/info" gives
     * "http://127.0.0.1:8800/room/info".
     */
    public static String getUrl(String path) {
        return DomainConfig.getInstance().getBaseUrl() + path;
    }
}
