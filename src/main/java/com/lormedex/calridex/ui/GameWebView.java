/*
 * WebView subclass whose settings are applied only when initSettings is called; the constructors
 * leave the defaults.
 */
package com.lormedex.calridex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 直播间 H5 游戏的 WebView。
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Games run scripts and keep their state in DOM storage; links stay inside the view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings() {
        WebSettings settings = getSettings();
        // Call initSettings before loading a page; a page loaded earlier runs with scripts off,
        // the WebView default.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets page media start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
    }
}
