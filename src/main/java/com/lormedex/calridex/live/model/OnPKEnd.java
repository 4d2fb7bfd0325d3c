/*
 * Gson also fills the inherited OnPKResult fields, so one payload yields winner, MVP and end
 * details.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 结束（onPKEnd）：结果的字段，加上结束方式 type 和结束它的主播 endMid。
 */
public class OnPKEnd extends OnPKResult {

    @SerializedName("type")
    public int type;

    @SerializedName("endMid")
    public String endMid;
}
