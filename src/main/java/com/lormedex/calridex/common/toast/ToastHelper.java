/*
 * Shows a custom bottom toast built from toast_bouns_layout, 150 dp above the bottom edge. show
 * displays the message as a long toast at once and schedules the same message again as a short
 * toast 3000 ms later on the main thread. The static toast and disposable fields are shared, and
 * cancel stops both the visible toast and the pending repeat.
 */
package com.lormedex.calridex.common.toast;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.AppUtil;

public class ToastHelper {
    /**
     * Only the most recently shown toast is kept here, so cancel can only stop that one.
     */
    private static volatile Toast toast;
    private static Disposable disposable;

    public static void show(SpannableString message) {
        showToast(message, false);
        // Disposing any earlier timer means rapid calls to show leave just one pending repeat, for
        // the latest message.
        if (disposable != null) disposable.dispose();
        disposable = Observable
            .timer(3000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(t -> showDelayed(message, t));
    }

    private static void showDelayed(SpannableString message, Long t) throws Exception {
        showToast(message, true);
    }

    private static void showToast(SpannableString message, boolean isShort) {
        try {
            // A fresh view and Toast are made on every call, using the application context. Any
            // exception is printed and swallowed, so a failed toast leaves toast pointing at the
            // previous one.
            View toastLayout = LayoutInflater.from(CalridexApp.appContext).inflate(R.layout.toast_bouns_layout, null);
            TextView text = toastLayout.findViewById(R.id.bonus_toast_content);
            text.setText(message);
            toast = new Toast(CalridexApp.appContext);
            toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, AppUtil.dpToPx(150));
            toast.setView(toastLayout);

            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Checks isDisposed so a timer that already fired or was disposed is not disposed again;
        // the field is then cleared.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
