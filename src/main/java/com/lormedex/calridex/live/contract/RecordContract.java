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
     * The view calls these as the camera preview and the recording change state; isRecording
     * reports the presenter's current state.
     */
    interface RecordPresenter {
        /**
         * 摄像头预览开始
         */
        void onPreviewStart();
        /**
         * 录制开始
         */
        void onRecordStart();

        /**
         * 录制停止保存
         * @param recordResult 录制结果
         */
        void onRecordFinished(TXRecordCommon.TXRecordResult recordResult);

        /**
         * 录制暂停
         */
        void onRecordPause();

        /**
         * 录制重开
         */
        void onRecordResume();

        /**
         * 录制停止
         */
        void onRecordStop();

        /**
         * 录制取消
         */
        void onRecordCancel();

        /**
         * 摄像头预览停止
         */
        void onPreviewStop();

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
         * 设置美颜开关
         * @param open 美颜
         */
        void setBeautyEnabled(boolean open);

        /**
         * 设置闪光灯开关
         * @param torch 闪光灯
         */
        void setTorchOn(boolean torch);

        /**
         * 设置静音开关
         * @param muted 是否静音
         */
        void setMuted(boolean muted);

        /**
         * 获取目标的LifecycleOwner
         * @return 绑定的生命周期对象
         */
        LifecycleOwner getLifecycleOwner();

        /**
         * 展示View的加载Loading
         */
        void showLoading();

        /**
         * 隐藏View的加载Loading
         */
        void hideLoading();
    }
}
