/*
 * Carries a value string and a type that is text here, not an int.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 提交加密文本的请求
 */
public class SubmitEncryptedRequest extends BaseRequest {
    public String value;
    public String type;
}
