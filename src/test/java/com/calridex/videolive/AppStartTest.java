/*
 * Robolectric tests of the launcher MainActivity and where it sends the user: the login screen
 * when logged out, the main page when logged in, nowhere when the app is brought to the front, and
 * an ad that a later start shows from the stored app config. Each test starts from fresh local
 * config, because AppLocalConfig.instance is cleared before it runs. Main-looper time moves only
 * when a test calls idleFor, so delayed navigation happens only when a test advances the clock.
 */
package com.calridex.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.faceunity.FURenderer;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * AppTestRunner intercepts the app's System.exit calls and resets the double-tap guard before each
 * test.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Before
    public void freshLocalConfig() {
        // Clears the cached static AppLocalConfig, which would otherwise outlive each test in the
        // shared JVM. For example, the login status set by splashOpensMainPageWhenLoggedIn would
        // carry over into the next test.
        AppLocalConfig.instance = null;
    }

    @Test
    public void splashShowsThenOpensLoginWhenLoggedOut() {
        // Checks the startup work the application does before any activity exists: the application
        // class, a cached public key and FURenderer's initialization.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApp);
        assertNotNull(CalridexApp.getCache("public_key"));
        assertTrue(FURenderer.isInitialized());

        // setup runs create, start, post-create, resume and visible, so the splash is fully shown
        // before the assertions run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity splash = controller.get();
        // With no stored ad config, the skip button stays hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(splash.getString(R.string.app_name),
                ((TextView) splash.findViewById(R.id.welcome_title)).getText().toString());
        // Nothing is started until the main looper's clock is advanced.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Advancing two seconds of looper time lets the splash's delayed navigation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A logged-out start goes to the social login screen and finishes the splash.
        assertEquals("com.lormedex.calridex.activities.LoginSocialActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theConfigFetchedAtTheStartGivesTheNextStartItsAdWhoseTapOpensTheAdPage() throws Exception {
        BackendServer backend = LiveStandIn.start("7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is enough for the ad view to end up with a drawable.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.state.files.put("/ad.png", png.toByteArray());
        backend.state.appConfig.put("androidLaunghPic", "http://" + backend.getDomain() + "/ad.png");
        backend.state.appConfig.put("adPicJumpType", 1);
        backend.state.appConfig.put("adPicJumpAddr", "http://" + backend.getDomain() + "/ad.html");
        // The first start fetches the config but has no stored ad yet, so its skip button stays
        // hidden.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.tv_skip).getVisibility());
        // a new process reads what was stored (the fetch sets the fields before it stores them)
        LiveStandIn.waitFor(() -> {
            // The lambda is polled until it returns true, which gives the asynchronous fetch time
            // to finish.
            AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
            return AppConfig.getInstance().adPicJumpType == 1;
        });
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored ad, the second start shows the skip button.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_skip).getVisibility());
        ImageView adView = second.findViewById(R.id.iv_welcome_ad);
        // The click waits until the ad image has loaded into the view.
        LiveStandIn.waitFor(() -> adView.getDrawable() != null);
        second.findViewById(R.id.iv_welcome_ad).performClick();
        // the main page with the ad's page on top (Robolectric hands the pair back top first)
        Intent ad = shadowOf(second).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), ad.getComponent().getClassName());
        // The ad page receives the configured jump address in the extra_url extra.
        assertEquals("http://" + backend.getDomain() + "/ad.html", ad.getStringExtra("extra_url"));
        // The next started intent is the main page, which sits beneath the ad page.
        assertEquals(CalMainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashBroughtToFrontFinishesAndOpensNothing() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that only reorders an existing task, so
        // the splash is expected to finish at once.
        Intent front = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, front).setup();
        MainActivity splash = controller.get();
        assertTrue(splash.isFinishing());
        // Destroying the activity before advancing the clock checks that no pending navigation
        // survives its destruction.
        controller.destroy();
        // Three seconds is more than the two seconds the logged-out test needs, so any leftover
        // delayed start would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashOpensMainPageWhenLoggedIn() {
        // Sets the logged-in status before the splash is created, so the splash reads it.
        AppLocalConfig.getInstance().updateLoginStatus(true);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tapping skip moves on immediately, without advancing the clock.
        splash.findViewById(R.id.tv_skip).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CalMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
