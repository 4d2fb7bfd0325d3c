/*
 * Binds a phone number to the account. The user enters the number, requests an SMS code, then
 * submits number and code. Both requests go through UserApi, are disposed at ON_DESTROY, and use
 * ApiObserver's default error toasts. After a successful bind the user info is fetched again, and
 * only then does the page finish with RESULT_OK.
 */
package com.lormedex.calridex.activities;

import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppUtil;

/**
 * 绑定手机号：输入手机号，获取短信验证码，提交绑定。绑定成功后重新取用户信息（recordMobile、mobile），
 * 以 RESULT_OK 返回。
 */
public class BindMobileActivity extends BaseFragmentActivity {

    private EditText phoneEditText;
    private EditText codeEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initViews() {
        phoneEditText = findViewById(R.id.bind_et_phone);
        codeEditText = findViewById(R.id.bind_et_code);
        findViewById(R.id.bind_tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.bind_btn_submit).setOnClickListener(v -> bind());
    }

    /**
     * Returns the trimmed number, or null after a toast. Only the length is checked, so exactly 11
     * characters pass and, e.g., 10 or 12 fail.
     */
    private String phone() {
        String phone = phoneEditText.getText().toString().trim();
        if (phone.length() != 11) {
            AppUtil.showToast(R.string.bind_mobile_phone_invalid);
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        // The subscription is disposed when the activity is destroyed, so a late reply never shows
        // a toast for a finished page.
        UserApi.getInstance().requestModifyMobileCode(phone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        AppUtil.showToast(R.string.bind_mobile_code_sent);
                    }
                });
    }

    private void bind() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        // The phone is validated first, so an invalid number is reported even when the code is
        // empty too.
        String code = codeEditText.getText().toString().trim();
        if (code.isEmpty()) {
            AppUtil.showToast(R.string.bind_mobile_code_empty);
            return;
        }
        // flatMap fetches user info only after bindMobile emits. If that fetch fails, the binding
        // has already happened but the page stays open and shows the error.
        UserApi.getInstance().bindMobile(phone, code)
                .flatMap(mobile -> UserApi.getInstance().fetchUserInfoConfig())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // Reached only after the refreshed user info arrives.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
