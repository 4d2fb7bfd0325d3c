/*
 * Holds one gift as Gson reads it: ids, count, name, price in coins and icon. selectCount is
 * transient, so Gson neither reads nor writes it, and it holds only the user's local pick.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一件礼物。连击时直播间用上一次送出的礼物（背包礼物带 pkgItemsetId）重建它。
 */
public class LiveGift {

    @SerializedName("id")
    public String id;

    @SerializedName("pid")
    public String pid;

    /**
     * The count from the server; for a package gift it is how many are left.
     */
    @SerializedName("num")
    public int num;

    @SerializedName("pkgItemsetId")
    public String pkgItemsetId;

    /**
     * How many the user picked to send; local only.
     */
    public transient int selectCount;

    /** 礼物名称 */
    @SerializedName("name")
    public String name;

    /** 单价（金币） */
    @SerializedName("price")
    public int price;

    /** 礼物图标地址 */
    @SerializedName("pic")
    public String pic;
}
