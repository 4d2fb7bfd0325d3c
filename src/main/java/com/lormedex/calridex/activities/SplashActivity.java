/*
 * Launch splash. It checks the app signature, shows a bundled or configured image, and after a
 * countdown moves to the home page when logged in or to the navigator's default target otherwise.
 * The skip button, the countdown's onFinish and a logged-out ad tap all go through jumpToNextPage,
 * whose hasJumped flag lets only the first call navigate. RequestHelper's callback starts and
 * pauses the countdown, and onCleanup cancels it. Tapping the image follows the configured ad jump
 * instead. Results for request 4098 route to the recommend page or home.
 */
package com.lormedex.calridex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.CountDownTimer;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.ManifestUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.http.RequestHelper;
import com.lormedex.calridex.common.stat.StatKeys;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.library.bitmap.SignatureUtils;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.h.a.j;
import com.huawei.android.hms.agent.HMSAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseFragmentActivity {
    protected static String TAG = "WelcomeActivity";

    private TextView skipView;
    private ImageView adImageView;
    private TextView titleView;

    /**
     * Set in initData; jumpToNextPage reads its params for the logged-out jump.
     */
    private RequestHelper requestHelper;
    private CountDownTimer countDownTimer;

    /**
     * Set by the first jumpToNextPage call, so later calls from the skip button or the countdown
     * return early.
     */
    private boolean hasJumped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 记录启动app的时间
        StatKeys.getInstance().startTime = System.currentTimeMillis();

        // 被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();

            return;
        }

        checkSignature();
        // HMS connect and the update check run only when the hw_login integer resource is 1.
        if (getResources().getInteger(R.integer.hw_login) == 1) {
            HMSAgent.connect(this, null);
            HMSAgent.checkUpdate(this, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        skipView = (TextView) findViewById(R.id.tv_skip);
        adImageView = (ImageView) findViewById(R.id.iv_welcome_ad);
        titleView = (TextView) findViewById(R.id.welcome_title);

        if (ManifestUtils.isSupportedCode()) {
            titleView.setText(R.string.app_name);
        }
        boolean needWaiting = false;
        if (loadWelcomeBackground()) {// 包内没有欢迎图时加载配置的图
            String imgUrl = AppConfig.getInstance().androidLaunghPic;

            // 有图时才等待
            needWaiting = !TextUtils.isEmpty(imgUrl);
            // Loaded even when the URL is empty; in that case the skip button stays hidden.
            ImageLoader.getInstance().loadImage(this, adImageView, imgUrl, 0, 0);
        }

        // 启动页计时
        startCountDown(needWaiting);
    }

    /**
     * 初始化背景
     */
    private boolean loadWelcomeBackground() {
        // Returns true only when opening or reading the bundled asset throws; then the configured
        // image is used.
        boolean noBundledImage = false;

        try {
            InputStream inputStream = getAssets().open("welcome_bg.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            adImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            noBundledImage = true;
        }

        return noBundledImage;
    }

    /**
     * 防止重签包
     */
    private void checkSignature() {
        String signMd5 = SignatureUtils.getSignatureMd5(mActivity.getApplicationContext()).toLowerCase();
        Logger.debug(TAG, "sign md5:" + signMd5);
        if (!"".equals(signMd5)) {
            Toast.makeText(mActivity, R.string.welcome_sign_error_tip, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void setListeners() {
        // 启动页点击跳过
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled so the countdown's onFinish does not call jumpToNextPage again, though
                // hasJumped would also stop that second call.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                jumpToNextPage();
            }
        });

        adImageView.setOnClickListener(v -> SplashActivity.this.handleAdJump(v));
    }

    private void handleAdJump(View v) {
        // Any non-zero type other than 1, 2 and 3 opens only the home page.
        int jumpType = AppConfig.getInstance().adPicJumpType;

        j.b("jumpType:" + AppConfig.getInstance().adPicJumpType + ",addr: " + AppConfig.getInstance().adPicJumpAddr);

        // 0代表无跳转
        if (jumpType == 0) {
            return;
        }

        // The countdown is cancelled so its onFinish cannot navigate over the ad jump.
        countDownTimer.cancel();

        //没登录走默认跳转
        if (!AppLocalConfig.getInstance().isLogged) {
            // Logged-out users get the normal next page instead of the ad target.
            jumpToNextPage();

            return;
        }

        //跳转广告拼接主页再跳广告
        Intent mainActivity = new Intent(mActivity, CalMainActivity.class);
        Intent adActivity = null;
        String jumpAddr = AppConfig.getInstance().adPicJumpAddr;
        // A room jump goes straight through RoomNavigator, with no home page beneath it.
        if (jumpType == 2) {//根据跳转类型跳转
            Map<String, String> roomInfo = new HashMap();
            roomInfo.put("", jumpAddr);
            RoomNavigator.jump(this, roomInfo);

            return;
        }
        switch (jumpType) {
            case 1://网页
                adActivity = new Intent(mActivity, UrlActivity.class);
                adActivity.putExtra("extra_url", jumpAddr);
                break;
            case 3://个人主页
                adActivity = new Intent(mActivity, OVOOtherActivity.class);
                adActivity.putExtra("USER_ID", jumpAddr);
                break;
        }

        if (adActivity == null) {//只跳主页就行了
            startActivity(mainActivity);
        } else {
            Intent[] intents = {mainActivity, adActivity};
            // startActivities builds a back stack with the ad page on top of the home page, so
            // back from the ad lands on home.
            startActivities(intents);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestHelper = RequestHelper.getInstance();
        // The countdown follows this callback: onResume starts it and onPause pauses it.
        requestHelper.request(this, new RequestHelper.Callback() {
            @Override
            public void onResume() {
                countDownTimer.start();
            }

            @Override
            public void onPause() {
                countDownTimer.pause();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled whatever the result code. A first login with recommendations enabled goes to the
        // recommend page; anything else goes home.
        if (requestCode == 4098) {
            if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                RecommendFollowingActivity.start(mActivity);
            } else {
                RoomNavigator.toMainPage(this);
            }
        }
    }

    /**
     * 启动页计时,结束后跳转
     *
     * @param needWaiting 是否显示跳过按钮
     */
    private void startCountDown(boolean needWaiting) {
        // The skip button shows only while a configured image is awaited, but the countdown runs
        // either way.
        skipView.setVisibility(needWaiting ? View.VISIBLE : View.GONE);

        // Built with a count of 2. Ticks do nothing, and only onFinish acts.
        countDownTimer = new CountDownTimer(2) {
            @Override
            public void onTick(int count) {
            }

            @Override
            public void onFinish() {
                jumpToNextPage();
            }
        };
        countDownTimer.start();
    }

    /**
     * 跳转到下一页
     */
    private void jumpToNextPage() {
        if (hasJumped) {
            return;
        }

        hasJumped = true;

        // 未登录时的跳转
        if (!AppLocalConfig.getInstance().isLogged) {
            // Uses requestHelper's params, so initData must have run before this point.
            RoomNavigator.jump(mActivity, requestHelper.getParams());

            return;
        }

        RoomNavigator.toMainPage(this);
    }

    @Override
    public void onCleanup() {
        if (countDownTimer != null) {
            // Stops the countdown so its onFinish cannot navigate after cleanup.
            countDownTimer.cancel();
        }
    }

}
