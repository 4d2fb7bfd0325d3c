/*
 * Request for title, location and tags; tag ids are joined into one string, e.g. 3, 8 and 12
 * become "3,8,12".
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 设置房间标题、位置和标签（标签 id 以逗号分隔）。
 */
public class SetRoomTitleRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("title")
    public String title;

    @SerializedName("location")
    public String location;

    @SerializedName("tagIds")
    public String tagIds;
}
