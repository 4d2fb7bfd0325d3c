/*
 * Base page that owns a main-thread Handler and runs a fixed list of empty init hooks from
 * onCreate, so a page overrides only the hooks it uses. The layout is set before any hook runs and
 * the title bar views are looked up next, so every hook sees them already set. onDestroy first
 * gives the page onCleanup and then drops every message and Runnable still queued on the handler.
 * Nothing posted through the send… and post… helpers therefore runs after the page is gone.
 */
package com.lormedex.calridex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lormedex.calridex.R;

/**
 * 所有页面的基类：设置布局后按固定顺序调用子类的初始化钩子。
 * 子类使用的钩子名有三套，这里都声明，默认什么都不做：
 * initMembers → initSavedState → initViews → initWidgets() → initTitle → initData() → initWidgets(Bundle) →
 * initListeners/setListeners/bindListeners/setEventsListeners → initData(Bundle)。
 * 消息处理有 handler（即 mHandler）和 send…/post… 几个同义的帮手。
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    protected static String TAG = "BaseFragmentActivity";

    /**
     * mActivity, activity, context and rootView all hold this page; they are set first in
     * onCreate, so the hooks can use any of them.
     */
    protected Activity mActivity;
    protected Activity activity;
    protected Context context;
    /** 页面自身，既当 Context 用也用来 findViewById */
    protected Activity rootView;
    /**
     * 为 true（默认）时查找标准标题栏（rlBack、tvTitle）；没有标题栏的页面（直播间）在 super.onCreate
     * 之前设为 false。
     */
    protected boolean useDefaultSetup = true;
    /** 标题栏返回按钮，布局中 id 为 rlBack */
    protected View backLayout;
    /** 标题栏标题，布局中 id 为 tvTitle */
    protected TextView titleText;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and passes every message to the page's handleMessage
            // override.
            BaseFragmentActivity.this.handleMessage(msg);
        }
    };
    /** Same handler as mHandler; a page may null its own reference when it is destroyed. */
    protected Handler handler = mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        activity = this;
        context = this;
        rootView = this;
        // getLayoutRes wins when it is non-zero; if both return 0, no layout is set and the page
        // has to call setContentView itself before it looks up views.
        int layout = getLayoutRes() != 0 ? getLayoutRes() : getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        if (useDefaultSetup) {
            // findViewById returns null when the layout has no rlBack or tvTitle, so these fields
            // can be null even when useDefaultSetup is true.
            backLayout = findViewById(R.id.rlBack);
            titleText = findViewById(R.id.tvTitle);
        }

        // Both initWidgets overloads and both initData overloads run, the no-argument form first,
        // so a page that overrides both forms of a hook gets both calls.
        initMembers();
        initSavedState(savedInstanceState);
        initViews();
        initWidgets();
        initTitle();
        initData();
        initWidgets(savedInstanceState);
        initListeners();
        setListeners();
        bindListeners();
        setEventsListeners();
        initData(savedInstanceState);
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initMembers() {
    }

    protected void initSavedState(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    /** Looks up the page's views (the live room's name for initViews). */
    protected void initWidgets() {
    }

    protected void initTitle() {
    }

    public void initData() {
    }

    protected void initWidgets(Bundle savedInstanceState) {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /** 子类在初始化完成后调用 */
    protected void afterInit() {
    }

    protected void handleMessage(Message msg) {
    }

    protected void sendMsg(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected void sendEmptyMsg(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyMsgDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /** Same as {@link #sendEmptyMsg(int)}. */
    protected void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    /** Same as {@link #sendMsg(Message)}. */
    protected void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /** Same as {@link #sendMsg(Message)}. */
    protected void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void sendMsgDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /** Same as {@link #postDelayed(Runnable, long)}. */
    protected void postDelayedTask(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * extras may be null, and a null requestCode means a plain start; with finish true, this page
     * closes right after the next one starts. Example: gotoActivity(X.class, true, null, 5) starts
     * X for result 5 and then finishes this page.
     */
    protected void gotoActivity(Class<?> cls, boolean finish, Bundle extras, Integer requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (requestCode != null) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        if (finish) {
            finish();
        }
    }

    /** 页面销毁时清理资源 */
    public void onCleanup() {
    }

    @Override
    protected void onDestroy() {
        // onCleanup runs while the handler's queue is still intact;
        // removeCallbacksAndMessages(null) then clears everything queued on mHandler.
        onCleanup();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
