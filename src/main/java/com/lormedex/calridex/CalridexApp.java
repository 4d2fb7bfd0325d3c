package com.lormedex.calridex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.init.core.AppInitializer;
import com.bun.miitmdid.core.JLibrary;
import com.chinapay.mobilepayment.utils.LogUtils;
import com.chinapay.mobilepayment.utils.Utils;
import com.lormedex.calridex.android.util.ChannelUtils;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.NetworkMonitor;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.config.DomainConfig;
import com.lormedex.calridex.library.bitmap.AppInfoUtils;
import com.lormedex.calridex.library.bitmap.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.AppUtils;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.image.loader.DefaultImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.SocialRouterService;
import com.gj.rong.RongManager;
import com.h.a.j;
import com.huawei.android.hms.agent.HMSAgent;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.EmptyObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sobot.chat.SobotApi;
import com.sobot.chat.utils.CommonUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.zenlemex.core.Core;
import tv.zenlemex.core.CoreConfig;
import tv.zenlemex.core.provider.impl.DefaultProvider;
import tv.zenlemex.core.util.AppUtil;

public class CalridexApp extends MultiDexApplication {

    public static Context appContext;
    /**
     * Static, so it is shared within one process. Each process has its own copy.
     */
    private static Map<String, Object> cacheMap = new HashMap<>();
    public static int resumedCount;
    public static boolean isForeground = false;
    public static DisplayMetrics displayMetrics;

    private static List<Activity> activityStack = new ArrayList<>();
    private static RefWatcher refWatcher;
    private static WeakReference<Activity> currentActivity; // 当前Activity的弱引用
    private OkHttpClient httpClient;

    static {
            //拉的时候自动创建
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

    private int pingRetryCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();

        // 路由初始化
        ARouter.init(CalridexApp.this);

        // Text sizes ignore the system font scale setting.
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
        appContext = this;
        displayMetrics = appContext.getResources().getDisplayMetrics();

        // This needs appContext, so it must stay after the assignment above.
        loadPublicKey();

        initAppConfigAsync();

        MobclickAgent.setCatchUncaughtExceptions(false);
        UMConfigure.init(this, null, ChannelUtils.getChannel(appContext), 0, null);


        // 初始化push和IM
        initRongPush();

        initUmengShare();

        /**
         * 内存泄漏检测工具
         */
        refWatcher = LeakCanary.install(this);
        AppUtils.initRefWatcher(refWatcher);

        initAlbum();

        initCoreModules();

        Logger.d("", "getPackageName()----------- : " + getPackageName());

        // onCreate runs in every process of the app, but this block runs only in the main one. If
        // the process name can't be found it is null, and the block is skipped.
        if (getPackageName().equals(getProcessName(this))) {

            // 网络库初始化
            ApiHelper.getInstance().setup(this);

            // 跟踪当前Activity
            registerActivityTracker();
            NetworkMonitor.getInstance(this).register();
            //sobot
            initSobot();

            // 在后台初始化推送等SDK
            initSdkInBackground();

            AppInitializer.getInstance().init(this);

            // 华为推送SDK
            HMSAgent.init(this);

            pingServer();

            //银联sdk
            LogUtils.allowI = true;
            Logger.d("", "getPackageName() : " + getPackageName());

            initCrashReport();
            initSocialRouter();
        }
    }

