/*
 * Holds the page number, the recorder's uid and entryType for one list request.
 */
package com.lormedex.calridex.social.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 录播列表请求
 */
public class GetUserVideoListRequest extends BaseRequest {
    public int page;
    public String recorderUid;
    public int entryType;
}
