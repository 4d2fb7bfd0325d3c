package com.lormedex.calridex.live.model;

/**
 * 录播上传签名
 */
public class OVOVideoUploadModel {
    /** What the VOD upload SDK takes to accept the files. */
    public String signature;
}
