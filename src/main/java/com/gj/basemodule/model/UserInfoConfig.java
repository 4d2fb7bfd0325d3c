package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户的信息，保存在本地 "user_info" 中，启动时读出。未登录时 id 为 "0"。
 */
public class UserInfoConfig {
    private static final String PREF_NAME = "user_info";
    private static volatile UserInfoConfig instance;

    public String id = "0";
    public boolean isFirstLogin;
    /** 首充激励信息，进房时由直播间活动接口写入 */
    public String encourageFirstRechargeInfo;

    /** 基础美颜：磨皮、美白、滤镜序号（0 为无滤镜）、大眼、瘦脸 */
    public int txBeautyLevel;
    public int txWhiteLevel;
    public int txFilter;
    public float txBigEyeLevel;
    public float txFaceLevel;

    private Context context;

    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    instance = new UserInfoConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = prefs();
        id = sp.getString("id", "0");
        isFirstLogin = sp.getBoolean("isFirstLogin", false);
        txBeautyLevel = sp.getInt("txBeautyLevel", 0);
        txWhiteLevel = sp.getInt("txWhiteLevel", 0);
        txFilter = sp.getInt("txFilter", 0);
        txBigEyeLevel = sp.getFloat("txBigEyeLevel", 0);
        txFaceLevel = sp.getFloat("txFaceLevel", 0);
        isHostShowNewSocialPlayRules = sp.getBoolean("isHostShowNewSocialPlayRules", false);
    }

    public void updateBeautyLevel(int level) {
        txBeautyLevel = level;
        prefs().edit().putInt("txBeautyLevel", level).apply();
    }

    public void updateWhiteLevel(int level) {
        txWhiteLevel = level;
        prefs().edit().putInt("txWhiteLevel", level).apply();
    }

    public void updateFilter(int filter) {
        txFilter = filter;
        prefs().edit().putInt("txFilter", filter).apply();
    }

    public void updateBigEyeLevel(float level) {
        txBigEyeLevel = level;
        prefs().edit().putFloat("txBigEyeLevel", level).apply();
    }

    public void updateFaceLevel(float level) {
        txFaceLevel = level;
        prefs().edit().putFloat("txFaceLevel", level).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 多人直播玩法说明是否已给主播看过 */
    public boolean isHostShowNewSocialPlayRules;

    public void updateIsHostShowSocialPlayRules(boolean shown) {
        isHostShowNewSocialPlayRules = shown;
        prefs().edit().putBoolean("isHostShowNewSocialPlayRules", shown).apply();
    }
}
