/*
 * Adds a string code and an int type to BaseRequest; type is 0 unless set.
 */
package com.lormedex.calridex.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 录播分享数据请求
 */
public class VideoShareRequest extends BaseRequest {
    public String code;
    public int type;
}
