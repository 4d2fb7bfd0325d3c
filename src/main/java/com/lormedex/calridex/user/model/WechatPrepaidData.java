package com.lormedex.calridex.user.model;

/**
 * 微信支付预下单信息
 */
public class WechatPrepaidData {
}
