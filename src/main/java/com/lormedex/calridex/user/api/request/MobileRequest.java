/*
 * Carries one uid string, null until the caller sets it.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 查询绑定手机号的请求
 */
public class MobileRequest extends BaseRequest {
    public String uid;
}
