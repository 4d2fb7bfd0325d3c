package com.lormedex.calridex.live.model;

/**
 * 一位控麦管理员。目前没有代码读取它的字段。
 */
public class ControlAdmin {
}
