/*
 * Presents share targets as a DialogFragment. Every target row is wired through bind, which closes
 * the panel and reports the row's number; cancel only closes.
 */
package com.lormedex.calridex.social.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;

/**
 * 录播分享面板：选一个平台后关闭，并把平台交给监听者
 * （1 微信、2 朋友圈、3 微博、4 QQ 空间、5 QQ）。
 */
public class VideoShareDialog extends DialogFragment {

    /**
     * Kept only in this field; nothing here saves or restores it, so a recreated fragment starts
     * with none.
     */
    private OnShareClickListener listener;

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_share, container, false);
        bind(view, R.id.tv_video_share_wechat, 1);
        bind(view, R.id.tv_video_share_moments, 2);
        bind(view, R.id.tv_video_share_weibo, 3);
        bind(view, R.id.tv_video_share_qzone, 4);
        bind(view, R.id.tv_video_share_qq, 5);
        view.findViewById(R.id.tv_video_share_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * where is the platform number the listener receives. Dismissing first means the panel is
     * already closing when the listener runs, and with no listener a tap just closes it.
     */
    private void bind(View view, int id, int where) {
        view.findViewById(id).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onShareClick(where);
            }
        });
    }

    public interface OnShareClickListener {
        void onShareClick(int where);
    }
}
