/*
 * Hosts a full-screen game page in a GameWebView and lets the page's script call into the app.
 * start packs the LiveGame into the intent, and initViews reads it back, sets up the web view,
 * registers JsBridge and loads the game URL. onDestroy destroys the web view. Bridge calls become
 * EventBus GameEvents for the live room, a stat report, or finishing the activity.
 */
package com.lormedex.calridex.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.ui.GameWebView;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;

/**
 * 全屏的直播间游戏（宽高比为 0 的游戏）：整页是游戏的 H5。页面用和游戏弹窗一样的 "gBridge"：
 * closeWeb 关页面，recharge / refreshPackage 发 {@link GameContentDialog.GameEvent} 给直播间。
 */
public class GameActivity extends BaseFragmentActivity {

    public static final String EXTRA_GAME = "extra_game";

    private GameWebView webView;

    public static void start(Activity activity, LiveGame game) {
        activity.startActivity(new Intent(activity, GameActivity.class).putExtra(EXTRA_GAME, game));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The game must come from start(); without the extra, game is null and loadUrl(game.url)
        // throws.
        LiveGame game = getIntent().getParcelableExtra(EXTRA_GAME);
        webView = findViewById(R.id.game_web_view);
        webView.initSettings();
        // The bridge is added before loadUrl, so the page's scripts can see gBridge from the
        // start.
        webView.addJavascriptInterface(new JsBridge(), "gBridge");
        webView.loadUrl(game.url);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private class JsBridge {

        @JavascriptInterface
        public void closeWeb() {
            AppUtil.runOnUiThread(GameActivity.this::finish);
        }

        @JavascriptInterface
        public void recharge() {
            // Each event sets a single flag, success for recharge or refreshPackage for a package
            // refresh, and the receiver tells them apart by that flag.
            GameContentDialog.GameEvent event = new GameContentDialog.GameEvent();
            event.success = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void onEvent(String eventId) {
            // Forwards the page's event id to StatReporter unchanged.
            StatReporter.getInstance().reportEvent(eventId);
        }

        @JavascriptInterface
        public void refreshPackage() {
            GameContentDialog.GameEvent event = new GameContentDialog.GameEvent();
            event.refreshPackage = true;
            EventBus.getDefault().post(event);
        }
    }
}
