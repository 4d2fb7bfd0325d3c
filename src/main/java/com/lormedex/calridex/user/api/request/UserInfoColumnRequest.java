/*
 * Carries the name of the column the caller wants looked up, as one string.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 按字段查询用户信息的请求
 */
public class UserInfoColumnRequest extends BaseRequest {
    public String column;
}
