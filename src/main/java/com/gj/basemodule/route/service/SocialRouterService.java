package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 社交模块的路由服务，由 ARouter 查找
 */
public interface SocialRouterService extends IProvider {
}
