package com.lormedex.calridex.common;

import com.gj.basemodule.common.AppConfig;

public class Utils {

    /** 服务端配置是否开启首次登录后的推荐关注页 */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().isShowRecommend;
    }
}
