package com.lormedex.calridex.live.contract;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.ugc.TXRecordCommon;

/**
 * Contract between the video recording screen's presenter and its view.
 */
public interface RecordContract {
    /**
     * The view calls these on its buttons and on changes of the stream and the recorder;
     * isRecording reports the presenter's current state.
     */
    interface RecordPresenter {
        /**
         * The pulled stream broke off during a recording.
         */
        void onPullInterrupted();
        /**
         * The record button: starts a recording, or finishes the one running.
         */
        void startOrFinishRecord();

        /**
         * 录制停止保存
         * @param recordResult 录制结果
         */
        void onRecordFinished(TXRecordCommon.TXRecordResult recordResult);

        /**
         * Stops the progress and the recorder without waiting for a result.
         */
        void stopCapture();

        /**
         * The recorder has started.
         */
        void onRecordStarted();

        /**
         * The cancel button: gives the recording up, asking first when it is long enough to keep.
         */
        void cancelRecord();

        /**
         * Hands on the recorder's result: the clip when it succeeded, else a failure.
         */
        void deliverRecordResult();

        /**
         * The room went into or out of a PK during a recording.
         */
        void onPkChanged();

        /**
         * 录制的状态
         * @return 是否正在录制
         */
        boolean isRecording();
    }

    /**
     * Ranges come from the annotations: progress is a fraction from 0 to 1, and duration runs from
     * 0 up to 60 * 1000 = 60000. Message takes a string resource id, not literal text.
     */
    interface RecordView {
        /**
         * 设置进度
         * @param progress 当前进度
         */
        void setProgress(@FloatRange(from = 0, to = 1) float progress);

        /**
         * 设置提示信息
         * @param message 状态
         */
        void setMessage(@StringRes int message);

        /**
         * 设置时间
         * @param duration 录制时长
         */
        void setDuration(@IntRange(from = 0, to = 60 * 1000) long duration);

        /**
         * toast展示
         * @param msg 信息
         */
        void showToast(String msg);

        /**
         * Gives the recording up.
         * @param ask whether to ask first (the recording is long enough to keep)
         */
        void showGiveUp(boolean ask);

        /**
         * The pulled stream broke off and the recording stopped.
         * @param ask whether to offer keeping the recording (it is long enough)
         */
        void showPullInterrupted(boolean ask);

        /**
         * The room went into or out of a PK and the recording stopped.
         * @param ask whether to offer keeping the recording (it is long enough)
         */
        void showPkChanged(boolean ask);

        /**
         * 获取目标的LifecycleOwner
         * @return 绑定的生命周期对象
         */
        LifecycleOwner getLifecycleOwner();

        /**
         * Starts the recorder (the player's or the pusher's).
         */
        void startRecord();

        /**
         * Stops the recorder.
         */
        void stopRecord();
    }
}
