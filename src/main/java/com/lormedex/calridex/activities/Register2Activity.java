/*
 * Second registration step: sets a password for the mobile number passed in the extra "mobile".
 * After submitPassword succeeds, the flatMap records the login locally, taking the uid from the
 * stored cookies, and then fetches user info. RESULT_OK is returned only when that fetch succeeds.
 */
package com.lormedex.calridex.activities;

import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import cn.jpush.android.api.JPushInterface;
import tv.zenlemex.core.util.AppUtil;

/**
 * 注册第二步：为已通过短信验证的手机号（extra "mobile"）设置密码。服务端随之登录该账号，
 * 本页记下登录状态、uid、推送别名和用户信息后以 RESULT_OK 返回。
 */
public class Register2Activity extends BaseFragmentActivity {

    private String mobile;
    private EditText passwordEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initViews() {
        // getStringExtra gives null when the extra is missing, and the value is shown and sent as
        // is.
        mobile = getIntent().getStringExtra("mobile");
        ((TextView) findViewById(R.id.register2_tv_mobile)).setText(mobile);
        passwordEditText = findViewById(R.id.register2_et_pwd);
        findViewById(R.id.register2_btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String password = passwordEditText.getText().toString();
        // Only the length is checked and the text is not trimmed. For example, 5 characters show a
        // toast and 6 pass.
        if (password.length() < 6) {
            AppUtil.showToast(R.string.password_min_length);
            return;
        }
        UserApi.getInstance().submitPassword(mobile, password)
                .flatMap(response -> {
                    // These local updates run only after submitPassword emits and before the user
                    // info request.
                    AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                    AppLocalConfig.getInstance().updateLoginStatus(true);
                    // ApiClient shares ApiHelper's cookie store, so the uid cookie from the
                    // password response can be read here.
                    String uid = ApiHelper.getInstance().getCookie("uid");
                    UserInfoConfig.logout();
                    UserInfoConfig.getInstance().updateUserId(uid);
                    UserInfoConfig.getInstance().updateUsername(mobile);
                    // The uid becomes the push alias, with no tags.
                    JPushInterface.setAliasAndTags(CalridexApp.appContext, uid, null, null);
                    return UserApi.getInstance().fetchUserInfoConfig();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // Reached only after both requests succeed.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
