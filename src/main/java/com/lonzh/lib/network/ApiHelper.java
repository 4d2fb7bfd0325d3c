/*
 * Keeps the app's HTTP cookies in one process-wide store that ApiClient, WebView syncing and
 * direct lookups all share. The inner Store is the CookieJar: responses feed saveFromResponse and
 * requests read loadForRequest, and both go through the synchronized get and put, which key
 * cookies by host without a port. setup must run first, because until then nothing is reloaded or
 * persisted. getOldCookies and updateCookieDomain let callers carry cookies across a domain
 * switch, and syncCookiesToWebView copies the unexpired ones into CookieManager.
 */
package com.lonzh.lib.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.lormedex.calridex.config.DomainConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import tv.zenlemex.core.network.ApiClient;

/**
 * 网络辅助：应用的 Cookie。
 * <p>
 * {@link #setup(Context)} 读回上次保存的 Cookie，并把这个 Cookie 存储交给 ApiClient，所以登录接口
 * 设置的 uid 等 Cookie 在 ApiClient 的请求和 {@link #getCookie(String)} 里是同一份。Cookie 按主机名
 * 保存（不含端口），每次变化都写进 SharedPreferences "cookies"。
 */
public class ApiHelper {

    /**
     * SharedPreferences file with one string set per host; each string is a cookie's Set-Cookie
     * text.
     */
    private static final String PREFS_NAME = "cookies";

    private static final ApiHelper instance = new ApiHelper();

    /**
     * The single store; after setup, ApiClient and this helper read and write this same instance.
     */
    private final Store store = new Store();

    private ApiHelper() {
    }

    public static ApiHelper getInstance() {
        return instance;
    }

    public void setup(Context context) {
        // The store is loaded before it is handed to ApiClient, so the first request already
        // carries the saved cookies.
        store.load(context.getApplicationContext());
        ApiClient.getInstance().setCookieJar(store);
    }

    /**
     * The value of the cookie with this name for the domain in use, or null.
     */
    public String getCookie(String name) {
        // Only unexpired cookies of the current domain's host are searched, and the first match
        // wins. If the same name exists under two paths, the one stored earlier is returned.
        for (Cookie cookie : store.get(hostOf(DomainConfig.getInstance().getDomain()))) {
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }

    /**
     * The cookies kept for a domain (host or host:port), e.g. before switching away from it.
     */
    public List<Cookie> getOldCookies(String domain) {
        // Expired cookies are left out, and the list is a fresh copy, so changing it does not
        // touch the store.
        return store.get(hostOf(domain));
    }

    /**
     * Keeps the given cookies again for another domain (host or host:port). Null does nothing.
     */
    public void updateCookieDomain(List<Cookie> cookies, String newDomain) {
        if (cookies == null) {
            return;
        }
        String host = hostOf(newDomain);
        List<Cookie> moved = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Each cookie is rebuilt because an OkHttp Cookie is immutable and its domain cannot
            // be changed in place.
            Cookie.Builder builder = new Cookie.Builder()
                    .name(cookie.name())
                    .value(cookie.value())
                    .path(cookie.path());
            // Host-only cookies stay host-only, so they are still not sent to subdomains of the
            // new host.
            if (cookie.hostOnly()) {
                builder.hostOnlyDomain(host);
            } else {
                builder.domain(host);
            }
            // Session cookies get no expiry here, so they stay session cookies.
            if (cookie.persistent()) {
                builder.expiresAt(cookie.expiresAt());
            }
            if (cookie.secure()) {
                builder.secure();
            }
            if (cookie.httpOnly()) {
                builder.httpOnly();
            }
            moved.add(builder.build());
        }
        // Merges into the new host's existing cookies, replacing any with the same name and path.
        // The old host's entries are left as they were.
        store.put(host, moved);
    }

