/*
 * One ranking row mapped by Gson from its JSON keys.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 榜单的一项：用户和他的金币数。
 */
public class LiveRoomRankBean {

    @SerializedName("uid")
    public String uid;

    @SerializedName("nickname")
    public String nickname;

    /**
     * Held as a long, so totals beyond the int range still fit.
     */
    @SerializedName("coin")
    public long coin;
}
