/*
 * A single callback that enters the live room identified by the rid string.
 */
package com.gj.basemodule.route.service;

/**
 * 直播间的路由：从房间里的入口（如粉丝勋章所属主播）进入另一个直播间。
 */
public interface RouteCallback {

    void enterRoomByRid(String rid);
}
