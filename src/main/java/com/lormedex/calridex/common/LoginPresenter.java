/*
 * Runs the carrier one-click login for the login page: autoLogin checks the guard flag and carrier
 * support, lays out the custom buttons, then opens the auth page, and the SDK's answer comes back
 * through the callback. The loggingIn flag is shared by autoLogin, the result handler and
 * setLoggingIn, and it keeps a second auth page from opening.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.R;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * 登录页的自动登录：本机号码能经运营商校验时打开一键登录页（页上另有 QQ、微信登录和隐私政策），
 * 离开一键登录页时显示登录表单；不能校验时登录页保持原样。已有登录在进行时不再自动登录。
 */
public class LoginPresenter {

    /** JVerification's result code for a verified number: the content is the login token. */
    private static final int CODE_LOGIN_SUCCESS = 6000;

    private final Activity activity;
    private final LoginPresenterCallback callback;
    /**
     * Stays true after a successful token until the page calls setLoggingIn(false); only a failed
     * auth result clears it here.
     */
    private boolean loggingIn;

    public LoginPresenter(Activity activity, LoginPresenterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public void autoLogin() {
        if (loggingIn || activity.isFinishing()) {
            return;
        }
        // When the carrier check fails, no callback runs at all, so the page keeps whatever it
        // already shows.
        if (!JVerificationInterface.checkVerifyEnable(activity)) {
            return;
        }
        // Set before the asynchronous loginAuth, so a repeat call while the page is open returns
        // at the guard.
        loggingIn = true;
        JVerificationInterface.setCustomUIWithConfig(new JVerifyUIConfig.Builder()
                .addCustomView(icon(R.drawable.ic_login_qq, R.string.login_qq), true, (context, view) -> callback.onQqClick())
                .addCustomView(icon(R.drawable.ic_login_wechat, R.string.login_wechat), true, (context, view) -> callback.onWechatClick())
                .addCustomView(privacyLink(), false, (context, view) -> callback.onOpenPrivacy())
                .build());
        callback.onLoginStart();
        JVerificationInterface.loginAuth(activity, (code, content, operator) -> {
            // onLoginEnd runs first on every outcome; any code other than success resets the flag
            // and shows the login form.
            callback.onLoginEnd();
            if (code == CODE_LOGIN_SUCCESS) {
                callback.onMobileLogin(content);
            } else {
                loggingIn = false;
                callback.onShowFirstLogin();
            }
        });
    }

    private ImageView icon(int drawable, int description) {
        ImageView view = new ImageView(activity);
        view.setImageResource(drawable);
        view.setContentDescription(activity.getString(description));
        return view;
    }

    private TextView privacyLink() {
        TextView view = new TextView(activity);
        view.setText(R.string.login_agree_privacy);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
