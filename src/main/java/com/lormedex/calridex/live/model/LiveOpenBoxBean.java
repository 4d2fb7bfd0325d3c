package com.lormedex.calridex.live.model;

/**
 * 开宝箱的结果。目前没有代码读取它的字段。
 */
public class LiveOpenBoxBean {
}
