/*
 * Runs the sign-in screen. It offers QQ, WeChat, Weibo and HMS ID sign-in, one-click mobile login,
 * account/password login and SMS registration in a two-page pager, and a button that resumes the
 * last platform used. Each path ends the same way: a server login stores the login status and the
 * uid cookie, binds the push alias and fetches the user profile. onLoginSuccess then opens the
 * mobile-binding page, the recommend page or the main page. All paths share the progressDialog,
 * hasLastLoginUser and reportFlag fields. The HMS path also uses huaweiSignInPending to carry a
 * sign-in across an asynchronous client connection.
 */
package com.lormedex.calridex.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;
import cn.tongdun.android.shell.FMAgent;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.LoginPresenter;
import com.lormedex.calridex.common.LoginPresenterCallback;
import com.lormedex.calridex.common.ManifestUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.login.PaymentInfo;
import com.lormedex.calridex.common.login.ThirdPartyLoginHelper;
import com.lormedex.calridex.common.http.HttpManager;
import com.lormedex.calridex.common.http.ServerApi;
import com.lormedex.calridex.common.stat.StatKeys;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.fragments.LoginSocialFragment;
import com.lormedex.calridex.fragments.RegisterSocialFragment;
import com.lormedex.calridex.receiver.LoginStatusChangeReceiver;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.ui.widget.CornerImageView;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.h.a.j;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.MiniApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.network.response.BaseResponse;

/**
 * Implements the fragment listener interfaces, so the pager's login and register pages call back
 * into onLogin, onSendSmsCode and onVerifyCodeSubmit here. It is also the HMS client's connection
 * callback and failure listener.
 */
