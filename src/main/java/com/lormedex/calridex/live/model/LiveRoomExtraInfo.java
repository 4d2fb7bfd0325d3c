/*
 * Gson fills both; a missing hasBarrage reads as false and a missing barrageTxt as null.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间附加信息：是否可发弹幕和弹幕输入框提示。
 */
public class LiveRoomExtraInfo {

    @SerializedName("hasBarrage")
    public boolean hasBarrage;

    @SerializedName("barrageTxt")
    public String barrageTxt;
}
