package com.lormedex.calridex.social.model;

/**
 * 修改资料／相册排序的结果
 */
public class SocialEditResult {
}
