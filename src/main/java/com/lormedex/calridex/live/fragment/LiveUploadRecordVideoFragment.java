/*
 * Publishes a screen-recorded clip. Tapping upload runs a chain: fetchVideoUploadSign gets a
 * signature for mid, TXUGCPublish uploads the video and cover files with it and reports progress,
 * and notifyVideoUploaded tells the server the video id and urls. Only when that last call
 * succeeds are the urls and id written into the record model and RecordSavedEvent posted. Any
 * failing step calls onUploadFailed, which re-enables the button; closing posts RecordFailedEvent.
 * The uploading flag and the disabled button keep a second tap from starting a parallel upload.
 */
package com.lormedex.calridex.live.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpFragment;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.RecordSavedEvent;
import com.lormedex.calridex.live.model.OVOVideoUploadModel;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;
import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppUtil;

/**
 * 录屏第二页：预览录好的视频封面，点发布后上传（取上传签名 → 上传视频和封面到点播 → 通知服务端），
 * 完成后发出 {@link RecordSavedEvent}（带上传地址和 code），直播间随后打开分享页。关闭则放弃这段录屏。
 */
public class LiveUploadRecordVideoFragment extends BaseMvpFragment
        implements View.OnClickListener, TXUGCPublishTypeDef.ITXVideoPublishListener {

    private static final String KEY_RECORD_MODEL = "RECORD_MODEL";
    private static final String KEY_MID = "RECORD_MID";
    private static final String KEY_LANDSCAPE = "RECORD_LANDSCAPE";

    ImageView coverView;
    TextView stateText;
    TextView uploadView;
    private RecordEventModel recordModel;
    private String mid;
    /**
     * True from the tap until a failure and never cleared after success, so the button stays
     * disabled once the clip is saved.
     */
    private boolean uploading;

    /**
     * @param mid       the anchor of the room, whose clip this is
     * @param landscape a landscape room's cover is shown whole, a portrait one's fills the page
     */
    public static LiveUploadRecordVideoFragment newInstance(@NonNull RecordEventModel model, String mid, boolean landscape) {
        LiveUploadRecordVideoFragment fragmentInst = new LiveUploadRecordVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RECORD_MODEL, model);
        bundle.putString(KEY_MID, mid);
        bundle.putBoolean(KEY_LANDSCAPE, landscape);
        fragmentInst.setArguments(bundle);
        return fragmentInst;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_record_video;
    }

    @Override
    protected void initViews() {
        coverView = rootView.findViewById(R.id.ivUploadCover);
        stateText = rootView.findViewById(R.id.tvUploadState);
        uploadView = rootView.findViewById(R.id.tvUpload);
    }

    @Override
    protected void restoreArguments(Bundle argument) {
        recordModel = argument.getParcelable(KEY_RECORD_MODEL);
        mid = argument.getString(KEY_MID);
        // coverView is used here, so initViews must already have run.
        coverView.setScaleType(argument.getBoolean(KEY_LANDSCAPE)
                ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        // decodeFile gives null for a missing or unreadable file, and the cover is then left
        // empty.
        Bitmap cover = BitmapFactory.decodeFile(recordModel.coverPath);
        if (cover != null) {
            coverView.setImageBitmap(cover);
        }
    }

    @Override
    protected void bindListeners() {
        uploadView.setOnClickListener(this);
        rootView.findViewById(R.id.ivUploadClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvUpload) {
            if (!uploading) {
                startUpload();
            }
        } else if (v.getId() == R.id.ivUploadClose) {
            // Posted even while an upload is running; this page does not cancel the upload itself.
            EventBus.getDefault().post(new RecordFailedEvent());
        }
    }

    private void startUpload() {
        setUploading(true);
        stateText.setText(R.string.record_upload_preparing);
        UserApi.getInstance().fetchVideoUploadSign(mid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<OVOVideoUploadModel>() {
                    @Override
                    public void onNext(OVOVideoUploadModel sign) {
                        publish(sign);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base observer's own error handling, the page shows the failure
                        // text without a toast.
                        onUploadFailed(null);
                    }
                });
    }

    private void publish(OVOVideoUploadModel sign) {
        // A new publisher is made for each attempt and reports through this fragment's progress
        // and completion callbacks.
        TXUGCPublish publisher = new TXUGCPublish(context, mid);
        publisher.setListener(this);
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = sign.signature;
        param.videoPath = recordModel.videoPath;
        param.coverPath = recordModel.coverPath;
        // A nonzero return is treated as an upload that never started, so the failure is shown at
        // once instead of waiting for a completion callback.
        if (publisher.publishVideo(param) != 0) {
            onUploadFailed(null);
        }
    }

    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // totalBytes > 0 prevents division by zero, and isAdded keeps getString from running on a
        // detached fragment; for example, 512000 of 2048000 bytes shows 25.
        if (isAdded() && totalBytes > 0) {
            stateText.setText(getString(R.string.record_uploading, (int) (uploadBytes * 100 / totalBytes)));
        }
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        // The upload may finish after the page is gone; nothing is then shown or sent.
        if (!isAdded()) {
            return;
        }
        if (result.retCode != 0) {
            // The publisher's descMsg is passed on so that it appears as a toast.
            onUploadFailed(result.descMsg);
            return;
        }
        UserApi.getInstance().notifyVideoUploaded(mid, result.videoId, result.videoURL, result.coverURL)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The model from the arguments is filled in place and carried by the event
                        // to whoever receives RecordSavedEvent.
                        recordModel.uploadVideoUrl = result.videoURL;
                        recordModel.uploadCoverUrl = result.coverURL;
                        recordModel.code = result.videoId;
                        EventBus.getDefault().post(new RecordSavedEvent(recordModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onUploadFailed(null);
                    }
                });
    }

    /** The upload can be tried again; message (if any) is shown as well. */
    private void onUploadFailed(String message) {
        setUploading(false);
        stateText.setText(R.string.record_upload_failure);
        if (message != null) {
            AppUtil.showToast(message);
        }
    }

    private void setUploading(boolean uploading) {
        this.uploading = uploading;
        // The button's enabled state follows the flag, so both of them guard against repeated
        // taps.
        uploadView.setEnabled(!uploading);
    }
}
