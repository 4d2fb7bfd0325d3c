/*
 * Request naming anchor, user and room; with no SerializedName, the field names themselves are the
 * keys.
 */
package com.lormedex.calridex.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 直播间查询用户信息的请求
 */
public class GetRoomUserInfoRequest extends BaseRequest {
    public String mid;
    public String uid;
    public String rid;
}
