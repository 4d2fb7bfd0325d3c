package com.lormedex.calridex.live.model;

/**
 * 一条 PK 记录。目前没有代码读取它的字段。
 */
public class LivePKHistory {
}
