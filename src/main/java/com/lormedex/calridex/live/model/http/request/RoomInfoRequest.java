/*
 * Base for room-scoped requests; RoomConfigRequest extends it to add share.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 按房间 id 请求。
 */
public class RoomInfoRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
}
