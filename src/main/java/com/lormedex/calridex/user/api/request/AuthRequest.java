/*
 * Holds value exactly as given; nothing in this class encrypts it.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 认证请求，value 为 RSA 加密后的文本
 */
public class AuthRequest extends BaseRequest {
    public String value;
}
