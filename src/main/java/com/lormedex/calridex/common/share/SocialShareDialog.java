/*
 * Fragment sheet that creates one ShareManager on the first share tap and acts as its
 * ShareCallback. A tap marks the sheet as sharing, the outcome shows a toast, and onComplete
 * clears the flag and closes the sheet. The host activity forwards onActivityResult here while
 * isSharing is true, and the SDK is released when the fragment is destroyed.
 */
package com.lormedex.calridex.common.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveMiniAppBean;

import tv.zenlemex.core.util.AppUtil;

/**
 * The share sheet of a room: WeChat, Moments, Weibo, QQ and Qzone through ShareManager, and the
 * screen-record entry when the room allows it. A share that succeeds goes on to the caller's
 * ShareListener; the sheet closes when the share ends.
 */
public class SocialShareDialog extends DialogFragment implements ShareCallback {

    /** A share went out. */
    public interface ShareListener {
        void onShareSuccess();
    }

    private ShareEntity shareEntity;
    private LiveMiniAppBean miniAppBean;
    private boolean canRecord;
    private ShareManager shareManager;
    private boolean sharing;
    private ShareListener shareListener;
    private View.OnClickListener recordClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * @param isStartMiniApp offer the room's WeChat mini program with the link
     * @param canRecord      show the screen-record entry
     */
    public static SocialShareDialog newInstance(ShareEntity entity, LiveMiniAppBean miniAppBean,
                                                boolean isStartMiniApp, boolean canRecord) {
        SocialShareDialog dialog = new SocialShareDialog();
        dialog.shareEntity = entity;
        // When isStartMiniApp is false, the mini program is dropped here, so ShareManager receives
        // null.
        dialog.miniAppBean = isStartMiniApp ? miniAppBean : null;
        dialog.canRecord = canRecord;
        return dialog;
    }

    public void setOnShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setOnRecordClickListener(View.OnClickListener listener) {
        recordClickListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_social_share, container, false);
        // onShare() runs as an argument before the share call, so sharing is already true when the
        // SDK starts.
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(v -> manager().shareToWechat(onShare()));
        view.findViewById(R.id.tv_share_moments).setOnClickListener(v -> manager().shareToMoments(onShare()));
        view.findViewById(R.id.tv_share_weibo).setOnClickListener(v -> manager().shareToWeibo(onShare()));
        view.findViewById(R.id.tv_share_qq).setOnClickListener(v -> manager().shareToQQ(onShare()));
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(v -> manager().shareToQzone(onShare()));
        View record = view.findViewById(R.id.tv_share_record);
        // The entry is hidden when the room does not allow recording, but its listener is still
        // set.
        record.setVisibility(canRecord ? View.VISIBLE : View.GONE);
        record.setOnClickListener(v -> {
            // The sheet closes before the record listener runs, so the listener finds it already
            // dismissing.
            dismiss();
            if (recordClickListener != null) {
                recordClickListener.onClick(v);
            }
        });
        return view;
    }

    private ShareManager manager() {
        // Created lazily because requireActivity needs the fragment to be attached, and kept so
        // that later taps and onActivityResult reach the same instance.
        if (shareManager == null) {
            shareManager = new ShareManager(requireActivity(), shareEntity, miniAppBean);
        }
        return shareManager;
    }

    private ShareCallback onShare() {
        sharing = true;
        return this;
    }

    /** A share is under way: the platform's answer comes through the activity's result. */
    public boolean isSharing() {
        return sharing;
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives before any share tap has no manager to go to and only reaches the
        // base class.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart(int type) {
    }

    @Override
    public void onSuccess(int type) {
        // The toast comes first, then the listener; a cancel gets no toast at all.
        AppUtil.showToast(R.string.people_share_success);
        if (shareListener != null) {
            shareListener.onShareSuccess();
        }
    }

    @Override
    public void onError(int type, @Nullable Throwable throwable) {
        AppUtil.showToast(R.string.people_share_failed);
    }

    @Override
    public void onCancel(int type) {
    }

    @Override
    public void onComplete(int type) {
        // Cleared on every outcome, including a cancel, so isSharing is false once the SDK
        // answers.
        sharing = false;
        // The answer can come after the fragment was removed or after its state was saved, hence
        // the isAdded check and the state-loss dismiss.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, whether it follows a share, the record entry or the user
        // closing the sheet.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        // No manager exists if no share was tapped, so there is nothing to release.
        if (shareManager != null) {
            shareManager.release();
        }
        super.onDestroy();
    }
}
