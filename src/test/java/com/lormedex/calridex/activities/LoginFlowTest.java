package com.lormedex.calridex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.videolive.AppTestRunner;
import com.calridex.videolive.MainActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lonzh.lib.network.ApiHelper;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.GTValidateRequest;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.receiver.LoginStatusChangeReceiver;
import com.lormedex.standin.BackendServer;

import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login jobs from the app's start: splash -> LoginSocialActivity -> a login kind -> the backend
 * stand-in's user and the next screen, then the rules and error paths.
 */
@RunWith(AppTestRunner.class)
public class LoginFlowTest {

    /**
     * Static, so one server serves every test of the class. It is started on the first setup only.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startFromTheSplash() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        backend.state.users.clear();
        backend.state.failures.clear();
        backend.state.appConfig.clear();
        // Drops the cached AppLocalConfig before getInstance is called and retargeted. Without
        // this, state held on the earlier instance would carry over between tests.
        AppLocalConfig.instance = null;
        AppLocalConfig.getInstance().updateTargetIP(backend.getDomain());
        ApiConstants.updateDomain();
        // The wait uses AppConfig.login as the sign that the config request has finished.
        waitUntil(() -> AppConfig.getInstance().login != null); // the app's config has loaded
        // Granted before any screen opens, so no permission prompt interrupts the flow.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void smsCodeLoginSignsInTheUserOfThatPhoneAndAWrongCodeIsRefused() {
        // Creates an existing account with this phone, whose password the registration step later
        // replaces.
        Map<String, Object> user = user("13900000001", "secret1");
        LoginSocialActivity login = openLogin();
        click(login, R.id.rl_register);
        type(login, R.id.register_et_phone, "13900000001");
        // The injected error makes the send-code call fail, and its message is shown as a toast.
        backend.state.failures.put("/user/encryptedPassword", new BackendServer.ApiError(50001, "短信发送失败"));
        click(login, R.id.register_tv_send_code);
        waitUntil(() -> "短信发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.register_tv_send_code).isEnabled()); // can be sent again
        backend.state.failures.clear();
        click(login, R.id.register_tv_send_code);
        waitUntil(() -> app.getString(R.string.register_code_sent).equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.register_et_code, "000000");
        click(login, R.id.register_btn_next);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.register_et_code, backend.state.smsCodes.get("13900000001"));
        click(login, R.id.register_btn_next);
        // The second step is started with the phone number as its mobile extra.
        Intent step2 = nextScreen(login, Register2Activity.class);
        assertEquals("13900000001", step2.getStringExtra("mobile"));
        // The password submitted on step two overwrites the stored one, which is checked at the
        // end.
        finishRegister2(login, step2, "secret2");

        assertEquals(CalMainActivity.class.getName(), nextScreen(login, CalMainActivity.class).getComponent().getClassName());
        assertLoggedInAs(user.get("uid"));
        assertEquals("secret2", user.get("password"));
    }

    @Test
    public void accountLoginReachesTheMainPageAndBroadcastsTheLoginWhileBadInputIsRefused() {
        Map<String, Object> user = user("13900000002", "secret1");
        // A one-element array so the listener lambda can write the status it receives.
        int[] status = {-1};
        LoginStatusChangeReceiver receiver = new LoginStatusChangeReceiver();
        receiver.setListener(s -> status[0] = s);
        app.registerReceiver(receiver, new IntentFilter("login_status_change_action"));
        LoginSocialActivity login = openLogin();

        // The input is refused locally with a toast. The click has already run the looper, so no
        // wait is needed.
        type(login, R.id.login_et_account, "139 0");
        type(login, R.id.login_et_pwd, "secret1");
        click(login, R.id.login_btn_login);
        assertEquals(app.getString(R.string.username_min_length), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_et_account, "13900000002");
        type(login, R.id.login_et_pwd, "wrong12");
        click(login, R.id.login_btn_login);
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppLocalConfig.getInstance().isLogged);

        type(login, R.id.login_et_pwd, "secret1");
        click(login, R.id.login_btn_login);
        nextScreen(login, CalMainActivity.class);
        assertLoggedInAs(user.get("uid"));
        assertEquals("13900000002", UserInfoConfig.getInstance().account);
        // The login broadcast reached the receiver with status 1.
        assertEquals(1, status[0]);
        // Unregistered so the receiver does not outlive this test.
        app.unregisterReceiver(receiver);
    }

    @Test
    public void registerMakesANewUserWhoseFirstLoginOpensRecommendationsAndForgotPasswordOpensItsPage() {
        // The splash fetches this config, which is why the wait below comes after openLogin.
        backend.state.appConfig.put("isShowRecommend", true);
        // A second user with a nickname gives the recommendation list exactly one entry.
        Map<String, Object> other = user("13900000009", "secret9");
        other.put("nickname", "other");
        LoginSocialActivity login = openLogin();
        waitUntil(() -> AppConfig.getInstance().isShowRecommend); // the config the splash fetched
        click(login, R.id.rl_register);
        type(login, R.id.register_et_phone, "13900000003");
        click(login, R.id.register_tv_send_code);
        waitUntil(() -> backend.state.smsCodes.containsKey("13900000003"));
        type(login, R.id.register_et_code, backend.state.smsCodes.get("13900000003"));
        click(login, R.id.register_btn_next);
        finishRegister2(login, nextScreen(login, Register2Activity.class), "secret3");

        RecommendFollowingActivity recommend = Robolectric.buildActivity(RecommendFollowingActivity.class,
                nextScreen(login, RecommendFollowingActivity.class)).setup().get();
        // Two users: the one created above and the newly registered one.
        assertEquals(2, backend.state.users.size());
        assertTrue(UserInfoConfig.getInstance().isFirstLogin);
        // the other user, with a follow button; then on to the main page
        ViewGroup people = recommend.findViewById(R.id.recommend_list);
        waitUntil(() -> people.getChildCount() == 1);
        assertEquals("other", ((TextView) people.getChildAt(0).findViewById(R.id.recommend_tv_nickname)).getText().toString());
        View follow = people.getChildAt(0).findViewById(R.id.recommend_btn_follow);
        follow.performClick();
        // The follow button turns disabled once the follow request completes.
        waitUntil(() -> !follow.isEnabled());
        // The new user's follows list now holds only the other user's uid.
        assertEquals(List.of(other.get("uid")), backend.state.users.get(UserInfoConfig.getInstance().id).get("follows"));
        recommend.onBackPressed();
        // Backing out of recommendations opens the main page with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((nextScreen(recommend, CalMainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        LoginSocialActivity again = openLogin();
        click(again, R.id.login_tv_forget_pwd);
        nextScreen(again, GetBackPwdActivity.class);
    }

    @Test
    public void qqWechatAndWeiboSignInThroughTheUmengStandInAndTheLastUserCardResumesQq() throws Exception {
        LoginSocialActivity login = openLogin();
        assertEquals(View.GONE, login.findViewById(R.id.login_ll_by_weibo).getVisibility()); // application_id 27 > 17
        click(login, R.id.login_ll_by_qq);
        authorize("qq-user");
        nextScreen(login, CalMainActivity.class);
        // only fails if zero or two users carry this key, so a duplicate account would be caught
        // here.
        Map<String, Object> qq = only("qq");
        assertEquals("qq-user", qq.get("nickname"));
        assertLoggedInAs(qq.get("uid"));
        // Each sign-in kind records its own code: 1 here, 3 and 4 further on.
        assertEquals(1, AppConfig.getInstance().lastLoginUserPlatform);

        LoginSocialActivity card = openLogin();
        // After a logout the login screen shows a card for the last user.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_last_login_user).getVisibility());
        assertEquals("qq-user", ((TextView) card.findViewById(R.id.tv_last_user_nickname)).getText().toString());
        click(card, R.id.btn_resume_last_login);
        authorize("qq-user");
        nextScreen(card, CalMainActivity.class);
        assertEquals(1, backend.state.users.size());

        LoginSocialActivity wechat = openLogin();
        click(wechat, R.id.iv_wechat_login);
        authorize("wx-user");
        nextScreen(wechat, CalMainActivity.class);
        assertEquals("wx-user", only("wx").get("nickname"));

        PackageInfo channel = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        channel.applicationInfo.metaData.putInt("application_id", 9); // a channel that offers Weibo
        // Reinstalling the package with changed meta-data makes the next login screen read the new
        // application_id.
        shadowOf(app.getPackageManager()).installPackage(channel);
        LoginSocialActivity weibo = openLogin();
        assertEquals(View.VISIBLE, weibo.findViewById(R.id.login_ll_by_weibo).getVisibility());
        click(weibo, R.id.login_ll_by_weibo);
        authorize("wb-user");
        nextScreen(weibo, CalMainActivity.class);
        assertLoggedInAs(only("wb").get("uid"));
        assertEquals(3, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void huaweiIdAndOneClickLoginSubmitWhatTheirStandInsHandBack() {
        LoginSocialActivity login = openLogin();
        click(login, R.id.iv_login_hw);
        authorize("hw-user");
        nextScreen(login, CalMainActivity.class);
        assertEquals("hw-user", only("hw").get("nickname"));
        assertEquals(4, AppConfig.getInstance().lastLoginUserPlatform);

        // With this permission and a line number set, the next login screen offers the one-click
        // dialog. Confirming it submits that number.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13700000007");
        LoginSocialActivity oneClick = openLogin();
        AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("One-click login", shadowOf(page).getTitle().toString());
        page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextScreen(oneClick, CalMainActivity.class);
        assertLoggedInAs(only("mobile").get("uid"));
        assertEquals("13700000007", only("mobile").get("mobile"));
    }

    @Test
    public void bindPhonePageOpensByIntervalAndLeavingItLogsOut() {
        // An interval of 0 makes the bind-phone page open on this login. The wait below confirms
        // the splash fetched the value.
        backend.state.appConfig.put("mobileBindAlertInterval", 0);
        LoginSocialActivity login = openLogin();
        waitUntil(() -> AppConfig.getInstance().mobileBindAlertInterval == 0);
        click(login, R.id.login_ll_by_qq);
        authorize("no-phone");
        Intent bind = nextScreen(login, UrlActivity.class);
        assertTrue(bind.getStringExtra("extra_url").endsWith("/h5/bindMobile"));
        // The bind page was started for a result, with this request code.
        assertEquals(4098, requestCodeOf(login, UrlActivity.class));
        // A successful bind lets the login go on to the main page.
        shadowOf(login).receiveResult(bind, Activity.RESULT_OK, null);
        nextScreen(login, CalMainActivity.class);

        LoginSocialActivity again = openLogin();
        click(again, R.id.login_ll_by_qq);
        authorize("no-phone");
        Intent bindAgain = nextScreen(again, UrlActivity.class);
        // Cancelling the bind makes the app call /user/status and log out. The user id falls back
        // to "0".
        shadowOf(again).receiveResult(bindAgain, Activity.RESULT_CANCELED, null);
        waitUntil(() -> backend.lastCall("/user/status") != null);
        assertFalse(AppLocalConfig.getInstance().isLogged);
        assertEquals("0", UserInfoConfig.getInstance().id);

        // When the user-info call fails after sign-in, its message is shown and no screen is
        // started.
        backend.state.failures.put("/user/infoConfig", new BackendServer.ApiError(50000, "服务器维护中"));
        LoginSocialActivity failing = openLogin();
        click(failing, R.id.login_ll_by_qq);
        authorize("no-phone");
        waitUntil(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    @Test
    public void geetestResultReachesItsCaller() {
        LoginSocialActivity login = openLogin();
        assertTrue(captcha(login, AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, backend.state.geetestPassed.size());
        assertFalse(captcha(login, AlertDialog.BUTTON_NEGATIVE)); // closed
        backend.state.failures.put("/geetest/validate", new BackendServer.ApiError(40005, "验证失败"));
        // A server-side refusal yields false and records no new pass.
        assertFalse(captcha(login, AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, backend.state.geetestPassed.size());
    }

    // ---- helpers ----

    /** Runs GTValidateRequest.validate, taps a button of the Geetest stand-in's dialog, returns the result. */
    private static boolean captcha(Activity activity, int button) {
        // Remembers the current dialog so the wait can tell when a new one appears.
        Dialog previous = ShadowDialog.getLatestDialog();
        // test() subscribes at once, so the captcha request starts before the dialog is awaited.
        TestObserver<Boolean> result = GTValidateRequest.getInstance().validate(new WeakReference<>(activity)).test();
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Captcha", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Waits for the single emitted value, then returns it.
        waitUntil(() -> result.valueCount() == 1);
        return result.values().get(0);
    }

