/*
 * Holds server addresses read from DomainConfig when the class loads, and rebuilds the non-final
 * URLs on request. updateDomain reloads DomainConfig and recomputes BASE_URL, SHARE_URL and
 * AppUrls.STAT_URL in that order; the order matters because SHARE_URL is built from BASE_URL.
 */
package com.lormedex.calridex.common;

import com.lormedex.calridex.config.DomainConfig;

/**
 * 服务器地址和第三方平台的常量。
 */
public class ApiConstants {

    /**
     * 主域名和备用域名（设置项，见 DomainConfig）。
     */
    public static final String DEFAULT_IP = DomainConfig.getInstance().defaultIp;
    /**
     * Static fields are set top to bottom, so BASE_URL below sees DEFAULT_IP; both IP fields are
     * final and keep their load-time values after updateDomain.
     */
    public static final String BACKUP_IP = DomainConfig.getInstance().backupIp;

    /**
     * Base URL of the domain in use, ending with "/"; set again by {@link #updateDomain()}.
     */
    public static String BASE_URL = DomainConfig.getInstance().scheme + "://" + DEFAULT_IP + "/";

    /**
     * 录屏分享页的地址前缀（后面接 "/" + 主播 id）；随 {@link #updateDomain()} 更新。
     */
    public static String SHARE_URL = BASE_URL + "share";

    public static final String SHARE_TITLE = "直播分享";

    /**
     * 第三方平台的 key 不在代码里，留空。
     */
    public static final String WEIXIN_APP_ID = "";
    public static final String WEIXIN_APP_SECRET = "";
    public static final String SINA_APP_KEY = "";
    public static final String SINA_APP_SECRET = "";
    public static final String QQ_APP_ID = "";
    public static final String QQ_APP_KEY = "";

    /**
     * The domain in use (host or host:port).
     */
    public static String getDomain() {
        return DomainConfig.getInstance().getDomain();
    }

    /**
     * Takes up the targetIP AppLocalConfig saved last and derives the URLs from it.
     */
    public static void updateDomain() {
        DomainConfig.getInstance().reload();
        // Example: if getBaseUrl returns X, then BASE_URL becomes X/ and SHARE_URL becomes
        // X/share.
        BASE_URL = DomainConfig.getInstance().getBaseUrl() + "/";
        SHARE_URL = BASE_URL + "share";
        AppUrls.STAT_URL = AppUrls.getUrl(AppUrls.STAT_PATH);
    }
}
