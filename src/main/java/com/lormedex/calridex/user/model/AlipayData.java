package com.lormedex.calridex.user.model;

/**
 * 支付宝支付信息
 */
public class AlipayData {
}
