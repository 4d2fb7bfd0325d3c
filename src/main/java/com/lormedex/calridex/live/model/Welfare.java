/*
 * Gson model of a welfare entry; getJumpUrl just returns the field, which is null if the JSON
 * lacked it.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 福利区的一项：图标、点开的 H5 和按钮样式。
 */
public class Welfare {

    @SerializedName("pic")
    public String pic;

    @SerializedName("jumpUrl")
    public String jumpUrl;

    @SerializedName("btnType")
    public int btnType;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
