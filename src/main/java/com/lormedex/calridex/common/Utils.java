package com.lormedex.calridex.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.gj.basemodule.common.AppConfig;

public class Utils {

    /** 服务端配置是否开启首次登录后的推荐关注页 */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().isShowRecommend;
    }

    /** 屏幕宽高（像素）：[0] 宽，[1] 高 */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
