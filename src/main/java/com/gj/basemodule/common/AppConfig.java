package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.model.AppLevelIcon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    /** 极光推送 id 是否已上传到服务器 */
    public transient boolean isJpushRegistered;
    /** 等级图标配置，按等级类型 */
    public final transient Map<String, AppLevelIcon> levelIcons = new ConcurrentHashMap<>();

    private transient Context context;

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
        this.context = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        androidLaunghPic = sp.getString("androidLaunghPic", "");
        adPicJumpType = sp.getInt("adPicJumpType", 0);
        adPicJumpAddr = sp.getString("adPicJumpAddr", "");
        isShowRecommend = sp.getBoolean("isShowRecommend", false);
        isJpushRegistered = sp.getBoolean("isJpushRegistered", false);
        status = sp.getInt("status", 0);
        mobileBindAlertInterval = sp.getInt("mobileBindAlertInterval", -1);
        login = new LoginPlatform();
        login.qq = sp.getBoolean("loginQq", true);
        login.wx = sp.getBoolean("loginWx", true);
        lastLoginUserPlatform = sp.getInt("lastLoginUserPlatform", -1);
        lastLoginUserAvatar = sp.getString("lastLoginUserAvatar", "");
        lastLoginUserNickname = sp.getString("lastLoginUserNickname", "");
        clarity_type = sp.getInt("clarity_type", 2);
        isShowMedalRed = sp.getBoolean("isShowMedalRed", true);
        isUserShowShareMenuRed = sp.getBoolean("isUserShowShareMenuRed", true);
        bindMobile = sp.getBoolean("bindMobile", false);
    }

    public void updateJpushRegistrationStatus(boolean registered) {
        isJpushRegistered = registered;
        prefs().edit().putBoolean("isJpushRegistered", registered).apply();
    }

    /**
     * Takes up the config the server sent and keeps it for the next start.
     */
    public void updateInfo(AppConfig config) {
        androidLaunghPic = config.androidLaunghPic;
        adPicJumpType = config.adPicJumpType;
        adPicJumpAddr = config.adPicJumpAddr;
        isShowRecommend = config.isShowRecommend;
        status = config.status;
        mobileBindAlertInterval = config.mobileBindAlertInterval;
        showGuard = config.showGuard;
        usermodel_base = config.usermodel_base;
        banTime = config.banTime;
        bindMobile = config.bindMobile;
        mountDisplayFreq = config.mountDisplayFreq;
        if (config.login != null) {
            login = config.login;
        }
        prefs().edit()
                .putInt("status", status)
                .putInt("mobileBindAlertInterval", mobileBindAlertInterval)
                .putBoolean("loginQq", login.qq)
                .putBoolean("loginWx", login.wx)
                .putString("androidLaunghPic", androidLaunghPic)
                .putInt("adPicJumpType", adPicJumpType)
                .putString("adPicJumpAddr", adPicJumpAddr)
                .putBoolean("isShowRecommend", isShowRecommend)
                .putBoolean("bindMobile", bindMobile)
                .apply();
    }

    public void parseLevelConfigInfo(AppLevelIcon levelIcon, String levelType) {
        levelIcons.put(levelType, levelIcon);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 服务端状态：为 1 时按 login 显示 QQ/微信登录按钮，登录页不自动走一键登录 */
    public int status;
    /** 未绑定手机号时，两次提醒绑定之间至少相隔的秒数；-1 为不提醒 */
    public int mobileBindAlertInterval = -1;
    /** 提供的第三方登录 */
    public LoginPlatform login;
    /** 上次登录的平台：1 QQ，2 微信，3 微博，4 华为，-1 无（手机号、账号登录也记为 -1） */
    public transient int lastLoginUserPlatform = -1;
    public transient String lastLoginUserAvatar;
    public transient String lastLoginUserNickname;

    public static class LoginPlatform {
        public boolean qq = true;
        public boolean wx = true;
    }

    public void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        prefs().edit().putInt("lastLoginUserPlatform", platform).apply();
    }

    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        prefs().edit().putString("lastLoginUserNickname", nickname).apply();
    }

    public void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        prefs().edit().putString("lastLoginUserAvatar", avatar).apply();
    }

    /** 禁言时长（秒），直播间的禁言菜单按小时显示 */
    public int banTime;

    /** 开播清晰度：1 标清，2 高清（默认），3 超清 */
    public int clarity_type = 2;

    public void updateClarityType(int clarityType) {
        clarity_type = clarityType;
        prefs().edit().putInt("clarity_type", clarityType).apply();
    }

    /** 开播时清掉上一场直播留下的设置 */
    public void removePlayingSetting() {
        prefs().edit().remove("playingSetting").apply();
    }

    /** 直播间是否显示守护（服务端下发） */
    public boolean showGuard;
    /** 用户素材（粉丝勋章图片等）的地址前缀（服务端下发） */
    public String usermodel_base = "";
    /** 礼物面板守护新功能角标是否显示 */
    public transient boolean sp_guard_new_tip;
    /** 直播间粉丝勋章入口的新功能红点 */
    public transient boolean isShowMedalRed = true;
    /** 直播间分享按钮的新功能红点 */
    public transient boolean isUserShowShareMenuRed = true;
    /** 直播间录屏功能的新功能红点 */
    public transient boolean isUserShowRecordPoint;

    public void updateLiveMedalRed(boolean show) {
        isShowMedalRed = show;
        prefs().edit().putBoolean("isShowMedalRed", show).apply();
    }

    public void updateUserShareMenuRed(boolean show) {
        isUserShowShareMenuRed = show;
        prefs().edit().putBoolean("isUserShowShareMenuRed", show).apply();
    }
    /** 同一用户的进场特效至少相隔的秒数 */
    public int mountDisplayFreq;
    /** 服务端：公聊发言前须绑定手机号 */
    public boolean bindMobile;
}
