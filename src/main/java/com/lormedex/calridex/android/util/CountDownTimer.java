/*
 * Counts down whole seconds on the main thread by re-posting one Runnable every second. start and
 * pause add and remove that Runnable, and remaining carries the count across a pause.
 */
package com.lormedex.calridex.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 按秒倒计时，可暂停后从剩余秒数继续。回调在主线程。
 */
public abstract class CountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before it is checked, so starting from 3 the calls are onTick(2),
            // onTick(1), then onFinish after the third second; onTick never sees the starting
            // value or 0.
            remaining--;
            if (remaining <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(remaining);
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownTimer(int seconds) {
        this.remaining = seconds;
    }

    public abstract void onTick(int count);

    public abstract void onFinish();

    /** 开始或继续计时；已在计时时不做任何事 */
    public void start() {
        if (running || remaining <= 0) {
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        pause();
        // With remaining at 0, start returns at once, so a cancelled timer cannot be started
        // again.
        remaining = 0;
    }
}
