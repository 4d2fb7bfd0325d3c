/*
 * Adds one public field, mid, to what BaseRequest already carries.
 */
package com.lormedex.calridex.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 录播上传签名请求
 */
public class UploadVideoRequest extends BaseRequest {
    public String mid;
}
