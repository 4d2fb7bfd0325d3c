/*
 * Build position by joining seat numbers with commas, e.g. seats 1 and 3 give "1,3"; opType picks
 * on or off.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 主播开关麦位（position 为逗号分隔的麦位，嘉宾为 "-1"）。
 */
public class SetAnchorMicRequest extends BaseRequest {

    @SerializedName("opType")
    public int opType;

    @SerializedName("position")
    public String position;
}
