/*
 * Reads the user id from the launching intent, shows it, and loads that user's first page of
 * videos. It asks for the own-list or the other-user list depending on whether the id matches the
 * signed-in user. Each video becomes a square cover image, and a tap opens VideoPlayActivity at
 * that position with the whole list, through the own or the other entry point. The request is tied
 * to this activity's lifecycle through AutoDispose. A RESULT_VIDEO_DELETED result from the player
 * reloads the list from scratch.
 */
package com.lormedex.calridex.onevone.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.live.activities.VideoPlayActivity;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页，extra USER_ID 为用户 id；列出该用户的录播视频（第一页），点一个进入播放页。
 * 自己的主页进入的播放页可以删除视频，删除后重新加载列表。
 */
public class OVOOtherActivity extends BaseFragmentActivity {

    /**
     * Passed to the player and checked in onActivityResult, so only this player's result triggers
     * a reload.
     */
    private static final int REQUEST_PLAY = 1;
    /** videoList's entryType: the owner's own list, or another user's. */
    private static final int ENTRY_MY = 1;
    private static final int ENTRY_OTHER = 2;

    private String userId;
    private LinearLayout videosLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ovo_other;
    }

    @Override
    protected void initViews() {
        TextView userIdView = findViewById(R.id.tv_user_id);
        // Null when the extra is missing; isMine() is then false.
        userId = getIntent().getStringExtra("USER_ID");
        userIdView.setText(userId);
        videosLayout = findViewById(R.id.ll_user_videos);
        loadVideos();
    }

    private boolean isMine() {
        // Compares with userId first, so a missing extra gives false instead of throwing. It is
        // checked again on every call.
        return userId != null && userId.equals(UserInfoConfig.getInstance().id);
    }

    private void loadVideos() {
        // Always asks for page 1; no further pages are loaded.
        UserApi.getInstance().fetchUserVideos(1, userId, isMine() ? ENTRY_MY : ENTRY_OTHER)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<List<PersonVideo>>() {
                    @Override
                    public void onNext(List<PersonVideo> videos) {
                        // Copied into an ArrayList because openVideo passes an ArrayList to
                        // VideoPlayActivity.
                        showVideos(new ArrayList<>(videos));
                    }
                });
    }

    private void showVideos(ArrayList<PersonVideo> videos) {
        // Cleared first so a reload after a deletion replaces the covers instead of adding to
        // them.
        videosLayout.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.user_video_cover_size);
        for (int i = 0; i < videos.size(); i++) {
            ImageView cover = new ImageView(this);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setContentDescription(getString(R.string.user_videos_title));
            Glide.with(this).load(videos.get(i).cover).into(cover);
            // Each cover captures its own index. The third cover always opens position 2 of this
            // same list.
            final int position = i;
            cover.setOnClickListener(v -> openVideo(videos, position));
            videosLayout.addView(cover, new ViewGroup.LayoutParams(size, size));
        }
    }

    private void openVideo(ArrayList<PersonVideo> videos, int position) {
        if (isMine()) {
            VideoPlayActivity.startFromMy(this, userId, position, 1, REQUEST_PLAY, videos);
        } else {
            VideoPlayActivity.startFromOthers(this, userId, position, 1, REQUEST_PLAY, videos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the shown list as it is.
        if (requestCode == REQUEST_PLAY && resultCode == VideoPlayActivity.RESULT_VIDEO_DELETED) {
            loadVideos();
        }
    }
}
