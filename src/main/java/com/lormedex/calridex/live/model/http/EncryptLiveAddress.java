/*
 * Gson model whose single field is the cipher text to decrypt.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * 加密的推流地址，解密后是 LivePushAddress 的 JSON。
 */
public class EncryptLiveAddress {

    @SerializedName("encrypted")
    public String encrypted;
}
