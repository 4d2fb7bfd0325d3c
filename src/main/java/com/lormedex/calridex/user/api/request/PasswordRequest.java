/*
 * Carries account and password; encrypted must be set to match how password was prepared.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 密码请求，encrypted 表示 password 是否经过 RSA 加密
 */
public class PasswordRequest extends BaseRequest {
    public String account;
    public String password;
    public boolean encrypted;
}
