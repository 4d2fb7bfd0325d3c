package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播间信息。
 */
public class LiveRoomInfoBean {

    /**
     * Room id.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("isPlaying")
    public boolean isPlaying;

    @SerializedName("isHot")
    public boolean isHot;

    @SerializedName("isGuard")
    public boolean isGuard;

    @SerializedName("hasFans")
    public boolean hasFans;

    /**
     * 当前用户在房间里的身份。
     */
    @SerializedName("userType")
    public int userType;

    @SerializedName("onlineNum")
    public int onlineNum;

    @SerializedName("onlineNumber")
    public String onlineNumber;

    @SerializedName("adminUids")
    public List<String> adminUids;

    @SerializedName("videoUploadNum")
    public int videoUploadNum;

    @SerializedName("videoMaxNum")
    public int videoMaxNum;

    @SerializedName("msgPort")
    public String msgPort;

    @SerializedName("flowerIp")
    public String flowerIp;

    @SerializedName("flowerPort")
    public String flowerPort;
}
