package com.lormedex.calridex.user.model;

/**
 * 绑定的手机号信息
 */
public class Mobile {
}
