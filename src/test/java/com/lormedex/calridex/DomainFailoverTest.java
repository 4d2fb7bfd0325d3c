package com.lormedex.calridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;

import cn.lormedex.calridex.app.config.ApiUrls;

import com.calridex.videolive.AppTestRunner;
import com.lonzh.lib.network.ApiHelper;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.http.ServerApi;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.config.DomainConfig;
import com.lormedex.standin.BackendServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * CalridexApp.pingServer at start: the default domain refuses connections, so after the first ping
 * and two retries the app moves to the backup domain (the backend stand-in, on another host name of
 * the loopback) and takes the cookies along. DomainConfig reads its settings once per sandbox, so
 * this class runs in a sandbox of its own (the extra instrumented package) whose app starts after
 * the settings below.
 */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.lormedex.standin")
public class DomainFailoverTest {

    /**
     * Shared between class setup, the test and teardown.
     */
    private static BackendServer backup;
    private static String defaultDomain;
    /**
     * These hold the properties as they were before this class, or null when a property was unset.
     */
    private static String savedDomain;
    private static String savedBackupDomain;

    @BeforeClass
    public static void domainsBeforeTheAppStarts() throws IOException {
        // Port 0 lets the system choose a free port. Closing the socket at once leaves that port
        // with no listener, so connections to the default domain are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            defaultDomain = "127.0.0.1:" + socket.getLocalPort();
        }
        backup = BackendServer.start(0);
        // Any call to this path answers with a uid=77 cookie.
        backup.route("/test/login", call -> {
            call.setCookie("uid", "77");
            return null;
        });
        savedDomain = System.getProperty(DomainConfig.KEY_DOMAIN);
        savedBackupDomain = System.getProperty(DomainConfig.KEY_BACKUP_DOMAIN);
        System.setProperty(DomainConfig.KEY_DOMAIN, defaultDomain);
        System.setProperty(DomainConfig.KEY_BACKUP_DOMAIN, "localhost:" + backup.getPort());
    }

    @AfterClass
    public static void restoreSettings() {
        restore(DomainConfig.KEY_DOMAIN, savedDomain);
        restore(DomainConfig.KEY_BACKUP_DOMAIN, savedBackupDomain);
        backup.stop();
    }

    @Test
    public void threeConnectionFailuresSwitchToTheBackupDomainWithTheCookies() {
        // Proves the property was read after it was set, that is, the app started after this
        // class's setup.
        assertEquals(defaultDomain, ApiConstants.DEFAULT_IP);
        // the uid cookie of a login on the default domain's host (127.0.0.1)
        BaseRequest login = new BaseRequest();
        // Uses the default domain's host with the backup's port, so the cookie lands under
        // 127.0.0.1.
        login.url = "http://127.0.0.1:" + backup.getPort() + "/test/login";
        ApiClient.getInstance().post(login).blockingFirst();
        assertEquals("77", ApiHelper.getInstance().getCookie("uid"));

        // the ping at start failed; two retries 3 s apart fail too
        long end = System.currentTimeMillis() + 30000;
        // The loop ends on the switch or after 30 s. A timeout shows up as the failed assertion
        // that follows, not as an error here.
        while (!ApiConstants.BACKUP_IP.equals(AppLocalConfig.getInstance().targetIP) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }

        assertEquals("localhost:" + backup.getPort(), AppLocalConfig.getInstance().targetIP);
        // The choice is also saved under targetIP in the "cfg" preferences.
        assertEquals(ApiConstants.BACKUP_IP, CalridexApp.appContext.getSharedPreferences("cfg", Context.MODE_PRIVATE)
                .getString("targetIP", null));
        assertEquals(ApiConstants.BACKUP_IP, ApiConstants.getDomain());
        assertEquals("77", ApiHelper.getInstance().getCookie("uid"));
        // The WebView cookie store received the cookie for the backup host as well.
        assertTrue(CookieManager.getInstance().getCookie("http://localhost:" + backup.getPort()).contains("uid=77"));

        ServerApi.getInstance().checkCommonParams().blockingFirst();
        assertEquals("77", backup.lastCall(ApiUrls.CHECK_COMMON_PARAMS).cookies.get("uid"));
    }

    /**
     * Clears the property when it was originally absent, because System.setProperty throws on a
     * null value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * A short real-time pause between looper runs. On interrupt it restores the flag instead of
     * swallowing it.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