public class LoginSocialActivity extends BaseFragmentActivity implements View.OnClickListener, LoginSocialFragment.LoginListener, RegisterSocialFragment.RegisterListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * View fields are bound in initViews and stay null until then. bindListeners dereferences all
     * of them except the layouts and the pager, so those views must exist in the layout.
     */
    RelativeLayout registerTab;
    RelativeLayout loginTab;
    ImageView qqLoginView;
    ImageView wechatLoginView;
    ImageView phoneLoginView;
    ImageView huaweiLoginView;
    TextView agreeProtocolView;
    TextView agreePrivacyView;
    LinearLayout lastLoginLayout;
    CornerImageView lastUserAvatarView;
    TextView lastUserNicknameView;
    Button resumeLastLoginButton;
    LinearLayout firstLoginLayout;
    ViewPager viewPager;

    /**
     * Created once in setupViewPager and handed out by the adapter on every getItem call.
     * registerFragment also receives the SMS send result.
     */
    private LoginSocialFragment loginFragment;
    private RegisterSocialFragment registerFragment;

    /**
     * A single dialog shared by every login path. showProgress will not open a second one while
     * this one is showing, and several callbacks dismiss it directly.
     */
    private AlertDialog progressDialog;
    private InputMethodManager inputMethodManager;
    //用于标记该用户是否是首次登录,双重校验
    private boolean reportFlag = false;

    // Huawei HMS client
    private HuaweiApiClient mHuaweiApiClient;

    /**
     * Created in onCreate and released in onDestroy. It also receives every activity result first,
     * so third-party SDK results reach it.
     */
    private ThirdPartyLoginHelper thirdPartyLoginHelper;
    /**
     * Set by refreshLastLoginUser. On success it decides whether the "second start page" statistic
     * or a per-platform statistic is reported.
     */
    private boolean hasLastLoginUser;
    View weiboLoginView;

    /**
     * Created in initViews. loginQq, loginWechat and loginWeibo call setLoggingIn on it, so it
     * must exist before any of those run.
     */
    private LoginPresenter loginPresenter;

    /**
     * Error resolving request code.
     */
    private static final int REQUEST_CODE_RESOLVE_ERROR = 9001;
    /**
     * The request codes for 2001, 2002 and 2004 pair with the HMS sign-in status codes of the same
     * numbers in HuaweiSignInCallback. Each is used when that status carries an intent to launch.
     */
    private static final int REQUEST_CODE_SIGN_IN_2001 = 9002;
    private static final int REQUEST_CODE_SIGN_IN_2002 = 9003;
    private static final int REQUEST_CODE_SIGN_IN_2004 = 9004;
    /**
     * Used when opening Register2Activity after SMS verification. onActivityResult treats
     * RESULT_OK for this code as a finished login.
     */
    private static final int REQUEST_CODE_REGISTER = 9005;
    /**
     * Whether a Huawei sign in is waiting for the client connection.
     */
    private volatile boolean huaweiSignInPending = false;
    /**
     * Whether reconnecting after a suspended connection is disabled.
     */
    private boolean huaweiConnectionStopped = false;

    @Override
    protected int getLayoutId() {
        // Layout that must contain every view id looked up in initViews.
        return R.layout.activity_login_social;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A nonzero startTime means an app-start timestamp is pending. The elapsed milliseconds
        // are reported once, then the time is reset so this activity does not report it again.
        if (StatKeys.getInstance().startTime != 0) {
            StatReporter.getInstance().reportTimeEvent(System.currentTimeMillis() - StatKeys.getInstance().startTime, StatKeys.KEY_OPEN_APP_TIME);
            StatKeys.getInstance().resetStartTime();
        }

        // Must be created before any login click or activity result, since both dereference it.
        thirdPartyLoginHelper = new ThirdPartyLoginHelper(this);

        //权限处理
        requestPermissions();
    }

    @Override
    public void initViews() {
        registerTab = (RelativeLayout) findViewById(R.id.rl_register);
        loginTab = (RelativeLayout) findViewById(R.id.rl_login);
        qqLoginView = (ImageView) findViewById(R.id.login_ll_by_qq);
        wechatLoginView = (ImageView) findViewById(R.id.iv_wechat_login);
        phoneLoginView = (ImageView) findViewById(R.id.login_ll_by_phone);
        huaweiLoginView = (ImageView) findViewById(R.id.iv_login_hw);
        agreeProtocolView = (TextView) findViewById(R.id.login_agree_protocal);
        agreePrivacyView = (TextView) findViewById(R.id.tv_agree_private);
        lastLoginLayout = (LinearLayout) findViewById(R.id.rl_last_login_user);
        lastUserAvatarView = (CornerImageView) findViewById(R.id.iv_last_user_avatar);
        lastUserNicknameView = (TextView) findViewById(R.id.tv_last_user_nickname);
        resumeLastLoginButton = (Button) findViewById(R.id.btn_resume_last_login);
        firstLoginLayout = (LinearLayout) findViewById(R.id.ll_first_login);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        weiboLoginView = findViewById(R.id.login_ll_by_weibo);

        //登录按钮、注册按钮初始化
        this.loginTab.setSelected(true);
        // Starts with the login tab selected, matching the pager's default page 1.
        this.registerTab.setSelected(false);
        // ViewPager setup
        setupViewPager();

        // Kept for dispatchTouchEvent, which hides the soft keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //获取隐私政策地址
        AppUrls.privacyUrl = ManifestUtils.isSupportedCode() ? AppUrls.supportedPrivacyUrl : AppUrls.defaultPrivacyUrl;

        //华为移动
        if (huaweiLoginView != null && 1 == getResources().getInteger(R.integer.hw_login)) {
            // The HMS client is built only when the button exists and the integer resource
            // hw_login equals 1. In every other case mHuaweiApiClient stays null.
            huaweiLoginView.setVisibility(View.VISIBLE);
            HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
            // Registers this activity for the connection callbacks and failure listener, then
            // connects at once. A later tap can therefore find the client already connected and
            // sign in immediately.
            mHuaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiId.SIGN_IN_API, signInOptions).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            mHuaweiApiClient.connect(this);
        }

        //给文字加上下划线
        Paint paint = agreeProtocolView.getPaint();
        // setFlags replaces all paint flags with the underline flag. setAntiAlias then adds
        // anti-aliasing back.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        // The privacy link may be missing from the layout, so it is styled only when found.
        if (agreePrivacyView != null) {
            Paint paint2 = agreePrivacyView.getPaint();
            paint2.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint2.setAntiAlias(true);
        }

        // Passing true lets the "second start page" statistic be reported for this startup.
        refreshLastLoginUser(true);

        // The code treats status 1 as already logged in. That value gates both the platform-button
        // update and the automatic login below.
        boolean isLogin = AppConfig.getInstance().status == 1;
        updateLoginButtons(isLogin);

        // Callbacks the presenter uses to open the privacy page, reveal the first-login layout and
        // start QQ, WeChat or one-click mobile login.
        loginPresenter = new LoginPresenter(this, new LoginPresenterCallback() {
            @Override
            public void onLoginStart() {
            }

            @Override
            public void onLoginEnd() {
            }

            @Override
            public void onOpenPrivacy() {
                UrlActivity.start(mActivity, AppUrls.getUrl(AppUrls.privacyUrl));
            }

            @Override
            public void onShowFirstLogin() {
                // Marks a login as in progress before switching from the last-user layout to the
                // full first-login layout.
                loginPresenter.setLoggingIn(true);
                firstLoginLayout.setVisibility(View.VISIBLE);
                lastLoginLayout.setVisibility(View.GONE);
            }

            @Override
            public void onQqClick() {
                loginQq();
            }

            @Override
            public void onWechatClick() {
                loginWechat();
            }

            @Override
            public void onMobileLogin(@NonNull String token) {
                // Receives the one-click mobile token and passes it to the server login pipeline.
                loginByMobile(token);
            }
        });

        //启动应用自动走登录流程
        if (!isLogin) postDelayed(this::startAutoLogin, 600);
    }

    /**
     * Scheduled 600 ms after initViews, and only when the user is not logged in.
     */
    private void startAutoLogin() {
        loginPresenter.autoLogin();
    }

    private void setupViewPager() {
        // Both fragments get this activity as their listener. The adapter maps page 0 to register
        // and page 1 to login, so setCurrentItem(1) shows login first.
        loginFragment = LoginSocialFragment.newInstance(this);
        registerFragment = RegisterSocialFragment.newInstance(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return pos == 0 ? registerFragment : loginFragment;
            }

            @Override
            public int getCount() {
                // Exactly two pages; any position other than 0 returns the login fragment.
                return 2;
            }
        });
        //默认显示登录页
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void bindListeners() {
        // Keeps the two tab headers in sync when the user swipes instead of tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Page 0 selects the register tab; every other page selects the login tab.
                if (pos == 0) {
                    LoginSocialActivity.this.loginTab.setSelected(false);
                    LoginSocialActivity.this.registerTab.setSelected(true);
                } else {
                    LoginSocialActivity.this.loginTab.setSelected(true);
                    LoginSocialActivity.this.registerTab.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
        // Each listener points at onClick, which dispatches on the view id. The HMS button gets a
        // listener even when it is hidden.
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        huaweiLoginView.setOnClickListener(this);
        registerTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        agreeProtocolView.setOnClickListener(this);
        agreePrivacyView.setOnClickListener(this);

        weiboLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids not listed here do nothing.
        int id = v.getId();

        if (id == R.id.login_ll_by_qq) {
            //qq登陆
            loginQq();

        } else if (id == R.id.iv_wechat_login) {
            //微信登陆
            loginWechat();

        } else if (id == R.id.login_ll_by_phone) {
            // Phone login shows the full first-login layout and hides both the last-user layout
            // and the phone button itself. refreshLastLoginUser shows the button again when a last
            // user exists.
            firstLoginLayout.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.GONE);

        } else if (id == R.id.iv_login_hw) {
            //华为登陆
            loginHuawei();

        } else if (id == R.id.rl_register) {
            // The tabs move the pager. The page-change listener then updates the tab selection.
            viewPager.setCurrentItem(0);

        } else if (id == R.id.rl_login) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.tv_agree_private) {
            //隐私政策
            UrlActivity.start(mActivity, AppUrls.getUrl(AppUrls.privacyUrl));
        } else if (id == R.id.login_agree_protocal) {
            //用户协议
            UrlActivity.start(mActivity, AppUrls.getUrl(AppUrls.protocolUrl));
        } else if (id == R.id.login_ll_by_weibo) {
            // Starts the Weibo flow, which is built like the QQ and WeChat flows.
            loginWeibo();
        }
    }

    //点击空白位置 隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only ACTION_DOWN. The event is always passed on to super, so the touched view
        // still gets it after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时没必要隐藏
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window bounds; edges count as outside. Example: left 40, top 200, width 300, height 50
        // gives right 340 and bottom 250, so a touch at (100, 260) returns true.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Also called with null after a login. Because it re-reads the launch intent, that call
        // resets reportFlag to the extra's value (false when absent) just before onLoginSuccess
        // checks it.
        if (null != getIntent()) {
            reportFlag = getIntent().getBooleanExtra("reportFlag", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog left open when returning here, for example from a third-party
        // sign-in app.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the login helper and the share SDK instance tied to this activity after
        // super.onDestroy.
        thirdPartyLoginHelper.release();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper sees every result before the request-code switch, including codes the switch
        // ignores.
        thirdPartyLoginHelper.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            // On RESULT_OK, the statistic depends on whether a last-login user was shown, then the
            // common success routing runs.
            case 100:
                if (resultCode == RESULT_OK) {

                    //登录成功
                    if (!hasLastLoginUser) {
                        StatReporter.getInstance().reportEvent("PhoneNumberSigninSuccessful");
                    } else {
                        StatReporter.getInstance().reportEvent("SigninSuccessfulOnSecondStartPage");
                    }
                    onLoginSuccess();
                }
                break;
            // Result of the mobile-binding page opened by onLoginSuccess. On success it routes
            // onward. Otherwise it refreshes the user status from the server and clears the local
            // login status and user config.
            case 4098:
                // 成功才进去
                if (resultCode == RESULT_OK) {
                    //手机号绑定成功，进去主页
                    if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                        RecommendFollowingActivity.start(mActivity);
                    } else RoomNavigator.toMainPage(this);
                } else {
                    UserApi.getInstance().fetchUserStatus().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new MiniApiObserver(false));
                    AppLocalConfig.getInstance().updateLoginStatus(false);
                    UserInfoConfig.logout();
                }
                break;
            // Registration finished through Register2Activity, which counts as a completed login.
            case REQUEST_CODE_REGISTER:
                if (resultCode == RESULT_OK) {
                    onLoginSuccess();
                }
                break;
        }
    }

    @Override
    public void onConnected() {
        // The client connects both at startup and on demand. Sign-in runs only when loginHuawei
        // set huaweiSignInPending before the connection finished.
        Logger.info(TAG, "华为服务连接成功");
        if (huaweiSignInPending) {
            HuaweiId.HuaweiIdApi.signIn(this, mHuaweiApiClient).setResultCallback(new HuaweiSignInCallback());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Attempt to reconnect
        if (!huaweiConnectionStopped && !isFinishing()) mHuaweiApiClient.connect(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures matter only while a sign-in is waiting. A failed startup connection is ignored
        // here.
        if (huaweiSignInPending) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            Logger.error(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
            final int errorCode = result.getErrorCode();
            // Resolvable errors are resolved on a later main-thread turn through mHandler, using
            // REQUEST_CODE_RESOLVE_ERROR. The pending flag stays set in this branch.
            if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                mHandler.post(() -> resolveHuaweiError(errorCode));
            } else {
                // Manual processing logic when connection fails
                if (huaweiSignInPending) huaweiSignInPending = false;
                // Non-resolvable failures clear the pending flag. Codes 3, 8 and 9 each get their
                // own toast, and every other code gets a generic one.
                if (result.getErrorCode() == 3) {
                    AppUtil.showToast("华为移动服务被禁用了，请到设备系统设置中启用。");
                } else if (result.getErrorCode() == 8) {
                    AppUtil.showToast("内部接口出现异常，请联系技术支持人员.");
                } else if (result.getErrorCode() == 9) {
                    AppUtil.showToast("设备上安装的华为移动服务应用有伪造嫌疑，请确认华为移动服务应用来源是否正确。");
                } else {
                    AppUtil.showToast("华为服务连接出错");
                }
            }
        }
    }

    private void resolveHuaweiError(int errorCode) {
        // Asks HMS availability to show its resolution UI, reporting back with
        // REQUEST_CODE_RESOLVE_ERROR.
        HuaweiApiAvailability.getInstance().resolveError(this, errorCode, REQUEST_CODE_RESOLVE_ERROR);
    }

	/**
     * Huawei Sign In Result Callback
     */
    private class HuaweiSignInCallback implements ResultCallback<SignInResult> {

        /**
         * Receives the asynchronous sign-in result from HuaweiIdApi.signIn.
         */
        @Override
        public void onResult(SignInResult result) {
            handleSignInResult(result);
        }

        private void handleSignInResult(SignInResult result) {
            // The dialog is dismissed before branching, so every outcome clears it.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            // 处理登录结果
            if (result.isSuccess()) {
                // A successful sign-in hands the account's token and profile to the server login.
                SignInHuaweiId signInHuaweiId = result.getSignInHuaweiId();
                loginWithHuaweiAccount(signInHuaweiId);
            } else if (result.getStatus().getStatusCode() == 2001) {
                // For statuses 2001, 2002 and 2004, the result's intent is launched with the
                // matching request code. A missing intent shows a failure toast instead.
                Intent intent = result.getData();
                if (intent != null) {
                    LoginSocialActivity.this.startActivityForResult(intent, REQUEST_CODE_SIGN_IN_2001);
                } else {
                    AppUtil.showToast("登录失败");
                }
            } else if (result.getStatus().getStatusCode() == 2002) {
                Intent intent = result.getData();
                if (intent != null) {
                    LoginSocialActivity.this.startActivityForResult(intent, REQUEST_CODE_SIGN_IN_2002);
                } else {
                    AppUtil.showToast("登录失败");
                }
            } else if (result.getStatus().getStatusCode() == 2004) {
                Intent intent = result.getData();
                if (intent != null) {
                    LoginSocialActivity.this.startActivityForResult(intent, REQUEST_CODE_SIGN_IN_2004);
                } else {
                    AppUtil.showToast("登录失败");
                }
            } else if (result.getStatus().getStatusCode() == 2005) {
                // Status 2005 shows a network toast; any other status shows an unknown-error
                // toast.
                AppUtil.showToast("网络出错，请监测网络状况!");
            } else {
                AppUtil.showToast("未知异常");
            }
        }
    }

    private void requestPermissions() {
        // Requests location and phone-state permissions at creation. The rationale step continues
        // the request at once, and the fraud SDK starts only once the permissions are granted.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .rationale(LoginSocialActivity::onPermissionRationale)
                .onGranted(LoginSocialActivity::initFraudSdk)
                .start();
    }

    private static void onPermissionRationale(Context context, List<String> permissions, RequestExecutor executor) {
        // Continues the permission request without showing any explanation UI.
        executor.execute();
    }

    //初始化指纹服务
    private static void initFraudSdk(List<String> permissions) {
        // Static and uses the application context, so it holds no reference to this activity.
        FMAgent.init(CalridexApp.appContext, FMAgent.ENV_PRODUCTION);
    }

    private void refreshLastLoginUser(boolean onStartup) {
        // A stored platform of -1 means no last user. Example: platform 2 shows the last-user
        // layout with the saved avatar and nickname, and its button starts WeChat login.
        int platform = AppConfig.getInstance().lastLoginUserPlatform;
        hasLastLoginUser = platform != -1;
        if (hasLastLoginUser) {
            lastLoginLayout.setVisibility(View.VISIBLE);
            firstLoginLayout.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.VISIBLE);
            String avatarUri = AppConfig.getInstance().lastLoginUserAvatar;
            String nick = AppConfig.getInstance().lastLoginUserNickname;
            ImageLoader.getInstance().loadImage(this, lastUserAvatarView, avatarUri, R.drawable.bg_user_default, R.drawable.bg_user_default);
            lastUserNicknameView.setText(nick);
            // The listener captures the platform read on this call. It is replaced on every
            // refresh, including the one after each successful profile fetch.
            resumeLastLoginButton.setOnClickListener(view -> onLastLoginClick(platform, view));

            // The "second start page" event is reported only on startup. The first-start event is
            // reported on every call that finds no last user.
            if (onStartup) {
                //启动app 上报展示次登录页事件
                StatReporter.getInstance().reportEvent("OpenSecondStartPage");
            }
        } else {
            lastLoginLayout.setVisibility(View.GONE);
            firstLoginLayout.setVisibility(View.VISIBLE);
            phoneLoginView.setVisibility(View.GONE);

            //启动app 上报展示首次登录页事件
            StatReporter.getInstance().reportEvent("OpenStartPage");
        }

        // Weibo is hidden when the manifest metadata application_id is above 17. For example, 18
        // hides it and 17 shows it.
        if (ManifestUtils.getMetaDataInt("application_id") > 17) {
            weiboLoginView.setVisibility(View.GONE);
        } else {
            weiboLoginView.setVisibility(View.VISIBLE);
        }
    }

    private void onLastLoginClick(int platform, View view) {
        loginByPlatform(platform);
    }

    private void updateLoginButtons(boolean isLogin) {
        // Acts only when logged in and the server login config is present. Otherwise the QQ and
        // WeChat buttons keep their layout visibility.
        AppConfig.LoginPlatform config = AppConfig.getInstance().login;
        if (isLogin && config != null) {
            boolean qqSupport = config.qq;
            boolean wxSupport = config.wx;

            if (!wxSupport) wechatLoginView.setVisibility(View.GONE);
            else wechatLoginView.setVisibility(View.VISIBLE);

            if (qqSupport) qqLoginView.setVisibility(View.VISIBLE);
            else qqLoginView.setVisibility(View.GONE);
        }
    }

    private void loginByPlatform(int platform) {
        // Only platforms 1 (QQ) and 2 (WeChat) start a login here; every other stored value falls
        // to the default case. Pending HTTP requests tagged with this activity are cancelled after
        // the login starts.
        switch (platform) {
            case 1:
                loginQq();
                HttpManager.getInstance().cancelRequests(this);
                break;
            case 2:
                loginWechat();
                HttpManager.getInstance().cancelRequests(this);
                break;
            default:
                break;
        }
    }

    private void loginQq() {
        // The pipeline takes the QQ credentials from the helper and switches to the io scheduler
        // for the server login. It records the success as a side effect, then fetches the profile.
        // The result goes to the shared loginObserver and is disposed on ON_DESTROY.
        loginPresenter.setLoggingIn(true);

        MobclickAgent.onEvent(CalridexApp.appContext, "qqLogin");
        // 统计登陆按钮点击
        StatReporter.getInstance().reportEvent("ClickQQOfStartPage");

        thirdPartyLoginHelper.loginQq().subscribeOn(AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(qqLoginInfo ->
                requestQqLoginToken(qqLoginInfo)).doOnNext((Consumer<BaseResponse>) loginResponse -> onQqLoginSuccess(loginResponse)).flatMap(loginResponse ->
                fetchQqUserInfo(loginResponse)).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(loginObserver);
    }

    //请求qq平台登陆
    private ObservableSource<BaseResponse> requestQqLoginToken(PaymentInfo qqLoginInfo) throws Exception {
        // Cancels earlier requests tagged with this activity before issuing the QQ login request.
        HttpManager.getInstance().cancelRequests(this);
        return UserApi.getInstance().loginQq(qqLoginInfo);
    }

    private void onQqLoginSuccess(BaseResponse loginResponse) throws Exception {
        // 统计登陆成功
        StatReporter.getInstance().reportEvent("QQSigninSuccessful");

        // Stores platform 1, so the next refresh offers QQ on the resume button.
        AppConfig.getInstance().updateLastLoginUserPlatform(1);

        bindJPushAlias();
    }

    private static ObservableSource<UserInfoConfig> fetchQqUserInfo(BaseResponse loginResponse) throws Exception {
        // The login response is not read. Its emission only triggers the profile fetch.
        return UserApi.getInstance().fetchUserInfoConfig();
    }

    private void loginWechat() {
        // The same pipeline shape as QQ, with WeChat credentials, WeChat statistics and platform
        // 2.
        loginPresenter.setLoggingIn(true);

        MobclickAgent.onEvent(CalridexApp.appContext, "wechatLogin");
        StatReporter.getInstance().reportEvent("ClickWeChatOfStartPage");

        thirdPartyLoginHelper.loginWechat().subscribeOn(AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(wechatLoginInfo ->
                requestWechatLoginToken(wechatLoginInfo)).doOnNext((Consumer<BaseResponse>) loginResponse -> onWechatLoginSuccess(loginResponse)).flatMap(loginResponse ->
                fetchWechatUserInfo(loginResponse)).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(loginObserver);
    }

    private ObservableSource<BaseResponse> requestWechatLoginToken(PaymentInfo wechatLoginInfo) throws Exception {
        HttpManager.getInstance().cancelRequests(this);
        return UserApi.getInstance().loginWechat(wechatLoginInfo);
    }

    private void onWechatLoginSuccess(BaseResponse loginResponse) throws Exception {
        StatReporter.getInstance().reportEvent("WeChatSigninSuccessful");

        // Stores platform 2, which loginByPlatform maps to WeChat.
        AppConfig.getInstance().updateLastLoginUserPlatform(2);

        bindJPushAlias();
    }

    private static ObservableSource<UserInfoConfig> fetchWechatUserInfo(BaseResponse loginResponse) throws Exception {
        return UserApi.getInstance().fetchUserInfoConfig();
    }

    private void loginHuawei() {
        // With the client neither connected nor connecting, it connects and leaves the flag set
        // for onConnected. When connected, it clears the flag and signs in now. While connecting,
        // it only leaves the flag set.
        showProgress();

        // 华为移动
        huaweiSignInPending = true;
        if (!mHuaweiApiClient.isConnected() && !mHuaweiApiClient.isConnecting()) {
            // Connect asynchronously; the sign in continues in onConnected.
            mHuaweiApiClient.connect(this);
        } else if (mHuaweiApiClient.isConnected()) {
            huaweiSignInPending = false;
            HuaweiId.HuaweiIdApi.signIn(this, mHuaweiApiClient).setResultCallback(new HuaweiSignInCallback());
        }
    }

    private void loginByMobile(String token) {

        // Exchanges the one-click token for a server login, then fetches the profile into the
        // shared loginObserver. It uses no scheduler switch, unlike the SDK-based flows.
        UserApi.getInstance().loginOneClick(token).doOnNext((Consumer<BaseResponse>) response -> {
            onMobileLoginSuccess(response);
        }).flatMap(loginInfoResponse -> {
            return fetchMobileUserInfo(loginInfoResponse);
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(loginObserver);
    }

    private void onMobileLoginSuccess(BaseResponse loginInfoResponse) throws Exception {
        // Stores -1, so the next refresh treats it as having no last-login user and shows the
        // first-login layout.
        AppConfig.getInstance().updateLastLoginUserPlatform(-1);

        bindJPushAlias();
    }

    private static ObservableSource<UserInfoConfig> fetchMobileUserInfo(BaseResponse loginInfoResponse) throws Exception {
        return UserApi.getInstance().fetchUserInfoConfig();
    }

    private void loginWeibo() {
        // The Weibo pipeline matches QQ and WeChat but records platform 3.
        loginPresenter.setLoggingIn(true);

        MobclickAgent.onEvent(CalridexApp.appContext, "weiboLogin");
        StatReporter.getInstance().reportEvent("ClickWeiboOfStartPage");

        thirdPartyLoginHelper.loginWeibo().subscribeOn(AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(weiboLoginInfo ->
                requestWeiboLoginToken(weiboLoginInfo)).doOnNext((Consumer<BaseResponse>) loginResponse -> onWeiboLoginSuccess(loginResponse)).flatMap(loginResponse ->
                fetchWeiboUserInfo(loginResponse)).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(loginObserver);
    }

    private ObservableSource<BaseResponse> requestWeiboLoginToken(PaymentInfo weiboLoginInfo) throws Exception {
        HttpManager.getInstance().cancelRequests(this);
        return UserApi.getInstance().loginWeibo(weiboLoginInfo);
    }

    private void onWeiboLoginSuccess(BaseResponse loginInfoResponse) throws Exception {
        StatReporter.getInstance().reportEvent("WeibotSigninSuccessful");

        // Stores platform 3, so the last-user layout is shown on the next refresh.
        AppConfig.getInstance().updateLastLoginUserPlatform(3);

        bindJPushAlias();
    }

    private static ObservableSource<UserInfoConfig> fetchWeiboUserInfo(BaseResponse loginInfoResponse) throws Exception {
        return UserApi.getInstance().fetchUserInfoConfig();
    }

    /**
     * One observer instance is shared by the QQ, WeChat, Weibo and mobile pipelines. It shows
     * progress on subscribe and hides it on completion or error.
     */
    private ApiObserver<UserInfoConfig> loginObserver = new ApiObserver<UserInfoConfig>() {
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);

            showProgress();
        }

        @Override
        public void onComplete() {
            super.onComplete();

            hideProgress();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            hideProgress();
        }

        @Override
        public void onNext(UserInfoConfig responseData) {
            // Each emitted profile completes the login.
            onUserInfo(responseData);
        }

        private void onUserInfo(UserInfoConfig responseData) {
            // Saves the nickname and avatar before the refresh, so the last-user layout shows the
            // new account.
            AppConfig.getInstance().updateLastLoginUserNickname(responseData.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(responseData.headPic);

            refreshLastLoginUser(false);

            //账号登录后的操作
            initData(null);

            // The package is set so only this app receives the login-status broadcast, with status
            // 1.
            final Intent intent = new Intent("login_status_change_action");
            intent.putExtra(LoginStatusChangeReceiver.EXTRA_LOGIN_STATUS, 1);
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);

            // Routes to the next screen before the success toast is shown.
            onLoginSuccess();

            //用户信息获取成功
            AppUtil.showToastRes(R.string.login_success);
        }
    };

    @Override
    public void onLogin(final String account, String password) {
        // Progress stays open through this login and the later profile fetch. fetchUserInfo or
        // onError closes it.
        showProgress();
        UserApi.getInstance().loginByAccount(account, password).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse responseData) {
                onLoginSucceeded(responseData);
            }

            private void onLoginSucceeded(BaseResponse responseData) {
                // Account logins store -1, so no resume button is offered for them.
                AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                AppLocalConfig.getInstance().updateLoginStatus(true);
                // The uid comes from the "uid" cookie kept by the network helper after the login
                // request. It is then used as the user id and the push alias.
                final String uid = ApiHelper.getInstance().getCookie("uid");
                Logger.debug("Login2Activity", "lsUid:" + uid);
                UserInfoConfig.getInstance().updateUserId(uid);

                JPushInterface.setAliasAndTags(CalridexApp.appContext, uid, null, null);

                UserInfoConfig.getInstance().updateUsername(account);

                //用户登录成功
                AppUtil.showToastRes(R.string.login_success);
                // Continues into the profile fetch, which completes the login and routing.
                fetchUserInfo();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure only the dialog is closed; the base observer's onError runs first.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onForgetPassword() {
        //手机登录页 找回账号登录密码
        MobclickAgent.onEvent(CalridexApp.appContext, "forgetPassword");

        // Opens the password-recovery screen and keeps this activity open.
        gotoActivity(GetBackPwdActivity.class, false, null, null);
    }

    @Override
    public void onSendSmsCode(String phoneNumber) {
        // Shows no progress of its own. The register fragment is told true or false so it can
        // update its code-sending state.
        UserApi.getInstance().sendSmsCode(phoneNumber)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse responseData) {
                onSendSmsSucceeded(responseData);
            }

            private void onSendSmsSucceeded(BaseResponse responseData) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (registerFragment != null) {
                    registerFragment.onSendCodeResult(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (registerFragment != null) {
                    registerFragment.onSendCodeResult(false);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onVerifyCodeSubmit(final String phoneNumber, String verifyCode) {
        showProgress();
        // Only the code is sent for verification. The phone number goes to Register2Activity,
        // whose RESULT_OK under REQUEST_CODE_REGISTER completes the login.
        UserApi.getInstance().verifySmsCode(verifyCode).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse responseData) {
                onVerifySucceeded(responseData);
            }

            private void onVerifySucceeded(BaseResponse responseData) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                RoomNavigator.startForResult(LoginSocialActivity.this, Register2Activity.class,
                        REQUEST_CODE_REGISTER, "mobile", phoneNumber);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void loginWithHuaweiAccount(SignInHuaweiId signInHuaweiId) {
        showProgress();
        // Reads the token, open id, photo, name and gender from the signed-in account for the
        // server login.
        final String accessToken = signInHuaweiId.getAccessToken();
        final String openId = signInHuaweiId.getOpenId();
        final String photoUrl = signInHuaweiId.getPhotoUrl();
        final String displayName = signInHuaweiId.getDisplayName();
        final int gender = signInHuaweiId.getGender();

        // Platform 4 is recorded on success through PlatformLoginObserver.
        UserApi.getInstance().loginThirdParty(accessToken, openId, photoUrl, displayName, gender).as(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new PlatformLoginObserver(4));
    }

    /**
     * Handles the server login for platform sign-ins. It stores the platform and login status,
     * replaces the user config with the cookie uid, sets the push alias and fetches the profile.
     */
    private class PlatformLoginObserver extends ApiObserver<BaseResponse> {

        private int loginPlatform;

        public PlatformLoginObserver(int loginPlatform) {
            this.loginPlatform = loginPlatform;
        }

        @Override
        public void onNext(BaseResponse responseData) {
            onLoginPlatformSuccess(responseData);
        }

        private void onLoginPlatformSuccess(BaseResponse responseData) {
            // Stores the platform passed to the constructor; the HMS path passes 4.
            AppConfig.getInstance().updateLastLoginUserPlatform(loginPlatform);
            AppLocalConfig.getInstance().updateLoginStatus(true);

            final String uid = ApiHelper.getInstance().getCookie("uid");
            // Clears the previous user config before storing the new uid.
            UserInfoConfig.logout();
            UserInfoConfig.getInstance().updateUserId(uid);

            JPushInterface.setAliasAndTags(AppUtil.getContext(), uid, null, null);

            fetchUserInfo();

            // With no last-login user, platforms 1, 2 and 3 report their own events and 4 reports
            // none. With one, the second-start-page event is reported.
            if (!hasLastLoginUser) {
                if (loginPlatform == 2) {
                    StatReporter.getInstance().reportEvent("WeChatSigninSuccessful");
                } else if (loginPlatform == 1) {
                    StatReporter.getInstance().reportEvent("QQSigninSuccessful");
                } else if (loginPlatform == 3) {
                    StatReporter.getInstance().reportEvent("WeibotSigninSuccessful");
                }
            } else {
                StatReporter.getInstance().reportEvent("SigninSuccessfulOnSecondStartPage");
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // Hides progress after the base observer handles the error.
            hideProgress();
        }
    }

    /**
     * Times are in seconds. For example, with interval 86400, lastTime 1000 and curTime 90000, the
     * gap of 89000 is at least 86400. A user without a recorded mobile number is then sent to the
     * binding page.
     */
    private void onLoginSuccess() {
        // A returning user's pending room entry is cleared; only a first login keeps it.
        if (!UserInfoConfig.getInstance().isFirstLogin) {
            UserInfoConfig.getInstance().enterRoom = null;
        }
        final long curTime = System.currentTimeMillis() / 1000;
        long lastTime = UserInfoConfig.getInstance().mLastLauchTimes;
        int interval = AppConfig.getInstance().mobileBindAlertInterval;
        Logger.debug(TAG, "CurTime:" + curTime + "LastTime:" + lastTime + "interval:" + interval);
        // With no saved launch time, the current time is stored and the gap becomes 0. The binding
        // page then opens only when interval is 0.
        if (lastTime == 0) {
            UserInfoConfig.getInstance().updateLaunchTime(curTime);
            lastTime = curTime;
        }
        Logger.debug(TAG, "CurTime11:" + curTime + "LastTime:" + lastTime + "interval:" + interval);

        // Result code 100 is returned to whichever screen started this activity.
        setResult(100);

        // onFirstLaunchTasks runs only while reportFlag is false, and the flag is set first.
        if (!reportFlag) {
            reportFlag = true;
            onFirstLaunchTasks();
        }

        // 1、无手机号
        // 2、是否已经超时  ；  时间间隔为 -1则不处理
        if (!UserInfoConfig.getInstance().recordMobile && (curTime - lastTime >= interval && interval != -1)) {
            // Restarts the interval before opening the binding page. The page's result returns
            // under 4098 to onActivityResult, and an interval of -1 turns the prompt off.
            UserInfoConfig.getInstance().updateLaunchTime(curTime);
            UrlActivity.startForResult(this, AppUrls.getUrl(AppUrls.bindMobileUrl), false, 4098, null, true);
        } else {
            //用户首次登录进入新的页面
            if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                // First logins go to the recommend page when it is enabled; every other case goes
                // to the main page.
                RecommendFollowingActivity.start(mActivity);
            } else RoomNavigator.toMainPage(this);
        }
    }


    /**
     * 首次登录成功后进行的操作
     */
    private void onFirstLaunchTasks() {
        // 上传极光状态
        reportPushRegistration();
        // 设备信息上传
        requestPhoneStatePermission();
        // Fire-and-forget requests. These subscriptions are not tied to the activity lifecycle.
        ServerApi.getInstance().fetchEncryptedData().subscribe(new MiniApiObserver(false));
    }

    private void reportPushRegistration() {
        // Reads the push registration id and uploads it.
        String reqId = JPushInterface.getRegistrationID(CalridexApp.appContext);
        j.a("极光registerId:" + reqId);
        ServerApi.getInstance().uploadPushRegistrationId(reqId).subscribe(new MiniApiObserver(false));
    }

    private void requestPhoneStatePermission() {
        // Device info is uploaded only if phone-state permission is granted.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(LoginSocialActivity::uploadDeviceInfo)
                .start();
    }

    private static void uploadDeviceInfo(List<String> permissions) {
        // Static, so it holds no activity reference while the upload runs.
        ServerApi.getInstance().uploadDeviceInfo().subscribe(new MiniApiObserver(false));
    }

    private void showProgress() {
        // Returns without creating a dialog when one is already showing, so repeated calls do not
        // stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) return;
        progressDialog = Utils.showProgress(this);
    }

    private void hideProgress() {
        // Safe to call when no dialog exists or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void bindJPushAlias() {
        // Marks the user as logged in and clears the old user config. It then stores the uid read
        // from the login cookie and uses that uid as the push alias.
        AppLocalConfig.getInstance().updateLoginStatus(true);

        final String uid = ApiHelper.getInstance().getCookie("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);

        JPushInterface.setAliasAndTags(AppUtil.getContext(), uid, null, null);
    }

    private void fetchUserInfo() {
        // Used by the account and platform-observer paths. It does the same work as
        // loginObserver.onNext but hides progress first, since no shared observer manages it here.
        UserApi.getInstance().fetchUserInfoConfig().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<UserInfoConfig>() {
            @Override
            public void onNext(UserInfoConfig responseData) {
                onUserInfoFetched(responseData);
            }

            private void onUserInfoFetched(UserInfoConfig responseData) {
                // The dialog is closed before routing starts a new screen.
                hideProgress();
                AppConfig.getInstance().updateLastLoginUserNickname(responseData.nickname);
                AppConfig.getInstance().updateLastLoginUserAvatar(responseData.headPic);

                refreshLastLoginUser(false);

                //账号登录后的操作
                initData(null);

                final Intent intent = new Intent("login_status_change_action");
                intent.putExtra(LoginStatusChangeReceiver.EXTRA_LOGIN_STATUS, 1);
                intent.setPackage(getApplicationContext().getPackageName());
                getApplicationContext().sendBroadcast(intent);

                onLoginSuccess();

                //用户信息获取成功
                AppUtil.showToastRes(R.string.login_success);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideProgress();
            }
        });
    }


}
