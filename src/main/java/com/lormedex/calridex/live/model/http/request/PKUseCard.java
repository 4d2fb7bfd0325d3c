/*
 * Request using a card in the PK identified by pkId, with its pkType.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 使用 PK 卡。
 */
public class PKUseCard extends BaseRequest {

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("pkType")
    public int pkType;
}
