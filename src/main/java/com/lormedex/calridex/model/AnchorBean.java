package com.lormedex.calridex.model;

/**
 * 客服信息里列出的主播（客服接口的 "list"）；应用没有读它的字段。
 */
public class AnchorBean {
}
