package com.lormedex.calridex.user.model;

/**
 * 按字段查询到的用户信息
 */
public class UserInfoLite {
}
