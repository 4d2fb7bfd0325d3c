/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not on Maven Central): the refresh layout as its
 * creators and listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
