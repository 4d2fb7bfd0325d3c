/*
 * Adds four public string fields to BaseRequest: mid, code, fileUrl and cover. Each stays null
 * until the caller sets it.
 */
package com.lormedex.calridex.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 录播上传成功的通知
 */
public class UploadVideoSuccessRequest extends BaseRequest {
    public String mid;
    public String code;
    public String fileUrl;
    public String cover;
}
