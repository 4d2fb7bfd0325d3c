package com.lormedex.calridex.live.model;

/**
 * 录播上传签名
 */
public class OVOVideoUploadModel {
}
