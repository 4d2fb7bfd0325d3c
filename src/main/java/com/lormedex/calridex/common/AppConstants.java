/*
 * Holds app-wide constants: paging defaults, key prefixes, domain setting keys, IM event names,
 * user-agent fragments and websocket URL templates. Most values are literals, but several are
 * computed once when the class loads: APPLICATION_ID comes from manifest metadata, the websocket
 * templates embed it along with the version name, the DP_ sizes come from the app's display
 * density, and the data directories come from the package name. Loading the class therefore
 * requires CalridexApp.displayMetrics and CalridexApp.appContext to be set already.
 */
package com.lormedex.calridex.common;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.library.bitmap.VersionUtils;
import com.gj.basemodule.common.BaseConstants;

/**
 * 公用常量配置类
 *
 */
public class AppConstants extends BaseConstants {

    /**
     * 存放美颜效果文件的文件夹
     */
    @SuppressWarnings("unused")
    public static final String BEAUTY_EFFECT_DIR = "beautyEffect/";
    /** 默认翻页数量 */
    public static final int PAGE_SIZE = 16;

    /**
     * Several constants here (EMPTY_STRING, DEFAULT_CURSOR, INITIAL_CURSOR, EMPTY_TEXT,
     * BLANK_VALUE) share the same literal value but are kept as separate names.
     */
    public static final String EMPTY_STRING = "";

    /** 默认翻页游标 */
    public static final String DEFAULT_CURSOR = "";

    /** 默认翻页游标 */
    @SuppressWarnings("unused")
    public static final String INITIAL_CURSOR = "";

    /** 对会话超时的默认设定 */
    public static final int SESSION_TIMEOUT_MILLIS = 180000;

    @SuppressWarnings("unused")
    public static final String EMPTY_TEXT = "";

    /**
     * Prefixes end in an underscore so an appended suffix stays separate, e.g. USER_TYPE_PREFIX +
     * "42" gives "usertype_42".
     */
    public static final String USER_TYPE_PREFIX = "usertype_";
    @SuppressWarnings("unused")
    public static final String USER_LEVEL_PREFIX = "userlevel_";
    public static final String USER_GUARD_LEVEL_PREFIX = "user_guard_level_";
    public static final String USER_MODEL_BASE_KEY = "usermodel_base";
    @SuppressWarnings("unused")
    public static final String MEDAL_LIST_KEY = "medal_list";
    @SuppressWarnings("unused")
    public static final String USER_ANCHOR_PREFIX = "user_anchor_";
    public static final String FILE_URI_PREFIX = "file://";

    /** 请移步官方网站 */
    private static final String VISIT_OFFICIAL_SITE_PREFIX = "\u8bf7\u79fb\u6b65\u5b98\u65b9\u7f51\u7ad9 ";
    /** , 查看相关说明. */
    private static final String VIEW_DETAILS_SUFFIX = ", \u67e5\u770b\u76f8\u5173\u8bf4\u660e.";

    //崩溃页面KEY
    public static final String CRASH_KEY = "crash";
    public static final String PLATFORM = "android";
    /**
     * The unit is seconds: 120 s is 2 minutes. SESSION_TIMEOUT_MILLIS is in milliseconds: 180000
     * ms is 3 minutes.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 120;
    public static final String BLANK_VALUE = "";

    /** UserAgent格式：XXX zenlemex_android zenlemex_version/版本 zenlemex_package/包ID zenlemex_channel/渠道 */
    public static final String USER_AGENT_PLATFORM_SUFFIX = " zenlemex_android";
    /**
     * Each fragment starts with a space, so appending them in order after a base agent string
     * produces the space-separated format described above, e.g. base + " zenlemex_android" + "
     * zenlemex_version/" + version.
     */
    @SuppressWarnings("unused")
    public static final String USER_AGENT_VERSION_PREFIX = " zenlemex_version/";
    @SuppressWarnings("unused")
    public static final String USER_AGENT_PACKAGE_PREFIX = " zenlemex_package/";
    @SuppressWarnings("unused")
    public static final String USER_AGENT_CHANNEL_PREFIX = " zenlemex_channel/";

