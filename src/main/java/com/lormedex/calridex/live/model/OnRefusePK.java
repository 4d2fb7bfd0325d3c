/*
 * Gson model naming the refused PK and the anchor who turned it down.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 被邀请的主播拒绝了 PK（onRefusePK）。
 */
public class OnRefusePK {

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("nickname")
    public String nickname;
}
