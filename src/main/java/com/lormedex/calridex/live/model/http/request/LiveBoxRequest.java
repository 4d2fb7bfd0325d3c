/*
 * Request naming the box, the anchor and the room, all as strings.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 开宝箱。
 */
public class LiveBoxRequest extends BaseRequest {

    @SerializedName("boxId")
    public String boxId;

    @SerializedName("mid")
    public String mid;

    @SerializedName("rid")
    public String rid;
}
