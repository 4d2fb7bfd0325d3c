package com.lormedex.calridex.model;

/**
 * 热搜词
 */
public class SearchModel {
}
