package com.lormedex.calridex.user.model;

/**
 * YunzhiPay 订单信息
 */
public class YunzhiPayBean {
}