    /**
     * Goes through the splash as the app does, so config fetching and auto login run before the
     * login screen is handed back.
     */
    private LoginSocialActivity openLogin() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the splash finish and start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(LoginSocialActivity.class.getName())) {
            // logged in: the splash goes to the main page; the login screen is opened as after a logout
            next = new Intent(app, LoginSocialActivity.class);
        }
        LoginSocialActivity login = Robolectric.buildActivity(LoginSocialActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the auto login
        return login;
    }

    /**
     * Submits the password on step two, then hands its OK result back to the login screen as that
     * screen's activity result.
     */
    private void finishRegister2(LoginSocialActivity login, Intent step2, String password) {
        Register2Activity register2 = Robolectric.buildActivity(Register2Activity.class, step2).setup().get();
        type(register2, R.id.register2_et_pwd, password);
        click(register2, R.id.register2_btn_submit);
        waitUntil(register2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register2).getResultCode());
        shadowOf(login).receiveResult(step2, Activity.RESULT_OK, null);
    }

    /** Types the account name into the platform stand-in's sign-in dialog and confirms. */
    private static void authorize(String name) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Map<String, Object> user(String mobile, String password) {
        Map<String, Object> user = new ConcurrentHashMap<>();
        user.put("uid", "500" + backend.state.users.size());
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("isFirstLogin", false);
        backend.state.users.put((String) user.get("uid"), user);
        return user;
    }

    /** The one user the stand-in knows on this platform key. */
    private static Map<String, Object> only(String key) {
        // reduce throws when a second match exists, and get throws when none exists. Either way,
        // only a single user passes.
        return backend.state.users.values().stream().filter(u -> u.containsKey(key)).reduce((a, b) -> {
            throw new AssertionError("two users");
        }).get();
    }

    /**
     * A login must show up in the app's flag, the API cookie, the user config and the push alias
     * preference alike.
     */
    private void assertLoggedInAs(Object uid) {
        assertTrue(AppLocalConfig.getInstance().isLogged);
        assertEquals(uid, ApiHelper.getInstance().getCookie("uid"));
        assertEquals(uid, UserInfoConfig.getInstance().id);
        assertEquals(uid, app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
    }

    /** Waits for the screen of this type to be started (screens started before it are passed over). */
    private static Intent nextScreen(Activity from, Class<? extends Activity> type) {
        // The array carries the match out of the lambda. The assignment inside the condition is
        // never null when reached, so it does not change the result.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Each call consumes one started intent, so earlier screens of other types are
            // dropped.
            Intent intent = shadowOf(from).getNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(type.getName()) && (next[0] = intent) != null;
        });
        return next[0];
    }

    /**
     * Consumes started-for-result entries until one for the given screen appears, and returns its
     * request code.
     */
    private static int requestCodeOf(Activity from, Class<? extends Activity> type) {
        while (true) {
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            if (started.intent.getComponent().getClassName().equals(type.getName())) {
                return started.requestCode;
            }
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main thread before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Gives up after 20 s of wall-clock time. Each round advances the looper clock 10 ms for
     * delayed tasks and sleeps 10 ms so background threads can progress. An interrupt becomes a
     * test failure.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
