package com.lormedex.calridex.common;

import androidx.annotation.NonNull;

/**
 * 登录页对 {@link LoginPresenter} 的回应。
 */
public interface LoginPresenterCallback {

    /** The one-click login page opens. */
    void onLoginStart();

    /** The one-click login page is done. */
    void onLoginEnd();

    /** The privacy link on the one-click login page was tapped. */
    void onOpenPrivacy();

    /** The one-click login page was left: show the login form. */
    void onShowFirstLogin();

    /** The QQ button on the one-click login page was tapped. */
    void onQqClick();

    /** The WeChat button on the one-click login page was tapped. */
    void onWechatClick();

    /**
     * This device's number was verified: the token to submit for it.
     */
    void onMobileLogin(@NonNull String phoneNumber);
}
