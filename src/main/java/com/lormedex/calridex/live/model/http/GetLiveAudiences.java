/*
 * Gson model of a room's audience: a total count and a list of Audience rows with id, name and
 * avatar.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播间在线观众：人数和名单（LiveAudienceDialog 读取）。
 */
public class GetLiveAudiences {

    /**
     * Read from its own key, not derived from list.size().
     */
    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<Audience> list;

    /** 一位在线观众。 */
    public static class Audience {

        @SerializedName("uid")
        public String uid;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("headPic")
        public String headPic;
    }
}
