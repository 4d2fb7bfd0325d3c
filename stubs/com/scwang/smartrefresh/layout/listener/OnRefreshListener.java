/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not on Maven Central): told when the user pulls
 * down to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
