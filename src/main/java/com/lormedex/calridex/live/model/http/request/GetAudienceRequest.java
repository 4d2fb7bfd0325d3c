/*
 * Request whose rid is private, so setRid is the only way to fill it; Gson still names it rid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 按房间 id 请求（在线观众、是否直播中）。
 */
public class GetAudienceRequest extends BaseRequest {

    @SerializedName("rid")
    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
