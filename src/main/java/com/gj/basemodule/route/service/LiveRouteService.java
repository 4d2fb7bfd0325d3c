/*
 * Lets other modules ask the live module to post its live event, with no arguments.
 */
package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 直播模块的路由服务，由 ARouter 查找：通知直播间（关闭礼物面板并释放房间）
 */
public interface LiveRouteService extends IProvider {
    void postLiveEvent();
}
