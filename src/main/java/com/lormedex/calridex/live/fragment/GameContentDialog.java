package com.lormedex.calridex.live.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.ui.GameWebView;
import com.common.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;

/**
 * 游戏页显示的Fragment
 */
public class GameContentDialog extends DialogFragment {
    public static final String TAG = "GameContentDialogFragment";
    public static final String EXTRA_GAME = "extra_game";
    private GameWebView webView;
    private LiveGame game;
    private DialogInterface.OnDismissListener dismissListener;

    public static GameContentDialog newInstance(LiveGame game) {
        GameContentDialog fragment = new GameContentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_game_content, container, false);
        webView = v.findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.initSettings();
        // The game comes only from the arguments, so the dialog must be built through newInstance.
        // Without them getArguments() is null, and both this line and loadUrl fail.
        game = getArguments().getParcelable(EXTRA_GAME);
        // Page scripts reach the bridge under the name "gBridge". Only methods marked
        // @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(new JsBridge(), "gBridge");
        webView.loadUrl(game.url);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent theme with no title, so the transparent web view shows the live room
        // behind it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout is set in onStart because the dialog window exists by then. The game was already
        // read in onCreateView.
        adjustWindow();
    }

    private void adjustWindow() {
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0);

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height follows the game's width-to-height ratio, rounded to nearest. For example 1080 /
        // 1.5 + 0.5 gives 720.
        int height = (int) (dm.widthPixels / game.widthHeight + 0.5f);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private class JsBridge {

        @JavascriptInterface
        public void closeWeb() {
            LogUtil.log("游戏页面关闭了");

            // Bridge calls arrive off the main thread, so dismiss is posted to the UI thread.
            AppUtil.runOnUiThread(GameContentDialog.this::dismiss);
        }

        @JavascriptInterface
        public void recharge() {
            LogUtil.log("游戏充值了");
            GameEvent event = new GameEvent();
            event.success = true;
            // One GameEvent type carries both signals. Subscribers on the default EventBus must
            // check which flag is set.
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void onEvent(String eventId) {
            StatReporter.getInstance().reportEvent(eventId);
        }

        @JavascriptInterface
        public void refreshPackage() {
            LogUtil.log("游戏需要刷新背包了");
            GameEvent event = new GameEvent();
            event.refreshPackage = true;
            EventBus.getDefault().post(event);
        }
    }

    public static class GameEvent {
        /** 游戏要充值：直播间弹出充值框 */
        public boolean success;
        public boolean refreshPackage;
    }
}
