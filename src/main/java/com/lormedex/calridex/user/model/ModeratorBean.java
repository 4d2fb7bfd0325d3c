package com.lormedex.calridex.user.model;

/**
 * 房管搜索结果
 */
public class ModeratorBean {
}
