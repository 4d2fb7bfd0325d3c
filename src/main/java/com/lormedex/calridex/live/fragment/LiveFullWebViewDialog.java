/*
 * Shows a web page full-screen over the live room in a translucent, undimmed dialog. The url and
 * style travel in the arguments: onCreateView loads the url into a JavaScript-enabled WebView, and
 * onStart applies the style each time the dialog starts. The JS bridge can be set before or after
 * the view exists, and loadUrl lets the room call into the page once isLoaded reports that the
 * page has finished.
 */
package com.lormedex.calridex.live.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.jsbridge.JsBridgeHandler;

/**
 * 直播间全屏 H5 弹窗（透明背景，直播间在后面）。style 1 活动页，3 福利宝箱（点外面不关），
 * -1 炸房动画（只显示，触摸交给直播间）。
 */
public class LiveFullWebViewDialog extends DialogFragment {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_STYLE = "extra_style";

    private WebView webView;
    private JsBridgeHandler jsCallback;
    /**
     * Set by onPageFinished and cleared when the view is destroyed, so it only describes the
     * current WebView.
     */
    private boolean loaded;

    public static LiveFullWebViewDialog newInstance(String url, int style) {
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_STYLE, style);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_live_web, container, false);
        webView = v.findViewById(R.id.live_web_view);
        // A transparent WebView together with the translucent theme lets the room show through the
        // empty parts of the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps navigation inside this WebView; its only extra job here is
        // flagging the load as finished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
            }
        });
        // Adds a bridge that was set before the view was created; setJsCallback covers the case
        // where it is set later.
        if (jsCallback != null) {
            webView.addJavascriptInterface(jsCallback, JsBridgeHandler.NAME);
        }
        webView.loadUrl(getArguments().getString(EXTRA_URL));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        int style = getArguments().getInt(EXTRA_STYLE);
        getDialog().setCanceledOnTouchOutside(style != 3);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A dim amount of 0 keeps the room behind at full brightness.
        window.setDimAmount(0);
        if (style == -1) {
            // Not touchable and not focusable: touches pass to the window below, so the room stays
            // usable while the page plays.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /** The page's bridge; set before or after show(). */
    public void setJsCallback(JsBridgeHandler callback) {
        jsCallback = callback;
        if (webView != null) {
            webView.addJavascriptInterface(callback, JsBridgeHandler.NAME);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Whether the page has finished loading (it can take more calls then). */
    public boolean isLoaded() {
        return loaded;
    }

    /** Loads a url or a "javascript:" call into the page. */
    public void loadUrl(String url) {
        // Calls made before the view exists or after it is destroyed are dropped, not queued.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super so the WebView is released with the view; a later
            // onCreateView makes a new one and reloads the url.
            webView.destroy();
            webView = null;
        }
        loaded = false;
        super.onDestroyView();
    }
}
