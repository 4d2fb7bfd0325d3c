package com.lormedex.calridex.listener;

/**
 * 列表加载进度与失败的一方（MVP 视图的标记接口）。
 */
public interface DataLoadListener {
}
