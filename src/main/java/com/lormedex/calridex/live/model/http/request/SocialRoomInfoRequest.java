/*
 * Request with a room id and an infoType int, 0 unless set.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 多人直播间的信息。
 */
public class SocialRoomInfoRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("infoType")
    public int infoType;
}
