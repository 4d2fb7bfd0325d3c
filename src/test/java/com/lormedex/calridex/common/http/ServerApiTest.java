/*
 * Calls ServerApi and RequestApi over HTTP against a BackendServer and checks both what the app
 * keeps from the replies and what the server recorded. The server is started once and shared by
 * every test in the class. Before each test, setup clears injected failures and points
 * AppLocalConfig and ApiConstants at the server. LiveStandIn's value and await wait on an
 * Observable and give its value or its TestObserver, and idleUntil drives work that lands on the
 * main looper.
 */
package com.lormedex.calridex.common.http;

import static com.lormedex.calridex.live.LiveStandIn.await;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import cn.lormedex.calridex.app.config.ApiUrls;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.common.AppConfig;
import com.lonzh.lib.network.MiniApiObserver;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.http.response.UpdateInfo;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.library.bitmap.DeviceUtils;
import com.lormedex.standin.BackendServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * ServerApi and RequestApi against the backend stand-in: the config fetches, the first-login
 * uploads (decrypted by the stand-in) and a server error code on its way to the observer.
 */
@RunWith(AppTestRunner.class)
public class ServerApiTest {

    /**
     * Static so that one server serves every test in the class; port 0 lets the system pick a free
     * port.
     */
    private static BackendServer backend;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheStandIn() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        // Without this, failures injected by one test would answer the next test's calls with
        // errors.
        backend.state.failures.clear();
        AppLocalConfig.getInstance().updateTargetIP(backend.getDomain());
        // Runs after updateTargetIP so that the API addresses are built from the server's domain.
        ApiConstants.updateDomain();
    }

    @Test
    public void appConfigFromTheServerIsTakenUpAndKept() {
        backend.state.appConfig.put("androidLaunghPic", "http://127.0.0.1/splash.png");
        backend.state.appConfig.put("adPicJumpType", 2);
        backend.state.appConfig.put("adPicJumpAddr", "12");
        backend.state.appConfig.put("isShowRecommend", true);

        // The reply is checked in three places below: the returned AppConfig, the AppConfig
        // singleton and the app_config preferences, where adPicJumpAddr is stored.
        AppConfig fetched = value(ServerApi.getInstance().fetchAppConfig());

        assertEquals(2, fetched.adPicJumpType);
        assertEquals("http://127.0.0.1/splash.png", AppConfig.getInstance().androidLaunghPic);
        assertTrue(Utils.isRecommendShow());
        assertEquals("12", app.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("adPicJumpAddr", null));

        value(ServerApi.getInstance().fetchLevelIcon("anchor"));
        assertNotNull(AppConfig.getInstance().levelIcons.get("anchor"));

        backend.state.updateInfo.put("version", "2.1.0");
        backend.state.updateInfo.put("url", "http://127.0.0.1/app.apk");
        // The server's url key arrives in the downloadUrl field.
        UpdateInfo update = value(ServerApi.getInstance().fetchUpdateInfo());
        assertEquals("2.1.0", update.version);
        assertEquals("http://127.0.0.1/app.apk", update.downloadUrl);

        assertNotNull(value(ServerApi.getInstance().fetchMedalConfig()));
        assertEquals(0, value(ServerApi.getInstance().checkCommonParams()).code);
        assertEquals(0, value(new RequestApi().fetchResponse()).code);
    }

    @Test
    public void firstLoginUploadsReachTheServerUnderTheirWireNames() {
        backend.state.pushIds.clear();
        value(ServerApi.getInstance().uploadPushRegistrationId("push-7"));
        // Copies the values of the server's push-id map, which must hold push-7 and nothing else.
        assertEquals(List.of("push-7"), List.copyOf(backend.state.pushIds.values()));
        assertTrue(AppConfig.getInstance().isJpushRegistered);
        // an empty push id is not sent at all
        await(ServerApi.getInstance().uploadPushRegistrationId("")).assertNoErrors();
        assertEquals(1, backend.state.pushIds.size());

        backend.state.devices.clear();
        // Set here because two later calls read it: it is the uploaded deviceId, and it is part of
        // the anti-fraud token, which the server records as the package name and this id joined by
        // a colon.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        value(ServerApi.getInstance().uploadDeviceInfo());
        Map<String, String> device = backend.state.devices.get(0);
        assertEquals("a1b2c3d4", device.get("deviceId"));
        // mac and imei are compared with what DeviceUtils reports in this environment, not with
        // fixed values.
        assertEquals(DeviceUtils.getMacAddress(app), device.get("mac"));
        assertEquals(DeviceUtils.getImei(app), device.get("imei"));

        value(ServerApi.getInstance().fetchEncryptedData());
        assertEquals(List.of(app.getPackageName() + ":a1b2c3d4"), backend.state.antiFraudTokens);
    }

    @Test
    public void serverErrorCodeReachesTheObserverAndItsMessageShows() {
        // The failure is keyed by the UPDATE_INFO path, so only that request gets this code and
        // message.
        backend.state.failures.put(ApiUrls.UPDATE_INFO, new BackendServer.ApiError(50301, "升级服务维护中"));

        TestObserver<UpdateInfo> observer = await(ServerApi.getInstance().fetchUpdateInfo());
        // The first error is a NetworkException that wraps an ApiException and carries the
        // server's code as its error code.
        NetworkException e = (NetworkException) observer.errors().get(0);
        assertTrue(e.getCause() instanceof ApiException);
        assertEquals(50301, e.getErrorCode());

        // MiniApiObserver built with true shows the server's message as a toast. The toast only
        // appears once the main looper runs, which is why idleUntil follows.
        ServerApi.getInstance().fetchUpdateInfo().subscribe(new MiniApiObserver<>(true));
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("升级服务维护中", ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper run (some chains observe on it) until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) {
        // Runs the main looper in a tight loop for up to 20 s of real time, then once more after
        // the condition holds so that work posted by the last step finishes. On timeout it returns
        // quietly and leaves the failure to the next assertion.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }
}
