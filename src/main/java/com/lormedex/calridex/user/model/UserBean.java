package com.lormedex.calridex.user.model;

/**
 * 粉丝／关注列表中的用户
 */
public class UserBean {
}
