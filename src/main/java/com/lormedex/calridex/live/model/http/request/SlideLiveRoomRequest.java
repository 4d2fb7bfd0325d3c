/*
 * Request for the next or previous room; passMids is private and filled only by setPassMids, which
 * flattens the id list.
 */
package com.lormedex.calridex.live.model.http.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 上下滑切换直播间：当前房间、方向（"up"/"down"），上滑时带上看过的主播 id。
 */
public class SlideLiveRoomRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("direction")
    public String direction;

    /**
     * Sent as the ids joined with ",".
     */
    @SerializedName("passMids")
    private String passMids;

    public void setPassMids(List<String> mids) {
        // TextUtils.join calls toString on each element, e.g. ["12", "34"] becomes "12,34"; a null
        // list throws.
        passMids = TextUtils.join(",", mids);
    }
}
