/*
 * Carries a mobile number and a password as two plain strings.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 绑定手机号请求
 */
public class BindMobileRequest extends BaseRequest {
    public String mobile;
    public String password;
}
