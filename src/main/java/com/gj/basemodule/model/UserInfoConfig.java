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
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        id = sp.getString("id", "0");
        isFirstLogin = sp.getBoolean("isFirstLogin", false);
    }
}
