/*
 * Drives a screen recording of up to 60 seconds for a view that implements
 * RecordContract.RecordView. startOrFinishRecord asks the view to start, and the view reports back
 * through onRecordStarted, which ticks every 16 ms to update progress and duration. Finishing
 * calls view.stopRecord and waits for onRecordFinished, whose result deliverRecordResult turns
 * into a success or failure EventBus post. recording, elapsedMs, stopPending and recordResult are
 * shared across these callbacks, and the Rx timers deliver on the main thread. The presenter
 * follows the view's lifecycle, registering with EventBus on create and disposing its timers on
 * destroy.
 */
package com.lormedex.calridex.live.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.RecordSuccessEvent;
import com.lormedex.calridex.live.contract.RecordContract;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.tencent.ugc.TXRecordCommon;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRecordScreenFirstPresenter implements LifecycleObserver, RecordContract.RecordPresenter {

    /**
     * Progress is elapsed time over this 60000 ms; ticking continues 500 ms past it before the
     * recording is finished.
     */
    private static final int MAX_RECORD_MS = 1000 * 60;

    private io.reactivex.disposables.Disposable tickSubscription;
    private io.reactivex.disposables.Disposable failureSubscription;

    private RecordContract.RecordView view;
    /**
     * True from onRecordStarted until finishCapture.
     */
    private boolean recording;

    /**
     * Approximate milliseconds recorded, computed as tick count times 16; compared with 5000 to
     * decide whether a recording is long enough to keep.
     */
    private long elapsedMs;

    /**
     * Set by the last finishCapture: true means a result should be delivered, false means the
     * capture was abandoned.
     */
    private boolean stopPending;
    private TXRecordCommon.TXRecordResult recordResult;

    public LiveRecordScreenFirstPresenter(RecordContract.RecordView view) {
        this.view = view;
        // Registering as an observer makes the ON_CREATE and ON_DESTROY handlers below run with
        // the view's lifecycle.
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);

        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
            tickSubscription = null;
        }
        if (failureSubscription != null && !failureSubscription.isDisposed()) {
            failureSubscription.dispose();
            failureSubscription = null;
        }

    }

    @Override
    public void stopCapture() {
        finishCapture(false);
    }

    @Override
    public void startOrFinishRecord() {
        // A call while recording finishes the recording only once 5000 ms have passed; before that
        // it just shows a message.
        if (recording) {
            if (elapsedMs < 1000 * 5) {
                view.setMessage(R.string.record_less_5);
            } else {
                finishCapture(true);
            }
        } else {
            view.startRecord();
        }
    }

    @Override
    public void onRecordStarted() {
        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
            tickSubscription = null;
        }
        recording = true;
        elapsedMs = 0l;
        // A result of an earlier recording is not this one's.
        recordResult = null;
        // interval emits 0, 1, 2 and so on every 16 ms, so aLong times 16 estimates the elapsed
        // ms: tick 3000 gives 48000 ms and progress 0.8. Between 60000 and 60500 ms progress is
        // clamped to 1, and tick 3782 gives 60512, which exceeds 60500 and finishes the recording.
        tickSubscription = Observable.interval(16L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    aLong *= 16;
                    if (aLong > MAX_RECORD_MS + 500) {
                        finishCapture(true);
                    } else {
                        elapsedMs = (long) aLong;
                        float progress = aLong * 1.0f / MAX_RECORD_MS;
                        view.setProgress(progress > 1 ? 1 : progress);
                        view.setDuration((long) aLong);
                    }
                });

    }

    @Override
    public void cancelRecord() {
        // elapsedMs is read before stopCapture, because finishCapture resets it to 0.
        view.showGiveUp(elapsedMs >= 1000 * 5);
        stopCapture();
    }

    /**
     * Resets the UI and the tick timer, then asks the view to stop. stopPending is set first, so a
     * result that arrives during view.stopRecord already sees it. With finish false no timer is
     * started, and a later result is only stored.
     */
    private void finishCapture(boolean finish) {
        stopPending = finish;
        view.setProgress(0);
        view.setDuration(0);
        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
            tickSubscription = null;
        }
        elapsedMs = 0l;

        if (stopPending) {
            if (failureSubscription != null && !failureSubscription.isDisposed()) {
                failureSubscription.dispose();
                failureSubscription = null;
            }
            // Report a failure if no record result arrives within two seconds
            failureSubscription = Observable.timer(2L, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(aLong -> view.setMessage(R.string.record_failure));
        }

        view.stopRecord();
        recording = false;
    }

    @Override
    public void onRecordFinished(TXRecordCommon.TXRecordResult result) {
        // Cancelling the timer here means any result arriving within two seconds suppresses the
        // record_failure message, whether or not it is delivered.
        if (failureSubscription != null && !failureSubscription.isDisposed()) {
            failureSubscription.dispose();
            failureSubscription = null;
        }
        this.recordResult = result;
        // The result is always stored, but it is delivered only when a finish is pending.
        // Otherwise it waits for a later deliverRecordResult call.
        if (stopPending) {
            deliverRecordResult();
        }
    }

    @Override
    public void deliverRecordResult() {
        if (recordResult != null) {
            if (recordResult.retCode == 0) {
                RecordEventModel model = new RecordEventModel(recordResult.videoPath, recordResult.coverPath, null);
                EventBus.getDefault().post(new RecordSuccessEvent(model));
            } else {
                view.showToast(recordResult.descMsg);
                EventBus.getDefault().post(new RecordFailedEvent());
            }
        } else {
            view.setMessage(com.tuhao.lulu.R.string.edit_album_failed);
            EventBus.getDefault().post(new RecordFailedEvent());
        }
    }

    @Override
    public void onPullInterrupted() {
        // Only acts during a recording; the flag passed to showPullInterrupted says whether at
        // least 5000 ms had been recorded.
        if (recording) {
            // elapsedMs is copied first, because stopCapture sets it to 0.
            long elapsed = elapsedMs;
            stopCapture();
            if (elapsed >= 1000 * 5) {
                view.showPullInterrupted(true);
            } else {
                view.showPullInterrupted(false);
            }
        }
    }

    @Override
    public void onPkChanged() {
        if (recording) {
            // Evaluated before stopCapture, which resets elapsedMs.
            if (elapsedMs >= 1000 * 5) {
                view.showPkChanged(true);
            } else {
                view.showPkChanged(false);
            }
            stopCapture();
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(int index) {

    }
}
