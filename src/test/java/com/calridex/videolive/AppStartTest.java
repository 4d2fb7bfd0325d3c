package com.calridex.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.faceunity.FURenderer;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.calridex.config.AppLocalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Before
    public void freshLocalConfig() {
        AppLocalConfig.instance = null;
    }

    @Test
    public void splashShowsThenOpensLoginWhenLoggedOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApp);
        assertNotNull(CalridexApp.getCache("public_key"));
        assertTrue(FURenderer.isInitialized());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity splash = controller.get();
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_welcome_ad)).getDrawable());
        assertEquals(View.GONE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(splash.getString(R.string.app_name),
                ((TextView) splash.findViewById(R.id.welcome_title)).getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.lormedex.calridex.activities.LoginSocialActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainPageWhenLoggedIn() {
        AppLocalConfig.getInstance().updateLoginStatus(true);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        splash.findViewById(R.id.tv_skip).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CalMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
