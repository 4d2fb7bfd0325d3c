/*
 * Extends RoomInfoRequest, so rid comes from the parent and only share is added.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * 房间配置，share 为 1 时同时要分享配置。
 */
public class RoomConfigRequest extends RoomInfoRequest {

    @SerializedName("share")
    public int share;
}
