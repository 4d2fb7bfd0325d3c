/*
 * Carries two strings, params and key; both are prepared by the caller, and nothing here encrypts
 * them.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 第三方登录请求：params 为加密后的登录信息，key 为 RSA 加密后的密钥
 */
public class ThirdPartyLoginRequest extends BaseRequest {
    public String params;
    public String key;
}
