/*
 * Shared setup for the pre-live page tests. backend() starts one BackendServer per JVM and resets
 * it to a single room with id RID. It also points the app's address at that server and sends the
 * network-up broadcast, so it must be called before open. open starts ReadyToLiveActivity from a
 * real CalMainActivity and builds the page from the intent that activity produced. waitUntil,
 * pause and field let tests poll, step past the tap guard and read private state of the page.
 */
package com.lormedex.calridex.live.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.standin.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the go-live and beauty tests share: the backend stand-in, the page's start, waiting. */
final class PreLivePage {

    /**
     * The one room on the server; open also passes it to ReadyToLiveActivity.start as the room id.
     */
    static final String RID = "1001";
    /**
     * Tests grant these up front through the application's shadow so the page does not stop at
     * permission prompts.
     */
    static final String[] LIVE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    /**
     * Static so the server starts only once, on a free port since port 0 is passed; later calls
     * reuse it and only reset its rooms.
     */
    private static BackendServer backend;

    /** The stand-in with one room, the app pointed at it, and the network up (the system's sticky broadcast). */
    static BackendServer backend() throws IOException, ReflectiveOperationException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        // Clearing and then recreating the room means each test starts with exactly room RID and
        // none of the changes made by earlier tests.
        backend.state.rooms.clear();
        backend.state.room(RID);
        // The app's target IP is set to the server first, and ApiConstants is refreshed after it,
        // so requests go to this server.
        AppLocalConfig.getInstance().updateTargetIP(backend.getDomain());
        ApiConstants.updateDomain();
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return backend;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The page as a screen of the app opens it. */
    static ReadyToLiveActivity open(boolean isRecord, boolean isMultiLive, boolean onlyAudio) {
        // A real CalMainActivity is used as the caller so that start builds its intent exactly as
        // the app does; the shadow then hands back that intent.
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        ReadyToLiveActivity.start(main, RID, isRecord, isMultiLive, onlyAudio);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ReadyToLiveActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and lets the stand-in's and the library's threads answer) until done. */
    static void waitUntil(BooleanSupplier done) {
        // At most 1000 rounds, each 100 ms of looper time plus 20 ms of real sleep: up to 100 s of
        // looper time and about 20 s of wall time before "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Idling runs only main-thread work, so the real sleep gives the server's and
                // libraries' own threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Past Utils.isFastDoubleClick's half second, so the next tap counts. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
