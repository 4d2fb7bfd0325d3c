/*
 * Runs AppUpdater against the BackendServer from LiveStandIn, which serves a small byte array as
 * the package. A good URL must end with the installer intent and the same bytes on disk, and a
 * missing one with the failure toast.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The in-app update: the package downloads, then the installer opens; a failed download is told. */
@RunWith(AppTestRunner.class)
public class AppUpdaterTest {

    @Test
    public void thePackageDownloadsAndTheInstallerOpensOrTheFailureIsTold() throws Exception {
        BackendServer backend = LiveStandIn.start("7");
        byte[] apk = "new version".getBytes();
        backend.state.files.put("/calridex.apk", apk);
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new AppUpdater(activity).checkUpdate("http://" + backend.getDomain() + "/calridex.apk");
        // The installer is started from the application, so the wait watches the application's
        // started activities rather than the activity's.
        LiveStandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.a_update_downloading), ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved in the external Download folder under the package name plus .apk,
        // byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalFilesDir("Download"), app.getPackageName() + ".apk").toPath()));

        // The server has nothing at this path, so the download fails and a toast reports it.
        new AppUpdater(activity).checkUpdate("http://" + backend.getDomain() + "/missing.apk");
        LiveStandIn.waitFor(() -> app.getString(R.string.a_update_download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
