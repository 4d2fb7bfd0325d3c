/*
 * Request carrying one user id string, uid, set by the caller.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 相册列表请求
 */
public class AlbumRequest extends BaseRequest {
    public String uid;
}
