/*
 * Gson model pairing a PK id with the announcement text to post.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK 发布（onPKPublish）：直播间里公告的 PK 消息。
 */
public class OnPKPublish {

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("msg")
    public String msg;
}
