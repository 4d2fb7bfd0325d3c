/*
 * Checks that AppLocalConfig keeps its flags in storage and not only in memory. Each test nulls
 * the static instance, calls a setter, and then nulls it again so that getInstance builds a fresh
 * object from what was saved.
 */
package com.lormedex.calridex.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.CalridexApp;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AppLocalConfigTest {

    @Test
    public void clearingTheCookieFlagClearsTheStoredFlagAndTheField() {
        // Drop the singleton first so a flag left by an earlier test can't carry into this one.
        AppLocalConfig.instance = null;
        AppLocalConfig.getInstance().updateCookieToNew();
        assertTrue(AppLocalConfig.getInstance().updateCookieToNew);

        AppLocalConfig.getInstance().clearUpdateCookieFlag();
        // Idle the main looper so any work the clear posted there has run before the "cfg"
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppLocalConfig.getInstance().updateCookieToNew);
        assertFalse(CalridexApp.appContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).contains("updateCookieToNew"));
        // A rebuilt instance reads storage again, so false here proves the key was removed and not
        // just the field reset.
        AppLocalConfig.instance = null;
        assertFalse(AppLocalConfig.getInstance().updateCookieToNew);
    }

    @Test
    public void theFamilyClickFlagKeepsTheValueItStores() {
        AppLocalConfig.instance = null;
        AppLocalConfig.getInstance().updateFirstClickFamilyStatus(true);
        assertTrue(AppLocalConfig.getInstance().isFirstClickFamily);
        AppLocalConfig.instance = null;
        assertTrue(AppLocalConfig.getInstance().isFirstClickFamily);
    }
}
