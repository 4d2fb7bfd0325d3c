/*
 * Request naming the room and the guest to mark offline.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 标记嘉宾离线。
 */
public class MarkAnchorOfflineRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("mid")
    public String mid;
}
