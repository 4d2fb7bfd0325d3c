/*
 * Gson model; pkId tells which PK panel to close.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 关闭 PK 面板（onPKClose）。
 */
public class OnPKClose {

    @SerializedName("pkId")
    public String pkId;
}
