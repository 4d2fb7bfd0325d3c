/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not on Maven Central): a footer shown while
 * pulling up to load more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
