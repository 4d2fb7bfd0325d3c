/*
 * Phone-number sign-up page that checks the typed phone and code for emptiness and hands them to
 * the RegisterListener given to newInstance. Sending a code disables the send button until the
 * host reports back through onSendCodeResult, which re-enables it and shows a toast on success.
 * setEventsListeners uses the views bound in initMembers, so it must run after it.
 */
package com.lormedex.calridex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.gj.basemodule.base.BaseFragment;

import tv.zenlemex.core.util.AppUtil;

/**
 * 手机号注册页（登录页 ViewPager 的第 0 页）：发送短信验证码，填入后提交校验。
 */
public class RegisterSocialFragment extends BaseFragment {

    /**
     * Set only by newInstance and kept in a field rather than in fragment arguments, so a fragment
     * created another way has none; every use checks for null.
     */
    private RegisterListener listener;

    EditText phoneEditText;
    EditText codeEditText;
    TextView sendCodeView;
    TextView nextButton;

    public static RegisterSocialFragment newInstance(RegisterListener registerListener) {
        RegisterSocialFragment fragment = new RegisterSocialFragment();
        fragment.listener = registerListener;
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_register_social;
    }

    @Override
    protected void initMembers() {
        phoneEditText = (EditText) mRootView.findViewById(R.id.register_et_phone);
        codeEditText = (EditText) mRootView.findViewById(R.id.register_et_code);
        sendCodeView = (TextView) mRootView.findViewById(R.id.register_tv_send_code);
        nextButton = (TextView) mRootView.findViewById(R.id.register_btn_next);
    }

    @Override
    protected void setEventsListeners() {
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a phone of only spaces counts as empty and shows the
                // please-input toast.
                String phone = phoneEditText.getText().toString().trim();
                if (Utils.isStrEmpty(phone)) {
                    AppUtil.showToast(R.string.please_input_phone);
                    return;
                }
                // With no listener, nothing is sent and the button stays enabled.
                if (listener != null) {
                    // 等待结果时不能重复发送
                    sendCodeView.setEnabled(false);
                    listener.onSendSmsCode(phone);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                // The phone is checked before the code, so when both are empty only the phone
                // toast appears.
                if (Utils.isStrEmpty(phone)) {
                    AppUtil.showToast(R.string.please_input_phone);
                    return;
                }
                if (Utils.isStrEmpty(code)) {
                    AppUtil.showToast(R.string.please_input_code);
                    return;
                }
                if (listener != null) {
                    listener.onVerifyCodeSubmit(phone, code);
                }
            }
        });
    }

    /**
     * The result of sending the code: the send button works again either way.
     */
    public void onSendCodeResult(boolean success) {
        // sendCodeView is null until initMembers has run; a result that arrives earlier skips
        // re-enabling the button.
        if (sendCodeView != null) {
            sendCodeView.setEnabled(true);
        }
        // A failure shows no toast here.
        if (success) {
            AppUtil.showToast(R.string.register_code_sent);
        }
    }

    /**
     * Implemented by the host: the fragment only validates input and never sends or verifies the
     * code itself.
     */
    public interface RegisterListener {
        void onSendSmsCode(String phoneNumber);

        void onVerifyCodeSubmit(String phoneNumber, String verifyCode);
    }
}
