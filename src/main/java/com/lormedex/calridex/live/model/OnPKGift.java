/*
 * score is a running total, so it replaces the shown value rather than adding to it.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 中有人送礼（onPKGift）：收礼主播和他本场的总分。
 */
public class OnPKGift {

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("mid")
    public String mid;

    @SerializedName("score")
    public long score;
}
