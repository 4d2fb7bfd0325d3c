package com.lormedex.calridex.common;

import com.gj.basemodule.common.AppConfig;

public class Utils {

    /** 屏幕宽高（像素）：[0] 宽，[1] 高 */
    public static int[] getScreenWH(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** 服务端配置是否开启首次登录后的推荐关注页 */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().isShowRecommend;
    }
}
