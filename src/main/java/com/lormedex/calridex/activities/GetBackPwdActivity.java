/*
 * Password recovery. sendCode texts a code to the entered phone. submit verifies that code and
 * then sets a new password for the phone. Both go through UserApi, are disposed at ON_DESTROY, and
 * use ApiObserver's default error handling. The page finishes only when both submit steps succeed.
 */
package com.lormedex.calridex.activities;

import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppUtil;

/**
 * 找回密码：给手机号发短信验证码，校验通过后为该手机号的账号设置新密码。
 */
public class GetBackPwdActivity extends BaseFragmentActivity {

    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText passwordEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_back_pwd;
    }

    @Override
    protected void initViews() {
        phoneEditText = findViewById(R.id.get_back_et_phone);
        codeEditText = findViewById(R.id.get_back_et_code);
        passwordEditText = findViewById(R.id.get_back_et_pwd);
        findViewById(R.id.get_back_tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.get_back_btn_submit).setOnClickListener(v -> submit());
    }

    private void sendCode() {
        String phone = phoneEditText.getText().toString().trim();
        // Only emptiness is checked here. The code and password checks happen in submit.
        if (Utils.isStrEmpty(phone)) {
            AppUtil.showToast(R.string.please_input_phone);
            return;
        }
        UserApi.getInstance().sendSmsCode(phone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        AppUtil.showToast(R.string.register_code_sent);
                    }
                });
    }

    private void submit() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        // The password is not trimmed, so spaces count toward its length and are sent as typed.
        String password = passwordEditText.getText().toString();
        // Checks run in the order phone, code, password and stop at the first failure. For
        // example, a 5-character password shows password_min_length and a 6-character one passes.
        if (Utils.isStrEmpty(phone)) {
            AppUtil.showToast(R.string.please_input_phone);
            return;
        }
        if (Utils.isStrEmpty(code)) {
            AppUtil.showToast(R.string.please_input_code);
            return;
        }
        if (password.length() < 6) {
            AppUtil.showToast(R.string.password_min_length);
            return;
        }
        // submitPassword runs only after verifySmsCode emits, and the verification request carries
        // the code alone. If either step fails, ApiObserver handles it and the page stays open.
        UserApi.getInstance().verifySmsCode(code)
                .flatMap(verified -> UserApi.getInstance().submitPassword(phone, password))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        AppUtil.showToast(R.string.get_back_pwd_done);
                        finish();
                    }
                });
    }
}