    /**
     * Only the key names are defined here; the domain values themselves are not held in this
     * class.
     */
    public static final String CFG_HTTP_DOMAIN_KEY = "cfg_http_domain";
    public static final String BASE_HTTP_DOMAIN_KEY = "base_http_domain";
    public static final String BASE_DOMAIN_KEY = "base_domain";
    public static final String BASE_STAT_DOMAIN_KEY = "base_stat_domain";
    public static final String BASE_M_DOMAIN_KEY = "base_m_domain";
    public static final String BASE_DOMAIN_LIST_KEY = "base_domain_list";
    /** 送花 */
    @SuppressWarnings("unused")
    public static final String EVENT_SEND_FLOWER = "onSendFlower";
    /**
     * 首次送花
     */
    @SuppressWarnings("unused")
    public static final String EVENT_FIRST_SEND_FLOWER = "onFirstSendFlower";
    /** 发送消息 */
    @SuppressWarnings("unused")
    public static final String EVENT_SEND_MSG = "onSendMsg";
    /** 送礼物 */
    @SuppressWarnings("unused")
    public static final String EVENT_SEND_GIFT = "onSendGift";
    /** IM的连接状态 */
    public static final String EVENT_CONNECT_STATUS = "onConnectStatus";
    /** 发送弹幕 */
    public static final String EVENT_SEND_BARRAGE = "onSendBarrage";
    /** 主播是否结束录制 */
    @SuppressWarnings("unused")
    public static final String EVENT_VIDEO_UNPUBLISH = "videoUnpublish";
    /**
     * Unlike the final constants, this and the other non-final public statics below can be
     * reassigned at runtime by any code.
     */
    public static String ONE_FLAG = "1";

    // 须在ws链接之前初始化
    public static String APPLICATION_ID = loadApplicationId();

    /**********************************************************
     *                                                         *
     * ws参数                                                                                                                     *
     *                                                         *
     **********************************************************
     */
    /** ws链接rid */
    public static final String WS_URL_WITH_RID_FORMAT = "ws://%s:%s/?sid=%s&uid=%s&rid=%s&platform=android&packageId=" + APPLICATION_ID +"&version=" + VersionUtils.getVersionName();
    /** ws链接 */
    public static final String WS_URL_FORMAT = "ws://%s:%s/?sid=%s&uid=%s&platform=android&packageId=" + APPLICATION_ID +"&version=" + VersionUtils.getVersionName();
    
    public static int DEFAULT_LIMIT = 100;

    public static String ENABLED_FLAG = "true";

    public static final int MAX_RETRY_COUNT = 6;
    /**
     * 2 * 1000 ms is a 2-second delay.
     */
    public static final long DELAY_MILLIS = 2 * 1000;
    /**
     * These numeric codes are held as strings, so compare them with equals, not ==.
     */
    public static final String VALUE_MINUS_ONE = "-1";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_THREE = "3";
    public static final String VALUE_SIX = "6";
    public static final String VALUE_SEVEN = "7";

    public static String ONE_TEXT = "1";
    public static String FOUR_TEXT = "4";
    public static String SEPARATOR_HASH = "#";
    //相关尺寸
    public static int DP_1 = (int) (CalridexApp.displayMetrics.density * 1);
    /**
     * Each value is density times n, truncated toward zero by the int cast. For example, density
     * 2.75 gives DP_1 = 2, DP_2 = 5, DP_3 = 8 and DP_14 = 38. The values are computed once at
     * class load.
     */
    public static int DP_2 = (int) (CalridexApp.displayMetrics.density * 2);
    public static int DP_3 = (int) (CalridexApp.displayMetrics.density * 3);
    public static int DP_14 = (int) (CalridexApp.displayMetrics.density * 14);

    /**
     * This is a relative path with no leading slash, e.g. "Android/data/pkg.name". LIVE_DIR
     * appends "/live" to it.
     */
    public static final String ANDROID_DATA_DIR = "Android/data/" + CalridexApp.appContext.getPackageName();
    public static final String LIVE_DIR = ANDROID_DATA_DIR + "/live";

    /** 从直播间去登录页的请求码；登录成功时登录页以 100 返回 */
    public static final int REQUEST_CODE_LOGIN = 4097;

    /**
     * Static fields initialize in textual order, and APPLICATION_ID is declared above the
     * websocket templates, so those templates see the loaded value. Concatenating with "" turns
     * the int metadata into a string, e.g. 7 becomes "7".
     */
    private static String loadApplicationId() {
        return "" + ManifestUtils.getMetaDataInt("application_id");
    }

}
