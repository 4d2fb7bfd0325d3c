package com.lormedex.calridex.social.model.http;

/**
 * 用户的录播视频
 */
public class PersonVideo {
}
