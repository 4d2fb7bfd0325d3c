/*
 * Request naming the guest by mid and the seat position to clear.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 把嘉宾抱下麦。
 */
public class TiAnchorRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;

    @SerializedName("position")
    public int position;
}
