/*
 * Search request combining a text key with a page number and page size, both 0 unless set.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * PK 对手列表：搜索词和分页。
 */
public class GetOnlineAnchorRequest extends BaseRequest {

    @SerializedName("key")
    public String key;

    @SerializedName("pager")
    public int pager;

    @SerializedName("pagerSize")
    public int pagerSize;
}
