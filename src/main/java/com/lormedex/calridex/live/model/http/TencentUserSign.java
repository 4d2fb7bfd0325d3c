package com.lormedex.calridex.live.model.http;

/**
 * 腾讯音视频的用户签名。
 */
public class TencentUserSign {
}
