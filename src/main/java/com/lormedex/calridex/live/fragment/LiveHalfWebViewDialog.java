/*
 * Shows a web page in a dialog at the bottom of the screen, half the screen tall. onCreateView
 * loads the argument url into a JavaScript-enabled WebView and attaches the JS bridge if it was
 * set early. onStart sizes and places the window each time the dialog starts. A dismiss listener
 * given to the dialog is forwarded after the dialog's own dismiss handling, and showAgain brings
 * back a hidden dialog and reloads its page.
 */
package com.lormedex.calridex.live.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.jsbridge.JsBridgeHandler;

/**
 * 直播间半屏 H5 弹窗，贴在底部，高度为屏幕的一半；推流端打开时直播画面不变暗。
 * style 是打开它的入口（2 福利区，4 活动区），只记在参数里。
 */
public class LiveHalfWebViewDialog extends DialogFragment {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_PUSH_SIDE = "extra_push_side";
    private static final String EXTRA_STYLE = "extra_style";

    private WebView webView;
    private JsBridgeHandler jsCallback;
    private DialogInterface.OnDismissListener dismissListener;

    public static LiveHalfWebViewDialog newInstance(String url, boolean isPushSide, int style) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putBoolean(EXTRA_PUSH_SIDE, isPushSide);
        args.putInt(EXTRA_STYLE, style);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_live_web, container, false);
        webView = v.findViewById(R.id.live_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        if (jsCallback != null) {
            webView.addJavascriptInterface(jsCallback, JsBridgeHandler.NAME);
        }
        webView.loadUrl(getArguments().getString(EXTRA_URL));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        window.setGravity(Gravity.BOTTOM);
        // Half of the display height in pixels across the full width: a display 1920 pixels tall
        // gives a 960-pixel dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels / 2);
        // Only the push side turns off the dim; viewers keep the default dimmed background.
        if (getArguments().getBoolean(EXTRA_PUSH_SIDE)) {
            window.setDimAmount(0);
        }
    }

    public void setJsBridgeCallback(JsBridgeHandler callback) {
        jsCallback = callback;
        if (webView != null) {
            // Attaches at once when the view exists; otherwise onCreateView attaches the bridge
            // when it builds the view.
            webView.addJavascriptInterface(callback, JsBridgeHandler.NAME);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, so the fragment completes its own dismissal before the listener is
        // told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** After a recharge: shows the dialog again if it was hidden and reloads the page. */
    public void showAgain() {
        // Needs a dialog to show; without one nothing is shown, though the page still reloads
        // whenever the WebView exists.
        if (getDialog() != null && !getDialog().isShowing()) {
            getDialog().show();
        }
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super so the WebView is released along with the view.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
