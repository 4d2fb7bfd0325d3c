package com.lormedex.calridex.live.model.http;

/**
 * 等待上麦的用户。
 */
public class WaitingAnchor {
}
