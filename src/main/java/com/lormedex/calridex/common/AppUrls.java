/*
 * Holds the relative paths of the app's web pages and of the stat upload, and getUrl turns a path
 * into a full address on the current domain. getUrl reads DomainConfig's base URL on every call.
 * STAT_URL and privacyUrl are the only values that change at run time; every other field is a
 * fixed path.
 */
package com.lormedex.calridex.common;

import com.lormedex.calridex.config.DomainConfig;

/**
 * App 内打开的网页和统计上报的地址。页面路径用 {@link #getUrl(String)} 拼成完整地址；
 * 以 id 结尾的页面（守护、一元粉丝团、直播分享）在完整地址后直接接上 id。
 */
public class AppUrls {

    static final String STAT_PATH = "/stat/report";

    /**
     * Full URL of the stat upload; set again by ApiConstants.updateDomain().
     */
    public static String STAT_URL = getUrl(STAT_PATH);

    public static final String FANS_SYSTEM = "/h5/fansSystem";
    /**
     * Ends with a slash, so getUrl(GUARD_PATH) + id gives the page for that id; for example, id 42
     * gives the base URL + "/h5/guard/42".
     */
    public static final String GUARD_PATH = "/h5/guard/";
    public static final String ONE_YUAN_FANS = "/h5/oneYuanFans/";
    public static final String LIVE_SHARE_PATH = "/share/live/";
    public static final String LIVE_PROTOCOL = "/h5/liveProtocol";
    public static final String RECHARGE_URL = "/h5/recharge";
    public static final String protocolUrl = "/h5/userProtocol";
    public static final String bindMobileUrl = "/h5/bindMobile";

    /**
     * 隐私政策：支持的渠道用 supportedPrivacyUrl，其他用 defaultPrivacyUrl；登录页启动时选定 privacyUrl。
     */
    public static final String supportedPrivacyUrl = "/h5/privacy";
    public static final String defaultPrivacyUrl = "/h5/privacyDefault";
    public static String privacyUrl = defaultPrivacyUrl;

    /**
     * A path on the domain in use, e.g. "/h5/recharge" gives "http://127.0.0.1:8800/h5/recharge".
     * A URL that already starts with "http" (as the server sends some) is returned as it is.
     */
    public static String getUrl(String path) {
        // The prefix test also lets "https" addresses through unchanged; a null path throws here.
        if (path.startsWith("http")) {
            return path;
        }
        return DomainConfig.getInstance().getBaseUrl() + path;
    }

    /** 举报页 */
    public static final String REPORT_PATH = "/h5/report";
}
