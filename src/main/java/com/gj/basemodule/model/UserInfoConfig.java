package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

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
        nickname = sp.getString("nickname", null);
        headPic = sp.getString("headPic", null);
        defaultTab = sp.getString("defaultTab", null);
        mobile = sp.getString("mobile", null);
        recordMobile = sp.getBoolean("recordMobile", false);
        ryToken = sp.getString("ryToken", null);
        account = sp.getString("account", null);
        needShowClean = sp.getBoolean("needShowClean", false);
        mLastLauchTimes = sp.getLong("mLastLauchTimes", 0);
        readGames = sp.getString("readGames", "");
        isHostShowNewSocialPlayRules = sp.getBoolean("isHostShowNewSocialPlayRules", false);
        isShowWelfareBoxAnim = sp.getBoolean("isShowWelfareBoxAnim", false);
        isOpenGame2 = sp.getBoolean("isOpenGame2", false);
        coin = sp.getString("coin", null);
        isReadLiveChat = sp.getBoolean("isReadLiveChat", false);
        isShowUseBroadcast = sp.getBoolean("isShowUseBroadcast", false);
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

    public String nickname;
    public String headPic;
    /** 主页默认打开的标签 */
    public String defaultTab;
    /** 绑定的手机号；recordMobile 为是否已绑定 */
    public String mobile;
    public boolean recordMobile;
    /** 融云 IM 的连接令牌 */
    public String ryToken;
    /** 服务端：是否提示清理 */
    public boolean showCleaned;
    /** 本地：是否需要提示清理 */
    public transient boolean needShowClean;
    /** 上次账号登录用的账号，登录页预先填入 */
    public transient String account;
    /** 上次提醒绑定手机号的时间（秒）；为 0 表示还没有记录 */
    public transient long mLastLauchTimes;
    /** 首次登录后要进入的直播间 */
    public String enterRoom;

    /**
     * Forgets the logged-in user (id back to "0"); the last account, the bind-alert time and the
     * beauty settings stay.
     */
    public static void logout() {
        UserInfoConfig config = getInstance();
        config.id = "0";
        config.isFirstLogin = false;
        config.nickname = null;
        config.headPic = null;
        config.defaultTab = null;
        config.mobile = null;
        config.recordMobile = false;
        config.ryToken = null;
        config.showCleaned = false;
        config.enterRoom = null;
        if (config.context != null) {
            config.prefs().edit().remove("id").remove("isFirstLogin").remove("nickname").remove("headPic")
                    .remove("defaultTab").remove("mobile").remove("recordMobile").remove("ryToken").apply();
        }
    }

    /**
     * Takes up the user info the server sent and keeps it.
     */
    public void updateFromInfo(UserInfoConfig info) {
        id = info.id;
        isFirstLogin = info.isFirstLogin;
        nickname = info.nickname;
        headPic = info.headPic;
        defaultTab = info.defaultTab;
        mobile = info.mobile;
        recordMobile = info.recordMobile;
        ryToken = info.ryToken;
        showCleaned = info.showCleaned;
        enterRoom = info.enterRoom;
        beginnerDeadline = info.beginnerDeadline;
        lowCoin = info.lowCoin;
        level = info.level;
        moderatorLevel = info.moderatorLevel;
        prefs().edit().putString("id", id).putBoolean("isFirstLogin", isFirstLogin).putString("nickname", nickname)
                .putString("headPic", headPic).putString("defaultTab", defaultTab).putString("mobile", mobile)
                .putBoolean("recordMobile", recordMobile).putString("ryToken", ryToken).apply();
        updateCoin(info.coin);
    }

    public void updateNeedShowClean(boolean needShowClean) {
        this.needShowClean = needShowClean;
        prefs().edit().putBoolean("needShowClean", needShowClean).apply();
    }

    public void updateUserId(String id) {
        this.id = id;
        prefs().edit().putString("id", id).apply();
    }

    public void updateUsername(String account) {
        this.account = account;
        prefs().edit().putString("account", account).apply();
    }

    public void updateLaunchTime(long time) {
        mLastLauchTimes = time;
        prefs().edit().putLong("mLastLauchTimes", time).apply();
    }

    /** 已读（点开过）的直播间游戏类型，逗号分隔 */
    public String readGames = "";

    public void updateReadGame(String type) {
        if (!Arrays.asList(readGames.split(",")).contains(type)) {
            readGames = readGames.isEmpty() ? type : readGames + "," + type;
            prefs().edit().putString("readGames", readGames).apply();
        }
    }

    /** 多人直播玩法说明是否已给主播看过 */
    public boolean isHostShowNewSocialPlayRules;

    public void updateIsHostShowSocialPlayRules(boolean shown) {
        isHostShowNewSocialPlayRules = shown;
        prefs().edit().putBoolean("isHostShowNewSocialPlayRules", shown).apply();
    }

    /** 福利宝箱的出场动画是否已播过 */
    public boolean isShowWelfareBoxAnim;

    public void updateIsShowWelfareBoxAnim(boolean shown) {
        isShowWelfareBoxAnim = shown;
        prefs().edit().putBoolean("isShowWelfareBoxAnim", shown).apply();
    }

    /** 直播间游戏入口是否点开过 */
    public boolean isOpenGame2;

    public void updateIsOpenGame(boolean opened) {
        isOpenGame2 = opened;
        prefs().edit().putBoolean("isOpenGame2", opened).apply();
    }
    /** 新手期结束时间（秒，服务端下发）；新手期内直播间会推荐 1 元成为粉丝 */
    public long beginnerDeadline;
    /** 金币余额；lowCoin 为余额提醒线，低于它时礼物面板提示充值 */
    public String coin;
    public String lowCoin;

    public void updateCoin(String coin) {
        this.coin = coin;
        prefs().edit().putString("coin", coin).apply();
    }

    /** 直播间的"聊天"按钮是否点过（点过后不再显示未读圆点） */
    public boolean isReadLiveChat;

    public void updateIsReadLiveChat(boolean read) {
        isReadLiveChat = read;
        prefs().edit().putBoolean("isReadLiveChat", read).apply();
    }

    /** 广播卡的引导提示是否已显示过 */
    public boolean isShowUseBroadcast;

    public void updateIsShowUseBroadcast(boolean shown) {
        isShowUseBroadcast = shown;
        prefs().edit().putBoolean("isShowUseBroadcast", shown).apply();
    }

    /** 用户等级（直播间里升级时由 socket 更新） */
    public int level;
    /** 主播等级 */
    public int moderatorLevel;
}
