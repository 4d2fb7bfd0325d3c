/*
 * Five public fields filled by the caller; each SerializedName fixes its Gson key, so renaming a
 * Java field leaves the JSON names unchanged.
 */
package com.lormedex.calridex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 多人直播榜单。
 */
public class SocialRankRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;

    @SerializedName("type")
    public int type;

    @SerializedName("stype")
    public int stype;

    @SerializedName("time")
    public String time;

    @SerializedName("pageSize")
    public int pageSize;
}
