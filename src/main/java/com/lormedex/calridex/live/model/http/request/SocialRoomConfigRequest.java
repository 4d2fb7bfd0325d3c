/*
 * Pre-broadcast config request: room id plus socialType and shareType ints, each 0 unless set.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 多人直播的开播前配置。
 */
public class SocialRoomConfigRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("socialType")
    public int socialType;

    @SerializedName("shareType")
    public int shareType;
}
