/*
 * Request for a PK invitation; time is in seconds, so a 5-minute PK sends 300.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 发起 PK 邀请：对手主播 mid、对手房间 id、时长（秒）和 PK 类型。
 */
public class PKInviteRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;

    /**
     * The room id goes under the plain key id, not rid.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("time")
    public int time;

    @SerializedName("pkType")
    public int pkType;
}
