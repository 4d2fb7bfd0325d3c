package com.lormedex.calridex.live.model;

/**
 * 回应上麦邀请的结果。
 */
public class InviteResponseBean {
}
