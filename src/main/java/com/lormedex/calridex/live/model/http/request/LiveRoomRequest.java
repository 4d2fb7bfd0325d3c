/*
 * Request with one anchor id, mid, shared by several calls.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 按主播 id 请求（守护、主播礼物）。
 */
public class LiveRoomRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;
}
