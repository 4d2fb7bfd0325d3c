/*
 * Request holding the image File under the FilePart name "pic", set before sending.
 */
package com.lormedex.calridex.live.model.http.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.FilePart;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 上传分享图片的请求
 */
public class AppraiseRequest extends BaseRequest {
    @FilePart("pic")
    public File pic;
}
