package com.lormedex.calridex.live.model;

/**
 * 主播能否开播。目前没有代码读取它的字段。
 */
public class LiveState {
}
