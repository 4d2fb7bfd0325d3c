package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 当前 PK 状态：是否在 PK（null 视为否）和 PK 类型。
 */
public class LivePKConfig {

    @SerializedName("isPk")
    public Boolean isPk;

    @SerializedName("pkType")
    public int pkType;
}
