/*
 * Request with one anchor id for the contribution ranking.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * PK 贡献榜（类名照调用处的拼写）。
 */
public class PKRankRequset extends BaseRequest {

    @SerializedName("mid")
    public String mid;
}
