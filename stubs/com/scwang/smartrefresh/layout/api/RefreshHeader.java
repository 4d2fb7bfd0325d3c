/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not on Maven Central): a header shown while
 * pulling down to refresh.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
