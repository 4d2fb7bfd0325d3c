package com.lormedex.calridex.activities;

import android.content.Intent;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.live.activities.ReadyToLiveActivity;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;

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
        // 开播入口：进入自己房间（房间 id 即用户 id）的开播准备页，单人视频直播
        findViewById(R.id.btn_go_live).setOnClickListener(v ->
                ReadyToLiveActivity.start(this, UserInfoConfig.getInstance().id, false, false, false));
        // 我的录播视频：自己的主页
        findViewById(R.id.btn_my_videos).setOnClickListener(v -> startActivity(
                new Intent(this, OVOOtherActivity.class).putExtra("USER_ID", UserInfoConfig.getInstance().id)));
    }
}
