/*
 * Shows a login form that prefills the account from the stored user config and checks the account
 * and password locally. Valid credentials go to a LoginListener supplied through newInstance, and
 * the forgot-password link is passed to the same listener. initMembers looks up the four views
 * that setEventsListeners and initData then use, so it has to run before them. The fragment makes
 * no login request itself; the listener decides what happens with the credentials.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.AppUtil;

public class LoginSocialFragment extends BaseFragment {

    private LoginListener listener;

    EditText accountEditText;

    EditText passwordEditText;

    TextView forgetPwdTextView;

    TextView loginButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login_social;
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initMembers() {
        accountEditText = (EditText) mRootView.findViewById(R.id.login_et_account);
        passwordEditText = (EditText) mRootView.findViewById(R.id.login_et_pwd);
        forgetPwdTextView = (TextView) mRootView.findViewById(R.id.login_tv_forget_pwd);
        loginButton = (TextView) mRootView.findViewById(R.id.login_btn_login);
    }

    /**
     * The listener is set only here, so an instance built with the no-arg constructor has a null
     * listener and its clicks do nothing.
     */
    public static LoginSocialFragment newInstance(LoginSocialFragment.LoginListener loginListener) {
        LoginSocialFragment fragment = new LoginSocialFragment();
        fragment.setListener(loginListener);
        return fragment;
    }

    private void setListener(LoginSocialFragment.LoginListener loginListener){
        this.listener = loginListener;
    }

    @Override
    protected void setEventsListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        forgetPwdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onForgetPassword();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        String account = UserInfoConfig.getInstance().account;
        // The field is filled only when a stored account exists, so an empty config leaves the
        // field untouched.
        if (!TextUtils.isEmpty(account)) {
            accountEditText.setText(account);
        }
    }

    /**
     * Validates the account and password input and passes them to the listener.
     */
    private void attemptLogin() {
        // Umeng
        MobclickAgent.onEvent(CalridexApp.appContext, "login");

        String account = accountEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Trimming makes a whitespace-only account count as empty, so it gets the "input username"
        // message rather than the length message.
        if (Utils.isStrEmpty(account.trim())) {
            AppUtil.showToast(R.string.please_input_username);
            return;
        }

        if (Utils.isStrEmpty(password)) {
            AppUtil.showToast(R.string.please_input_password);
            return;
        }


        // Spaces are stripped only for counting: "ab cd ef" counts 6 and passes, while "abc de"
        // counts 5 and fails. The listener still receives the original string with its spaces.
        if (account.replace(" ", "").length() < 6) {
            AppUtil.showToast(R.string.username_min_length);
            return;
        }
        // The password is not trimmed, so spaces count toward the minimum: "12345 " has length 6
        // and passes.
        if (password.length() < 6) {
            AppUtil.showToast(R.string.password_min_length);
            return;
        }

        // With no listener, input that passes every check is dropped silently.
        LoginListener currentListener = listener;
        if(currentListener != null){
            currentListener.onLogin(account, password);
        }
    }

    public interface LoginListener{
        public void onLogin(String account, String password);
        public void onForgetPassword();
    }
}
