package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务端下发的应用配置，保存在本地 "app_config" 中，启动时读出。
 */
public class AppConfig {
    private static final String PREF_NAME = "app_config";
    private static volatile AppConfig instance;

    /** 启动页图片地址 */
    public String androidLaunghPic;
    /** 启动图点击跳转：0 无，1 网页，2 直播间，3 个人主页 */
    public int adPicJumpType;
    public String adPicJumpAddr;
    /** 首次登录后是否显示推荐关注 */
    public boolean isShowRecommend;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        androidLaunghPic = sp.getString("androidLaunghPic", "");
        adPicJumpType = sp.getInt("adPicJumpType", 0);
        adPicJumpAddr = sp.getString("adPicJumpAddr", "");
        isShowRecommend = sp.getBoolean("isShowRecommend", false);
    }

    /** 禁言时长（秒），直播间的禁言菜单按小时显示 */
    public int banTime;
}
