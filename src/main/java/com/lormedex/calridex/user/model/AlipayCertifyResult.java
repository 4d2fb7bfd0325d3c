package com.lormedex.calridex.user.model;

/**
 * 支付宝实名认证结果
 */
public class AlipayCertifyResult {
}
