/*
 * Shows one web page in a WebView. Every static entry point ends in start or startForResult, which
 * put the address into the intent under EXTRA_URL; the result path also puts the cookie flag under
 * EXTRA_SYNC_COOKIES. BaseFragmentActivity.onCreate sets the layout from getLayoutId and then
 * calls initViews. initViews reads those extras back, copies cookies when asked and loads the
 * address.
 */
package com.lormedex.calridex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lonzh.lib.network.ApiHelper;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;

/**
 * 打开 extra_url 指定的网页
 */
public class UrlActivity extends BaseFragmentActivity {

    /**
     * Used because getLayoutRes keeps its default of 0 here; the layout must hold the web_view id
     * that initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_SYNC_COOKIES = "extra_sync_cookies";

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, UrlActivity.class).putExtra(EXTRA_URL, url));
    }

    /**
     * Opens the page for a result. fullScreen and title are not used by this plain page;
     * syncCookies copies the app's cookies (the logged-in uid) into the WebView first.
     */
    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode,
                                      String title, boolean syncCookies) {
        activity.startActivityForResult(new Intent(activity, UrlActivity.class).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_SYNC_COOKIES, syncCookies), requestCode);
    }

    @Override
    protected void initViews() {
        // Cookies are copied before loadUrl so the page's first request already carries them;
        // start never sets this flag, so only the result path can ask for it.
        if (getIntent().getBooleanExtra(EXTRA_SYNC_COOKIES, false)) {
            ApiHelper.getInstance().syncCookiesToWebView();
        }
        WebView webView = findViewById(R.id.web_view);
        // The literal key is the same as EXTRA_URL, so the address put there by every starter is
        // found here.
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    /** Opens a link from the live room; fullScreen (the push side) is not used by this plain page. */
    public static void start(Context context, String url, boolean fullScreen) {
        start(context, url);
    }

    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode) {
        startForResult(activity, url, fullScreen, requestCode, null, false);
    }

    /** Opens a link in this page. */
    public static void open(Context context, String url) {
        start(context, url);
    }

    /**
     * Opens the page for a result, as {@link #startForResult}; hideTitle and from (where the page
     * was opened from) are not used by this plain page either.
     */
    public static void launch(Activity activity, String url, boolean fullScreen, int requestCode, String title,
                              boolean syncCookies, boolean hideTitle, int from) {
        startForResult(activity, url, fullScreen, requestCode, title, syncCookies);
    }
}