    /**
     * Copies every kept cookie into the WebView cookie store.
     */
    public void syncCookiesToWebView() {
        CookieManager manager = CookieManager.getInstance();
        for (Map.Entry<String, List<Cookie>> entry : store.all().entrySet()) {
            String url = DomainConfig.getInstance().scheme + "://" + entry.getKey();
            for (Cookie cookie : entry.getValue()) {
                manager.setCookie(url, cookie.toString());
            }
        }
        // flush writes the WebView cookies to storage now rather than at CookieManager's own time.
        manager.flush();
    }

    /**
     * Returns everything before the first colon, e.g. host:8080 gives host, or the whole string if
     * there is no colon. This matches HttpUrl.host(), so helper calls and the CookieJar use the
     * same keys.
     */
    private static String hostOf(String domain) {
        int colon = domain.indexOf(':');
        return colon < 0 ? domain : domain.substring(0, colon);
    }

    /**
     * Cookies by host; a new cookie replaces the one with the same name and path.
     */
    private static final class Store implements CookieJar {

        /**
         * Host to cookie list, in insertion order. Expired cookies stay here and in prefs and are
         * only filtered out when read. Access is guarded by the Store's monitor.
         */
        private final Map<String, List<Cookie>> cookies = new LinkedHashMap<>();
        /**
         * Stays null until load runs; until then put keeps changes in memory only.
         */
        private SharedPreferences prefs;

        synchronized void load(Context context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                // Text is parsed against the host's root URL, so a host-only cookie (saved without
                // a domain attribute) comes back bound to that host.
                HttpUrl url = HttpUrl.get("http://" + entry.getKey() + "/");
                List<Cookie> list = new ArrayList<>();
                for (String text : (Set<String>) entry.getValue()) {
                    Cookie cookie = Cookie.parse(url, text);
                    // Cookie.parse returns null for text it rejects, such as a domain that does
                    // not match the host; those entries are dropped.
                    if (cookie != null) {
                        list.add(cookie);
                    }
                }
                cookies.put(entry.getKey(), list);
            }
        }

        synchronized List<Cookie> get(String host) {
            List<Cookie> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            List<Cookie> kept = cookies.get(host);
            if (kept != null) {
                for (Cookie cookie : kept) {
                    // OkHttp gives session cookies a far-future expiresAt, so this test drops only
                    // cookies whose expiry has passed.
                    if (cookie.expiresAt() > now) {
                        list.add(cookie);
                    }
                }
            }
            // Always a new list, empty for an unknown host, never null.
            return list;
        }

        synchronized Map<String, List<Cookie>> all() {
            Map<String, List<Cookie>> copy = new LinkedHashMap<>();
            for (String host : cookies.keySet()) {
                // The values are filtered copies, so callers can iterate the map after the lock is
                // released.
                copy.put(host, get(host));
            }
            return copy;
        }

        synchronized void put(String host, List<Cookie> newCookies) {
            List<Cookie> list = cookies.get(host);
            if (list == null) {
                list = new ArrayList<>();
                cookies.put(host, list);
            }
            for (Cookie cookie : newCookies) {
                // Scans backwards so removals don't shift unchecked indexes. Duplicates within
                // newCookies leave only the later one, and domain is not compared.
                for (int i = list.size() - 1; i >= 0; i--) {
                    Cookie old = list.get(i);
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        list.remove(i);
                    }
                }
                list.add(cookie);
            }
            if (prefs != null) {
                Set<String> texts = new HashSet<>();
                for (Cookie cookie : list) {
                    texts.add(cookie.toString());
                }
                // The host's whole list, expired cookies included, is rewritten as one set; apply
                // saves asynchronously.
                prefs.edit().putStringSet(host, texts).apply();
            }
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
            // Keyed by the response host. A cookie whose domain covers a parent domain is
            // therefore still found only for requests to this same host.
            put(url.host(), newCookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            for (Cookie cookie : get(url.host())) {
                // matches checks the cookie's domain, path and secure flag against the request
                // URL.
                if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }
}