    /**
     * 在后台线程初始化SDK
     */
    private void initSdkInBackground() {
        io.reactivex.Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (AppInfoUtils.isDebuggable(appContext)) {
                    // 极光推送日志
                    JPushInterface.setDebugMode(false);
                }
                // 初始化极光推送
                JPushInterface.init(appContext);
                // 通知栏最多保留的推送条数
                JPushInterface.setLatestNotificationNumber(appContext, 3);

                JVerificationInterface.setDebugMode(false);
                // The verification init result is only logged.
                JVerificationInterface.init(CalridexApp.this, (code, msg) -> logVerifyResult(code, msg));

                QbSdk.initX5Environment(getApplicationContext(),  null);

                Logger.init();
                Logger.start();
                return 0;
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new EmptyObserver());
    }

    /**
     * 极光认证初始化结果
     */
    private static void logVerifyResult( int code, String msg) {
        j.a("JVerificationInterface - code ：" +
                code + " , msg : " + msg);
    }

    private void initSocialRouter(){
        SocialRouterService routerService=ARouter.getInstance().navigation(SocialRouterService.class);
        if(routerService!=null){
            routerService.init(this);
        }
    }

    public void setChinapayPackageName(String packageName){
        Utils.setPackageName(packageName);
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        JLibrary.InitEntry(base);
        // This runs before onCreate, so classes in secondary dex files are available by the time
        // startup code needs them.
        MultiDex.install(this);
    }

    /**
     * 初始化异常上报
     */
    private void initCrashReport() {
        /**
         * bugly
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        if(!TextUtils.isEmpty(UserInfoConfig.getInstance().id)){
            CrashReport.setUserId(UserInfoConfig.getInstance().id);
        }
    }


    /**
     * 探测当前域名是否可用，多次连接失败后切换到备用域名
     */
    private void pingServer() {
        // Without a network the probe is skipped entirely and no failure is counted.
        if (!CommonUtils.isNetWorkConnected(this)){
            return;
        }
        // The client is built once and reused by the retries.
        if(httpClient==null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        String url = "https://"+AppLocalConfig.getInstance().targetIP+"/app/ping";
        Request request = new Request.Builder().url(url).build();

        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread. Handling the failure on the UI thread keeps
                // pingRetryCount and the domain switch on one thread.
                AppUtil.runOnUiThread(() -> handleFailure(e));
            }

            private void handleFailure(IOException e) {
                // Only connection-level failures count toward switching. Other IOExceptions are
                // ignored.
                if (e instanceof SocketTimeoutException ||
                        e instanceof ConnectException ||
                        e instanceof UnknownHostException) {
                    pingRetryCount++;
                    // This allows the first ping plus two retries, 3 s apart. The first and second
                    // failures schedule another ping, and the third switches to the backup domain.
                    // The counter is never reset, so once it passes two, every further connection
                    // failure goes straight to the switch.
                    if (pingRetryCount <= 2) {
                        io.reactivex.Observable.timer(3, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tick -> retryPing(tick));
                    } else { //1.更新域名 2.更新CookieDomain
                        j.a("旧的Cookie域名："+ AppLocalConfig.getInstance().targetIP);
                        // The cookies are looked up under the old targetIP, so this has to happen
                        // before targetIP is replaced below.
                        List<Cookie> oldCookies = ApiHelper.getInstance().getOldCookies(AppLocalConfig.getInstance().targetIP);
                        if (oldCookies != null){
                            for (Cookie cookie : oldCookies){
                                j.b("旧Cookie: " +cookie.name());
                            }
                        }
                        //更新域名
                        AppLocalConfig.getInstance().updateTargetIP(AppLocalConfig.getBackIp());
                        ApiConstants.updateDomain();
                        j.c("新域名。 "+ ApiConstants.getDomain());

                        // The domain is read after updateDomain, so the old cookies are rewritten
                        // for the new domain and then copied to WebView.
                        ApiHelper.getInstance().updateCookieDomain(oldCookies, ApiConstants.getDomain());
                        ApiHelper.getInstance().syncCookiesToWebView();
                    }
                }
            }


            private void retryPing(Long tick) throws Exception {
                pingServer();
            }

            // Any response, even an HTTP error status, counts as reachable and ends the probe.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }

        };

        // 执行请求
        httpClient.newCall(request).enqueue(callback);
    }

    private void initSobot() {
        String appkey = "YOUR_SOBOT_APP_KEY";
        SobotApi.initSobotSDK(this, appkey, "");

    }

    /**
     * 获取当前进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    private String getProcessName(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            // Matches this process's pid. Returns null when no entry matches.
            if (procInfo.pid == android.os.Process.myPid() && procInfo.processName != null) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initAlbum() {

        // Init.
        Album.initialize(new AlbumConfig.Build()
                .setImageLoader(new DefaultImageLoader()) // 设置加载图片的实现类。
                .setLocale(Locale.getDefault())   // 设置多语言，你可以提供外界指定的Locale。
                .build());
    }

    /**
     * Foreground Control
     */

    public static void setForeground(boolean isForeground) {
        CalridexApp.isForeground = isForeground;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoaderManager.getInstance().clearMemory(appContext);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoaderManager.getInstance().trimMemory(appContext, level);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only on emulators. On devices the process is killed without
        // it.
        AppLocalConfig.getInstance().isFirstPing = true;
        super.onTerminate();
        System.exit(0);
    }

    private void loadPublicKey() {
        try {
            InputStream is = appContext.getResources().openRawResource(R.raw.public_key);
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            is.close();

            // Strips the PEM header and footer and trims the outer whitespace, leaving the Base64
            // body. Line breaks inside the body are kept.
            String publicKey = new String(buffer, "utf-8").replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim();
            putCache("public_key", publicKey);

        } catch (IOException e) {
            // On failure nothing is cached, and getCache("public_key") returns null.
            e.printStackTrace();
        }
    }

    private void initAppConfigAsync() {
        // onCreate does not wait for this thread, so these configs may still be loading while the
        // rest of startup runs.
        new Thread() {
            @Override
            public void run() {
                DomainConfig.getInstance();
                AppConfig.getInstance().init(appContext);
                UserInfoConfig.getInstance().init(appContext);
            }

        }.start();
    }

    private void initRongPush() {
        /**
         * IM 初始化，只在主进程和 push 进程中执行
         */
        if (appContext.getApplicationInfo().packageName.equals(AppInfoUtils.getCurProcessName(appContext.getApplicationContext())) ||
                "io.rong.push".equals(AppInfoUtils.getCurProcessName(appContext.getApplicationContext()))) {
            RongManager.getInstance().init(this);
        }
    }

    public static void putCache(String key, Object obj) {
        cacheMap.put(key, obj);
    }

    public static Object getCache(String key) {
        return cacheMap.get(key);
    }

    private void initCoreModules() {

        Core.init(new CoreConfig()
                .setProvider(new DefaultProvider()));

        ImageLoaderManager.init(new DefaultImageLoader());

    }

    private void initUmengShare() {

        UMShareConfig config = new UMShareConfig();

        //需要授权的
        config.isNeedAuthOnGetUserInfo(true);

        UMShareAPI.get(appContext).setShareConfig(config);

        PlatformConfig.setWeixin(ApiConstants.WEIXIN_APP_ID, ApiConstants.WEIXIN_APP_SECRET);
        PlatformConfig.setSinaWeibo(ApiConstants.SINA_APP_KEY, ApiConstants.SINA_APP_SECRET, "http://sns.whalecloud.com/sina2/callback");
        // QQ和Qzone
        PlatformConfig.setQQZone(ApiConstants.QQ_APP_ID, ApiConstants.QQ_APP_KEY);

    }

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 记录当前Activity和处于前台的Activity数量
     */
    private void registerActivityTracker() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The activity is held weakly so a finished one can still be collected. Callers
                // must check get() for null.
                currentActivity = new WeakReference<Activity>(activity);
                Log.e("onActivityCreated===",currentActivity+"");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
                // Paired with the decrement in onActivityPaused. A value above zero means some
                // activity is resumed. Counting happens only in the main process, where the
                // tracker is registered.
                resumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * activityStack holds strong references, so each push needs a matching popActivity or
     * clearActivities.
     */
    public static void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void clearActivities() {
        activityStack.clear();
    }
}
