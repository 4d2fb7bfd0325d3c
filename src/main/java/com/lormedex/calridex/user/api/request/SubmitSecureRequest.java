/*
 * Carries one password string, set by the caller before sending.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 支付密码请求
 */
public class SubmitSecureRequest extends BaseRequest {
    public String password;
}
