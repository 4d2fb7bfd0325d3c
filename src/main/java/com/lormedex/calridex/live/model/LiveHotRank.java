/*
 * The rank arrives as a string, so "not on the list" is the text "-1", not a number.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 主播热门排名；"-1" 表示不在榜上。
 */
public class LiveHotRank {

    @SerializedName("rank")
    public String rank;
}
