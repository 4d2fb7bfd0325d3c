package com.lormedex.calridex.user.model;

/**
 * QQ 支付预下单信息
 */
public class QQPrepaidData {
}
