/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not on Maven Central): makes the header every
 * refresh layout gets unless it sets its own. ("Creater" is the library's own spelling.)
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
