/*
 * Shows what a recording produced, either a video or a snapshot, and offers sharing channels for
 * it. restoreArguments unpacks the parcelled RecordEventModel and builds the presenter. A video is
 * played and share info is requested. A snapshot is displayed, composed into a share bitmap, saved
 * to the gallery once storage permission is granted, and uploaded. Share buttons delegate to the
 * presenter. QZone and QQ first pass a storage permission request, and closing posts
 * RecordFailedEvent either directly or after a confirm dialog.
 */
package com.lormedex.calridex.live.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.ChannelUtils;
import com.lormedex.calridex.base.BaseMvpFragment;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.ManifestUtils;
import com.lormedex.calridex.library.bitmap.BitmapUtil;
import com.lormedex.calridex.library.bitmap.VersionUtils;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.contract.RecordShareContract;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.presenter.LiveRecordSharePresenter;
import com.lormedex.calridex.live.ui.SilentVideoPlayer;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;

/**
 * 录屏结果的分享页
 */
public class LiveShareRecordVideoFragment extends BaseMvpFragment
        implements View.OnClickListener, RecordShareContract.View {

    /**
     * Argument keys written by newInstance and read in restoreArguments.
     */
    private static final String KEY_RECORD_MODEL = "RECORD_MODEL";
    private static final String KEY_IS_HOST = "RECORD_IS_HOST";
    private static final String KEY_NICKNAME = "RECORD_NICKNAME";
    private static final String KEY_MID = "RECORD_MID";
    private static final String KEY_QR_LINK_URL = "RECORD_QR_LINK_URL";
    TextView shareTopText;
    SilentVideoPlayer videoPlayer;
    TextView sinaShareView;
    TextView qqShareView;
    ImageView snapView;
    /**
     * recordModel comes from the arguments. qrBitmap is built only for a snapshot that decodes,
     * and stays null for videos.
     */
    private RecordEventModel recordModel;
    private Bitmap qrBitmap;
    private LiveRecordSharePresenter presenter;

    /**
     * When qrLinkUrl is null or empty, a default link is built from SHARE_URL, the mid and
     * platform, package and version query values. For mid "42" that is SHARE_URL +
     * "/42?platform=android&packageId=…&version=…".
     */
    public static LiveShareRecordVideoFragment newInstance(@NonNull RecordEventModel model,
                                                           boolean isHost, String nickname, String mid, String qrLinkUrl) {
        LiveShareRecordVideoFragment fragmentInst = new LiveShareRecordVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_HOST, isHost);
        bundle.putParcelable(KEY_RECORD_MODEL, model);
        bundle.putString(KEY_NICKNAME, nickname);
        bundle.putString(KEY_MID, mid);
        if (TextUtils.isEmpty(qrLinkUrl)) {
            qrLinkUrl = ApiConstants.SHARE_URL + "/" + mid + "?platform=android&packageId=" + AppConstants.APPLICATION_ID + "&version=" + VersionUtils.getVersionName();
        }
        bundle.putString(KEY_QR_LINK_URL, qrLinkUrl);
        fragmentInst.setArguments(bundle);
        return fragmentInst;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_record_video;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected void initViews() {
        shareTopText = rootView.findViewById(R.id.tvShareTop);
        videoPlayer = rootView.findViewById(R.id.textureView);
        sinaShareView = rootView.findViewById(R.id.tvSina);
        snapView = rootView.findViewById(R.id.ivSnap);
        qqShareView = rootView.findViewById(R.id.tvQQ);
        if (ManifestUtils.getMetaDataInt("application_id") > 17) {
            sinaShareView.setVisibility(View.GONE);
        }
        final String channel = ChannelUtils.getChannel(context);
        // The channel is lower-cased before the substring test, so any casing matches. A null or
        // empty channel keeps the QQ button.
        if (!TextUtils.isEmpty(channel) && channel.toLowerCase().contains("oppo")) {
            qqShareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void restoreArguments(Bundle argument) {
        super.restoreArguments(argument);
        // videoPlayer, snapView and context are used below, so views must already be initialized
        // when this runs.
        recordModel = argument.getParcelable(KEY_RECORD_MODEL);
        boolean isHost = argument.getBoolean(KEY_IS_HOST, false);
        presenter = new LiveRecordSharePresenter(this, recordModel, context, isHost);
        if (recordModel.isVideo) {
            videoPlayer.play(recordModel.videoPath);
            presenter.requestShareInfo();
            snapView.setVisibility(View.GONE);
        } else {
            snapView.setVisibility(View.VISIBLE);
            // decodeFile gives null for an unreadable file. The early return then leaves an empty
            // snapshot view with no share bitmap, no save request and no upload.
            Bitmap bitmap = BitmapFactory.decodeFile(recordModel.bitmapPath);
            if(bitmap == null){
                return;
            }
            // Landscape images fit whole with CENTER_INSIDE. Portrait or square images fill with
            // CENTER_CROP. For example, 1280×720 fits inside while 720×1280 is cropped.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                snapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                snapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            snapView.setImageBitmap(bitmap);
            String mid = argument.getString(KEY_MID);
            String nickname = argument.getString(KEY_NICKNAME);
            String qrLinkUrl = argument.getString(KEY_QR_LINK_URL);
            // Built before requestSavePermission, which does nothing while qrBitmap is null.
            qrBitmap = BitmapUtil.createShareBitmap(context, recordModel.bitmapPath, nickname, mid, qrLinkUrl);
            // 请求保存权限
            requestSavePermission();
            // 上传截屏图
            presenter.uploadScreenshot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the presenter's busy flag, so a flag left set before the fragment
        // paused does not carry over.
        presenter.busy = false;
    }

    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.ivClose).setOnClickListener(this);
        rootView.findViewById(R.id.tvWechatCircle).setOnClickListener(this);
        rootView.findViewById(R.id.tvWechat).setOnClickListener(this);
        rootView.findViewById(R.id.tvQZone).setOnClickListener(this);
        rootView.findViewById(R.id.tvQQ).setOnClickListener(this);
        sinaShareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                onCloseClicked();
                break;
            case R.id.tvWechatCircle:
                shareToWechatCircle();
                break;
            case R.id.tvWechat:
                shareToWechat();
                break;
            case R.id.tvSina:
                shareToSina();
                break;
            case R.id.tvQZone:
                shareToQZone();
                break;
            case R.id.tvQQ:
                shareToQQ();
                break;
            default:
                break;
        }
    }

    void onCloseClicked() {
        // Once sharing has begun, closing posts failure without asking. Otherwise a dialog asks
        // first, and only its positive button closes.
        if (presenter.shareStarted) {
            EventBus.getDefault().post(new RecordFailedEvent());
        } else {
            new ConfirmDialog.Builder(context)
                    .setMessage(R.string.record_close_save_confirm)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_close_neg)
                    .setPositiveText(R.string.record_close_pos)
                    .setPositiveListener(LiveShareRecordVideoFragment::onCloseConfirmed)
                    .build()
                    .show();
        }
    }

    private static void onCloseConfirmed(View view) {
        EventBus.getDefault().post(new RecordFailedEvent());
    }

    void shareToWechatCircle() {
        presenter.shareToMoments();
    }

    void shareToWechat() {
        presenter.shareToWeChat();
    }

    void shareToSina() {
        presenter.shareToWeibo();
    }

    /**
     * QZone sharing waits for the storage group. Denial shows a toast and skips sharing.
     */
    void shareToQZone() {
        AndPermission.with(this)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                .onGranted(this::onQZonePermitted)
                .onDenied(LiveShareRecordVideoFragment::onQZoneDenied)
                .rationale(LiveShareRecordVideoFragment::onQZoneRationale)
                .start();
    }

    private void onQZonePermitted(List permissions) {
        presenter.shareToQzone();
    }

    private static void onQZoneDenied(List permissions) {
        AppUtil.showToastRes(R.string.qzone_share_need_permission);
    }

    /**
     * The rationale resumes the request immediately, without any explanation UI. The QQ and save
     * rationales do the same.
     */
    private static void onQZoneRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * Same permission flow as QZone, with a QQ-specific denial toast.
     */
    void shareToQQ() {
        AndPermission.with(this)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                .onGranted(this::onQQPermitted)
                .onDenied(LiveShareRecordVideoFragment::onQQDenied)
                .rationale(LiveShareRecordVideoFragment::onQQRationale)
                .start();
    }

    private void onQQPermitted(List permissions) {
        presenter.shareToQq();
    }

    private static void onQQDenied(List permissions) {
        AppUtil.showToastRes(R.string.qq_share_need_permission);
    }

    private static void onQQRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void saveQrToGallery(Bitmap bitmap) {
        BitmapUtil.saveToGallery(context, bitmap);
    }

    private void requestSavePermission() {
        // Copied to a local so the granted callback saves the bitmap that existed when permission
        // was requested.
        Bitmap bitmap = qrBitmap;
        if (bitmap == null) {
            return;
        }
        AndPermission.with(this)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                .onGranted(permissions -> onSavePermitted(bitmap, permissions))
                .onDenied(LiveShareRecordVideoFragment::onSaveDenied)
                .rationale(LiveShareRecordVideoFragment::onSaveRationale)
                .start();
    }

    private void onSavePermitted(Bitmap bitmap, List permissions) {
        // The top hint is shown only after permission is granted, alongside the gallery save.
        shareTopText.setVisibility(View.VISIBLE);
        saveQrToGallery(bitmap);
    }

    private static void onSaveDenied(List permissions) {
        AppUtil.showToastRes(R.string.record_save_without_permission);
    }

    private static void onSaveRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    @Override
    public Bitmap getRecordBitmap() {
        return qrBitmap;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
