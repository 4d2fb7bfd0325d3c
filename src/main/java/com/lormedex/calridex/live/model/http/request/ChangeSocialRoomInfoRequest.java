/*
 * Request pairing the room id with the new notice text under roomNotice.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 修改房间公告。
 */
public class ChangeSocialRoomInfoRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("roomNotice")
    public String roomNotice;
}
