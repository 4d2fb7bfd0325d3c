package com.lormedex.calridex.model;

/**
 * 排行榜信息
 */
public class RankDataBean {
}
