/*
 * Gives the scheme, the two server domains and the domain now in use, all from one lazily built
 * shared instance. The scheme and both domains are read from system properties once, in the
 * constructor, so properties set after the first getInstance call are ignored. The domain in use
 * is read from the saved preference on the first getDomain call and kept until reload clears it.
 * getBaseUrl joins that domain with the scheme.
 */
package com.lormedex.calridex.config;

import android.content.Context;

import tv.zenlemex.core.util.AppUtil;

/**
 * 服务器域名配置。
 * <p>
 * 主域名、备用域名（host 或 host:port）和协议是设置项，启动时从系统属性读取：
 * {@value #KEY_DOMAIN}、{@value #KEY_BACKUP_DOMAIN}、{@value #KEY_SCHEME}；
 * 没有设置时指向本机 127.0.0.1 上的后端替身。
 * <p>
 * 当前使用的域名是 AppLocalConfig 保存在 "cfg" 里的 targetIP（没有时为主域名），
 * 第一次用到时读取，{@link #reload()} 后重新读取。
 */
public class DomainConfig {

    public static final String KEY_DOMAIN = "calridex.domain";
    public static final String KEY_BACKUP_DOMAIN = "calridex.backupDomain";
    public static final String KEY_SCHEME = "calridex.scheme";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile DomainConfig instance;

    public final String scheme;
    public final String defaultIp;
    public final String backupIp;

    private volatile String domain;

    private DomainConfig() {
        scheme = System.getProperty(KEY_SCHEME, "http");
        defaultIp = System.getProperty(KEY_DOMAIN, "127.0.0.1:8800");
        backupIp = System.getProperty(KEY_BACKUP_DOMAIN, "127.0.0.1:8801");
    }

    public static DomainConfig getInstance() {
        if (instance == null) {
            synchronized (DomainConfig.class) {
                if (instance == null) {
                    instance = new DomainConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The domain requests go to now (host or host:port).
     */
    public String getDomain() {
        if (domain == null) {
            domain = AppUtil.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE)
                    .getString("targetIP", defaultIp);
        }
        return domain;
    }

    /**
     * Reads the saved targetIP again, after AppLocalConfig changed it.
     */
    public void reload() {
        // This only drops the cached value; the preference is read again on the next getDomain or
        // getBaseUrl call.
        domain = null;
    }

    /**
     * Scheme and domain, without a trailing slash, e.g. "http://127.0.0.1:8800".
     */
    public String getBaseUrl() {
        return scheme + "://" + getDomain();
    }
}
