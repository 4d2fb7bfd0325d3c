/*
 * Request carrying the single id of the recorded video to delete.
 */
package com.lormedex.calridex.social.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 删除录播视频的请求
 */
public class DeleteVideoRequest extends BaseRequest {
    public String videoId;
}
