package com.lormedex.calridex.live.model;

/**
 * 背包。目前没有代码读取它的字段。
 */
public class LivePackage {
}
