package com.gj.basemodule.route.service;

/**
 * 直播间交给子模块（粉丝勋章面板等）的路由回调：进入另一个直播间。
 */
public interface RouteCallback {

    void enterRoomByRid(String rid);
}
