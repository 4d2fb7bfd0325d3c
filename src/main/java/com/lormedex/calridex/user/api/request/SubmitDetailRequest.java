/*
 * Carries value, code and name strings plus an int type, all set by the caller.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 提交信息请求
 */
public class SubmitDetailRequest extends BaseRequest {
    public String value;
    public String code;
    public String name;
    public int type;
}
