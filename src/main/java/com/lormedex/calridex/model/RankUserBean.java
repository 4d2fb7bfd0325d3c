package com.lormedex.calridex.model;

/**
 * 排行榜中的用户
 */
public class RankUserBean {
}
