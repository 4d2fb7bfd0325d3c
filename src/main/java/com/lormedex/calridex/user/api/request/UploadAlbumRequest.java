/*
 * Carries a single File field, tagged with FilePart under the name "file".
 */
package com.lormedex.calridex.user.api.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.FilePart;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 上传相册图片的请求
 */
public class UploadAlbumRequest extends BaseRequest {
    @FilePart("file")
    public File file;
}
