/*
 * Runs the first recording step of a live room, capturing from whichever stream object the owner
 * attached, either a player or a pusher, to record a video or take a snapshot. The presenter owns
 * recording state and progress, and it calls back into this view through the contract methods to
 * start, stop and report. Results leave through EventBus: a snapshot posts RecordSavedEvent, and
 * every give-up, interruption or PK change ends in RecordFailedEvent. The player is always checked
 * before the pusher. The readiness flags and PK flag shared by these paths are set only through
 * the public setters.
 */
package com.lormedex.calridex.live.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpFragment;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.library.bitmap.TimeFormatUtil;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.RecordSavedEvent;
import com.lormedex.calridex.live.contract.RecordContract;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.presenter.LiveRecordScreenFirstPresenter;
import com.lormedex.calridex.live.ui.RecordButton;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.gj.effect.util.FileUtil;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.ugc.TXRecordCommon;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.AutoDispose;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.NetworkUtil;

public class LiveRecordScreenFirstFragment extends BaseMvpFragment
        implements View.OnClickListener, RecordContract.RecordView {

    /**
     * Argument keys written by newInstance and read back in restoreArguments.
     */
    private static final String KEY_RID = "RECORD_RID";
    private static final String KEY_IS_HOST = "RECORD_IS_HOST";
    private static final String KEY_CAN_RECORD = "RECORD_CAN_RECORD";
    private static final String KEY_MAX_LIMIT = "RECORD_MAX_LIMIT";

    /**
     * Neither field is assigned in this class, so the owner must set one of them. When both are
     * set, every branch here uses the player.
     */
    public TXLivePusher livePusher;
    public TXLivePlayer livePlayer;
    RecordButton recordButton;
    TextView recordTimeText;
    TextView recordTipText;
    TextView leftTipText;
    TextView rightTipText;
    ImageView clipView;
    ImageView reRecordView;
    View coverView;

    /**
     * canRecord gates the record button. inPk is changed only by setInPk and blocks pusher
     * recording while true.
     */
    private boolean canRecord;
    private boolean inPk;
    private int maxLimit;
    private boolean isHost;
    private LiveRecordScreenFirstPresenter presenter;
    /**
     * Both flags start false, so recording and player snapshots are refused until the owner calls
     * the setters.
     */
    private boolean pusherReady;
    private boolean playerReady;

    public static LiveRecordScreenFirstFragment newInstance(String rid, boolean isHost, boolean canRecord, int maxLimit) {
        LiveRecordScreenFirstFragment fragmentInst = new LiveRecordScreenFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RID, rid);
        bundle.putBoolean(KEY_IS_HOST, isHost);
        bundle.putBoolean(KEY_CAN_RECORD, canRecord);
        bundle.putInt(KEY_MAX_LIMIT, maxLimit);
        fragmentInst.setArguments(bundle);
        return fragmentInst;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_first_step;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Created here and used by every click and callback below, so it must exist before any of
        // them run.
        presenter = new LiveRecordScreenFirstPresenter(this);
    }

    @Override
    protected void restoreArguments(Bundle argument) {
        super.restoreArguments(argument);
        // Keys missing from the bundle fall back to false and 0.
        canRecord = argument.getBoolean(KEY_CAN_RECORD);
        maxLimit = argument.getInt(KEY_MAX_LIMIT);
        isHost = argument.getBoolean(KEY_IS_HOST);
    }

    @Override
    protected void initViews() {
        recordButton = rootView.findViewById(R.id.recordButton);
        recordTimeText = rootView.findViewById(R.id.tvRecordTime);
        recordTipText = rootView.findViewById(R.id.tvRecordTip);
        leftTipText = rootView.findViewById(R.id.tvLeftTip);
        rightTipText = rootView.findViewById(R.id.tvRightTip);
        clipView = rootView.findViewById(R.id.ivClip);
        reRecordView = rootView.findViewById(R.id.ivReRecord);
        coverView = rootView.findViewById(R.id.vCover);
    }

    @Override
    protected void bindListeners() {
        recordButton.setOnClickListener(this);
        rootView.findViewById(R.id.ivCancel).setOnClickListener(this);
        clipView.setOnClickListener(this);
        reRecordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that lands too quickly, so one press cannot start and then finish a
        // recording.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.recordButton:
                // When recording is not allowed, a limit toast replaces the presenter call.
                if (canRecord) {
                    presenter.startOrFinishRecord();
                } else {
                    AppUtil.showToast(AppUtil.getString(R.string.record_video_limit));
                }
                break;
            case R.id.ivCancel:
                presenter.cancelRecord();
                break;
            case R.id.ivClip:
                // Only the pusher snapshot path relies on this check. The player path repeats it
                // inside takeSnapshot.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    takeSnapshot();
                } else {
                    AppUtil.showToastRes(R.string.record_not_net);
                }
                break;
            case R.id.ivReRecord:
                // Re-record stops capture and covers the preview. After 500 ms onRecordDelayed
                // removes the cover and starts again. AutoDispose ends the timer at ON_DESTROY, so
                // the callback cannot touch destroyed views.
                presenter.stopCapture();
                coverView.setVisibility(View.VISIBLE);
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onRecordDelayed);
                break;
            default:
                break;
        }
    }

    /**
     * The value the timer emits is ignored. Only the delay matters.
     */
    private void onRecordDelayed(Long ignored) throws Exception {
        coverView.setVisibility(View.GONE);
        presenter.startOrFinishRecord();
    }

    /**
     * Player snapshots require both network and playerReady. Pusher snapshots are taken with no
     * readiness or second network check.
     */
    private void takeSnapshot() {
        if (livePlayer != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (playerReady) {
                    livePlayer.snapshot(LiveRecordScreenFirstFragment::postPlayerSnapshotEvent);
                } else {
                    AppUtil.showToastRes(R.string.record_pull_failure_snap);
                }
            } else {
                AppUtil.showToastRes(R.string.record_not_net);
            }
        } else if (livePusher != null) {
            livePusher.snapshot(LiveRecordScreenFirstFragment::postPusherSnapshotEvent);
        }
    }

    /**
     * Static, so the SDK callback holds no reference to the fragment. A null bitmap shows the
     * no-network toast. Any other bitmap is wrapped in a RecordEventModel and posted as
     * RecordSavedEvent.
     */
    private static void postPlayerSnapshotEvent(Bitmap bitmap) {
        if (bitmap == null) {
            AppUtil.showToastRes(R.string.record_not_net);
        } else {
            RecordEventModel model = new RecordEventModel(bitmap);
            EventBus.getDefault().post(new RecordSavedEvent(model));
        }
    }

    /**
     * Same handling as the player callback, kept separate for the pusher.
     */
    private static void postPusherSnapshotEvent(Bitmap bitmap) {
        if (bitmap == null) {
            AppUtil.showToastRes(R.string.record_not_net);
        } else {
            RecordEventModel model = new RecordEventModel(bitmap);
            EventBus.getDefault().post(new RecordSavedEvent(model));
        }
    }

    @Override
    public void setProgress(float progress) {
        recordButton.setProgress(progress);
    }

    /**
     * Stores the flag only. startRecord reads it before recording from the pusher.
     */
    public void setPusherReady(boolean pusherReady) {
        this.pusherReady = pusherReady;
    }

    /**
     * Losing the player also tells the presenter the pull was interrupted. Becoming ready only
     * stores the flag.
     */
    public void setPlayerReady(boolean playerReady) {
        this.playerReady = playerReady;
        if (!playerReady) {
            presenter.onPullInterrupted();
        }
    }

    /**
     * Duration arrives in milliseconds and integer division drops the fraction: 65,400 ms becomes
     * 65 seconds before formatting.
     */
    @Override
    public void setDuration(final long duration) {
        recordTimeText.setVisibility(View.VISIBLE);
        recordTimeText.setText(TimeFormatUtil.formatSeconds(duration / 1000));
    }

    /**
     * Called by the presenter to begin capture. The player path checks network, then readiness.
     * The pusher path checks readiness, then network, then PK. Each failed check ends with a toast
     * and the presenter is not told.
     */
    @Override
    public void startRecord() {
        if (livePlayer != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (playerReady) {
                    // The listener must be set before startRecord so that onRecordComplete reaches
                    // presenter.onRecordFinished when recording stops.
                    livePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                        @Override
                        public void onRecordEvent(int event, Bundle bundle) {
                            Log.e("tttt", "" + event + " bundle:" + bundle);
                        }

                        @Override
                        public void onRecordProgress(long milliSecond) {

                        }

                        @Override
                        public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
                            Log.e("tttt", "result:" + txRecordResult.videoPath);
                            presenter.onRecordFinished(txRecordResult);
                        }
                    });
                    // Whatever is under the app's files/Movies path is deleted before each new
                    // player recording.
                    String dir = FileUtil.getAppFilePath(context, "files/Movies");
                    FileUtil.deletePath(dir);
                    int result = livePlayer.startRecord(1);
                    // Only 0 counts as started: the presenter is told, and the UI switches from
                    // the clip button to the re-record button. -1 and -3 get their own toasts, and
                    // any other code gets the generic failure toast.
                    if (result == 0) {
                        presenter.onRecordStarted();
                        recordTipText.setVisibility(View.GONE);
                        leftTipText.setText(R.string.record_retry_tips);
                        clipView.setVisibility(View.GONE);
                        reRecordView.setVisibility(View.VISIBLE);
                    } else if (result == -1) {
                        AppUtil.showToastRes(R.string.record_host_no_start);
                    } else if (result == -3) {
                        AppUtil.showToastRes(R.string.sys_api_less_than_18);
                    } else {
                        AppUtil.showToastRes(R.string.record_failure);
                    }
                } else {
                    AppUtil.showToastRes(R.string.record_host_no_start);
                }
            } else {
                AppUtil.showToastRes(R.string.record_not_net);
            }
        } else if (livePusher != null) {
            // An unready pusher shows the same no-network toast as a missing connection.
            if (pusherReady) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (inPk) {
                        AppUtil.showToastRes(R.string.cannot_record_when_pk);
                    } else {
                        livePusher.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                            @Override
                            public void onRecordEvent(int event, Bundle bundle) {

                            }

                            @Override
                            public void onRecordProgress(long milliSecond) {

                            }

                            @Override
                            public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
                                Log.e("tttt", "result:" + txRecordResult.videoPath);
                                presenter.onRecordFinished(txRecordResult);
                            }
                        });

                        // The record directory is wiped and recreated, so each pusher recording is
                        // written to the same fixed record/video.mp4 path.
                        String dirPath = FileUtil.getAppFilePath(context, "record");
                        FileUtil.deletePath(dirPath);
                        FileUtil.makeDirs(dirPath);
                        String videoPath = FileUtil.getAppFilePath(context, "record/video.mp4");
                        int result = livePusher.startRecord(videoPath);
                        if (result == 0) {
                            presenter.onRecordStarted();
                            recordTipText.setVisibility(View.GONE);
                            leftTipText.setText(R.string.record_retry_tips);
                            clipView.setVisibility(View.GONE);
                            reRecordView.setVisibility(View.VISIBLE);
                        } else if (result == -1) {
                            AppUtil.showToastRes(R.string.record_failure_not_file);
                        } else if (result == -3) {
                            AppUtil.showToastRes(R.string.sys_api_less_than_18);
                        } else {
                            AppUtil.showToastRes(R.string.record_failure);
                        }
                    }
                } else {
                    AppUtil.showToastRes(R.string.record_not_net);
                }
            } else {
                AppUtil.showToastRes(R.string.record_not_net);
            }
        }
    }

    /**
     * Uses the same player-first order as startRecord. The finished result arrives later through
     * the listener's onRecordComplete.
     */
    @Override
    public void stopRecord() {
        if (livePlayer != null) {
            livePlayer.stopRecord();
        } else if (livePusher != null) {
            livePusher.stopRecord();
        }
    }

    /**
     * With ask true, a dialog is shown: confirm posts RecordFailedEvent and cancel has the
     * presenter deliver the recording. With ask false, the failure event is posted at once.
     */
    @Override
    public void showGiveUp(boolean ask) {
        if (ask) {
            new ConfirmDialog.Builder(context)
                    .setMessage(R.string.record_give_up_affirm)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_give_up_neg)
                    .setPositiveText(R.string.record_give_up_pos)
                    .setPositiveListener(LiveRecordScreenFirstFragment::onGiveUpConfirmed)
                    .setNegativeListener(this::onGiveUpCancelled)
                    .build()
                    .show();
        } else {
            EventBus.getDefault().post(new RecordFailedEvent());
        }
    }

    /**
     * Static, like the other confirm handlers, so the dialog keeps no reference to the fragment.
     */
    private static void onGiveUpConfirmed(View view) {
        EventBus.getDefault().post(new RecordFailedEvent());
    }

    private void onGiveUpCancelled(View view) {
        presenter.deliverRecordResult();
    }

    /**
     * Same ask or auto-fail pattern as showGiveUp. The auto-fail branch also shows an interruption
     * toast first.
     */
    @Override
    public void showPullInterrupted(boolean ask) {
        if (ask) {
            new ConfirmDialog.Builder(context)
                    .setMessage(R.string.record_pull_interrupt_msg)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_pull_interrupt_neg)
                    .setPositiveText(R.string.record_pull_interrupt_pos)
                    .setPositiveListener(LiveRecordScreenFirstFragment::onPullInterruptConfirmed)
                    .setNegativeListener(this::onPullInterruptCancelled)
                    .build()
                    .show();
        } else {
            AppUtil.showToastRes(R.string.record_pull_interrupt_toast);
            EventBus.getDefault().post(new RecordFailedEvent());
        }
    }

    private static void onPullInterruptConfirmed(View view) {
        EventBus.getDefault().post(new RecordFailedEvent());
    }

    private void onPullInterruptCancelled(View view) {
        presenter.deliverRecordResult();
    }

    @Override
    public void showPkChanged(boolean ask) {
        if (ask) {
            // The message follows the current inPk value, so setInPk must have run before this is
            // shown.
            final int msgResId = inPk ? R.string.record_in_pk : R.string.record_out_pk;
            new ConfirmDialog.Builder(context)
                    .setMessage(msgResId)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_pull_interrupt_neg)
                    .setPositiveText(R.string.record_pull_interrupt_pos)
                    .setPositiveListener(LiveRecordScreenFirstFragment::onPkChangeConfirmed)
                    .setNegativeListener(this::onPkChangeCancelled)
                    .build()
                    .show();
        } else {
            if (inPk) {
                AppUtil.showToastRes(R.string.record_in_pk_toast);
            } else {
                AppUtil.showToastRes(R.string.record_out_pk_toast);
            }
            EventBus.getDefault().post(new RecordFailedEvent());
        }
    }

    private static void onPkChangeConfirmed(View view) {
        EventBus.getDefault().post(new RecordFailedEvent());
    }

    private void onPkChangeCancelled(View view) {
        presenter.deliverRecordResult();
    }

    @Override
    public void setMessage(int msgResId) {
        AppUtil.showToastRes(msgResId);
    }

    @Override
    public void showToast(String content) {
        AppUtil.showToast(content);
    }

    /**
     * Listeners are cleared before teardown so the SDK cannot call the presenter through this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (livePlayer != null) {
            livePlayer.setVideoRecordListener(null);
        }
        if (livePusher != null) {
            livePusher.setVideoRecordListener(null);
        }
        super.onDestroy();
    }

    /**
     * Every call ends the recording with RecordFailedEvent. A host always gets the close toast.
     * Anyone else gets an in-PK or out-of-PK toast based on the new value.
     */
    public void setInPk(boolean inPk) {
        this.inPk = inPk;
        if (isHost) {
            AppUtil.showToastRes(R.string.record_in_pk_close_toast);
        } else {
            if (inPk) {
                AppUtil.showToastRes(R.string.record_in_pk_toast);
            } else {
                AppUtil.showToastRes(R.string.record_out_pk_toast);
            }
        }
        EventBus.getDefault().post(new RecordFailedEvent());
    }

    public void onPkClosed() {
        // Capture is stopped only when the presenter reports an active recording. The toast and
        // failure event follow either way.
        if (presenter.isRecording()) {
            presenter.stopCapture();
        }
        AppUtil.showToastRes(R.string.record_in_pk_close_toast);
        EventBus.getDefault().post(new RecordFailedEvent());
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself serves as the lifecycle owner the contract asks for.
        return this;
    }
}
