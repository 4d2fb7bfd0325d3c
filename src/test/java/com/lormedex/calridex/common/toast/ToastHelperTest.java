/*
 * Checks ToastHelper's bonus toast with a TestScheduler installed as the computation scheduler, so
 * the repeat 3 s later happens only when later() moves that clock forward.
 */
package com.lormedex.calridex.common.toast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableString;
import android.view.Gravity;
import android.widget.*;

import com.lormedex.calridex.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class ToastHelperTest {
    private final TestScheduler clock = new TestScheduler();

    /** Shown long, then again short 3 s later, unless cancelled before. */
    @Test
    public void bonusShowsTwiceUnlessCancelled() {
        // Installed before show so that the delay is scheduled on the test clock;
        // RxJavaPlugins.reset at the end removes it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ToastHelper.show(new SpannableString("+100"));
        Toast first = ShadowToast.getLatestToast();
        assertEquals("+100", ((TextView) first.getView().findViewById(R.id.bonus_toast_content)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        assertEquals(Gravity.BOTTOM, first.getGravity());
        later();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        ToastHelper.show(new SpannableString("+5"));
        ToastHelper.cancel();
        later();
        // The count stays at 3, the +5 toast being the third, because cancel dropped its pending
        // repeat.
        assertEquals(3, ShadowToast.shownToastCount());
        RxJavaPlugins.reset();
    }

    private void later() {
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // The repeat toast is shown through the main looper, so the looper runs after the clock
        // moves.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
