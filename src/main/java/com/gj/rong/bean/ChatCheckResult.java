/*
 * Gson maps the JSON keys canChat and message onto these public fields.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 能否私信某人：服务端的回答；不能时 message 是给用户看的原因。
 */
public class ChatCheckResult {

    @SerializedName("canChat")
    public boolean canChat;

    @SerializedName("message")
    public String message;
}
