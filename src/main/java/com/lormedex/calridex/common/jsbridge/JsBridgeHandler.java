/*
 * Bridge object that a WebView page calls. Each @JavascriptInterface method is invoked on the
 * WebView's background thread, posts to the main thread, and there calls the matching overridable
 * hook, so subclasses can touch views directly.
 */
package com.lormedex.calridex.common.jsbridge;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import tv.zenlemex.core.util.AppUtil;

/**
 * 直播间 H5 弹窗的 JS 桥，页面里叫 {@link #NAME}。页面的调用来自 WebView 的 JS 线程，
 * 这里转到主线程，再交给子类重写的 on... 方法（默认什么都不做）。
 */
public abstract class JsBridgeHandler {

    /** 页面里的对象名：window.liveBridge */
    public static final String NAME = "liveBridge";

    /** 金币变了，v 是变化量 */
    public void onCoinChanged(int v) {
    }

    /** 背包变了；status 3 表示福利宝箱已领完 */
    public void refreshPackage(int status) {
    }

    /** 页面给出的最新余额 */
    public void refreshCoin(@NonNull String balance) {
    }

    /** 页面里充值结束；url 是充值页，rechargeFrom 是入口 */
    public void onRecharge(boolean success, String url, String rechargeFrom) {
    }

    /** 页面切换了场景（2：福利已领） */
    public void onSceneChanged(int gameScene) {
    }

    @JavascriptInterface
    public void coinChanged(int v) {
        // Only these annotated methods are reachable from the page and the on... hooks are not, so
        // renaming one of these breaks the page's calls.
        AppUtil.runOnUiThread(() -> onCoinChanged(v));
    }

    @JavascriptInterface
    public void packageChanged(int status) {
        AppUtil.runOnUiThread(() -> refreshPackage(status));
    }

    @JavascriptInterface
    public void balanceChanged(String balance) {
        // A null from the page becomes an empty string, which keeps refreshCoin's @NonNull
        // promise.
        AppUtil.runOnUiThread(() -> refreshCoin(balance == null ? "" : balance));
    }

    @JavascriptInterface
    public void recharged(boolean success, String url, String rechargeFrom) {
        AppUtil.runOnUiThread(() -> onRecharge(success, url, rechargeFrom));
    }

    @JavascriptInterface
    public void sceneChanged(int gameScene) {
        AppUtil.runOnUiThread(() -> onSceneChanged(gameScene));
    }
}
