/*
 * Fields sent to start a social live room, serialized by Gson under the annotated keys. socialType
 * uses 1 for video and 2 for voice, and the common fields come from BaseRequest.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class StartSocialLiveRequest extends BaseRequest {
    @SerializedName("audioType")
    public int audioType;
    @SerializedName("tagId")
    public String tagId;

    @SerializedName("announcement")
    public String announcement;

    @SerializedName("location")
    public String location;

    //房间公告
    @SerializedName("roomNotice")
    public String roomNotice;


    //房间类型 1-视频房、2-语音房
    @SerializedName("socialType")
    public int socialType;
}
