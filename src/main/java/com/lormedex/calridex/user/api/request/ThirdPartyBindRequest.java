/*
 * Carries the third-party access token, open id, user name and picture path as plain strings.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 绑定第三方账号的请求
 */
public class ThirdPartyBindRequest extends BaseRequest {
    public String accessToken;
    public String openId;
    public String username;
    public String picPath;
}
