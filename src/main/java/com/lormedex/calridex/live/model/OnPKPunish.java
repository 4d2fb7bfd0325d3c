/*
 * Gson model of a PK penalty tied to pkId.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 惩罚（onPkPunish）：type 2 播放 punishBoom 动画，type 1 在聊天区显示 msg。
 */
public class OnPKPunish {

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("type")
    public int type;

    /**
     * Read only for type 2; msg is read only for type 1.
     */
    @SerializedName("punishBoom")
    public String punishBoom;

    @SerializedName("msg")
    public String msg;
}
