/*
 * Home screen. It starts MainService and wires buttons that open the go-live, about, account sale,
 * fans medal and recorded-videos pages, plus the message page. On the first tap the message
 * fragment is created inside main_container. Each tap then refreshes it through onShow. When the
 * fragment is created while logged in, a login broadcast is sent for it.
 */
package com.lormedex.calridex.activities;

import android.content.Intent;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.MainService;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.live.activities.ReadyToLiveActivity;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;
import com.lormedex.calridex.receiver.LoginStatusChangeReceiver;

/**
 * 主页
 */
public class CalMainActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cal_main;
    }

    @Override
    protected void initViews() {
        // 主服务：接收 MessageCenter 的匹配消息
        startService(new Intent(this, MainService.class));
        // 开播入口：进入自己房间（房间 id 即用户 id）的开播准备页，单人视频直播
        findViewById(R.id.btn_go_live).setOnClickListener(v ->
                ReadyToLiveActivity.start(this, UserInfoConfig.getInstance().id, false, false, false));
        findViewById(R.id.btn_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
        findViewById(R.id.btn_account_sale).setOnClickListener(v ->
                startActivity(new Intent(this, AccountSaleActivity.class)));
        findViewById(R.id.btn_fans_medal).setOnClickListener(v -> UserFansMedalActivity.start(this));
        // Every tap finds or creates the fragment and then refreshes it.
        findViewById(R.id.btn_messages).setOnClickListener(v -> showMessages());
        // 我的录播视频：自己的主页
        findViewById(R.id.btn_my_videos).setOnClickListener(v -> startActivity(
                new Intent(this, OVOOtherActivity.class).putExtra("USER_ID", UserInfoConfig.getInstance().id)));
    }

    /** 消息页：第一次时放进页面下方，之后每次切到它时刷新 */
    private void showMessages() {
        // The cast requires main_container to hold only a MessageFragment; null means this is the
        // first tap.
        MessageFragment messages = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (messages == null) {
            messages = new MessageFragment();
            // commitNow attaches the fragment synchronously, so it is attached before the
            // broadcast and onShow below run.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, messages).commitNow();
            // 已登录：消息页收到登录广播后连接融云（登录页发出的那一次早于消息页）
            if (AppLocalConfig.getInstance().isLogged) {
                // setPackage limits the broadcast to receivers in this app.
                sendBroadcast(new Intent(LoginStatusChangeReceiver.ACTION).setPackage(getPackageName())
                        .putExtra(LoginStatusChangeReceiver.EXTRA_LOGIN_STATUS, 1));
            }
        }
        // Runs on every tap, including the first, so the page refreshes each time it is shown.
        messages.onShow();
    }
}
