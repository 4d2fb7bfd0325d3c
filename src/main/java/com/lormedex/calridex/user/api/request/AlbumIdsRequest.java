/*
 * Request with one text field, ids, which the caller sets before sending.
 */
package com.lormedex.calridex.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 相册图片 id 列表（JSON 数组文本）
 */
public class AlbumIdsRequest extends BaseRequest {
    public String ids;
}
