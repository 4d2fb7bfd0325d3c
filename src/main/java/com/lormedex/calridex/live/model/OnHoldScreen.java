/*
 * Gson model of a hold-screen notice; endTime counts seconds, so multiply it by 1000 before
 * comparing it with System.currentTimeMillis().
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 霸屏公告（onHoldScreen）：消息、结束时间（秒）、主播和送出者的头像、所在房间。
 */
public class OnHoldScreen {

    @SerializedName("msg")
    public String msg;

    /** Unix 时间，秒 */
    @SerializedName("endTime")
    public long endTime;

    @SerializedName("modHeadPic")
    public String modHeadPic;

    @SerializedName("userHeadPic")
    public String userHeadPic;

    @SerializedName("rid")
    public String rid;
}
