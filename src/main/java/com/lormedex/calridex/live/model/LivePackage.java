/*
 * Gson fills items; the list is null when the JSON has no items field.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 背包：当前用户在这个房间可送出的背包礼物，每件带 pkgItemsetId 和剩余数量 num。
 */
public class LivePackage {

    @SerializedName("items")
    public List<LiveGift> items;
}
