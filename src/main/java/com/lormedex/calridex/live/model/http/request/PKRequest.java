/*
 * One shape for several PK calls; type defaults to 0, which is neither of the two answer codes.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * PK 状态、处理邀请、结束 PK：房间 id、PK id、处理结果（1 接受，2 拒绝）。
 */
public class PKRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("type")
    public int type;
}
