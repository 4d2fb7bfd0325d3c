/*
 * Gson model of a PK invitation from another anchor; its pkId is the value PKRequest carries when
 * the invitation is answered.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 收到的 PK 邀请（onInvitePk）：邀请方主播、PK 类型和时长；邀请更新时剩余的应答秒数也在这里。
 */
public class OnInvitePK {

    /**
     * The same pkId key appears in every later PK message model in this package.
     */
    @SerializedName("pkId")
    public String pkId;

    @SerializedName("mid")
    public String mid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("pkType")
    public int pkType;

    /** PK 时长，秒 */
    @SerializedName("time")
    public int time;

    /** 邀请还剩多少秒失效 */
    @SerializedName("leftTime")
    public int leftTime;
}
