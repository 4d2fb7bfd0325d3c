/*
 * Plays a vertical, page-snapping list of videos, where a drag or fling moves one video at a time
 * and each page plays its own video. The caller's list arrives through the intent. When it holds
 * more than one video, it is copied three times so that paging can appear to loop, and
 * extendLoopAt grows the list by one more copy when paging nears either end. The scroll listener,
 * the snap helper and the lifecycle callbacks share the binder's current holder to decide which
 * video plays, pauses or stops. Download, share and delete actions from the list come back through
 * the listener methods, and deletion ends the screen with a result.
 */
package com.lormedex.calridex.live.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.live.api.VideoDownloadManager;
import com.lormedex.calridex.live.contract.RecordShareContract;
import com.lormedex.calridex.live.itembinder.VideoPlayListBinder;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.presenter.LiveRecordSharePresenter;
import com.lormedex.calridex.social.contract.VideoPlayContract;
import com.lormedex.calridex.social.dialog.VideoShareDialog;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tuhao.lulu.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.NetworkUtil;

@Route(path = "/activities/VideoPlayActivity")
public class VideoPlayActivity extends BaseMvpActivity implements  VideoDownloadManager.DownloadCallback, RecordShareContract.View, VideoPlayListBinder.OnVideoActionListener, VideoPlayContract.View {

    /**
     * Result code and extra value set by onVideoDeleted; it is also stored under RESULT_CODE_KEY
     * in the result intent.
     */
    public static final int RESULT_VIDEO_DELETED = 100;
    public static final String RESULT_VIDEO_ID = "result_video_id";
    public static final String RESULT_CODE_KEY = "result_code";
    private static final String TAG = "VideoPlayActivity";
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private VideoPlayListBinder binder;
    private PagerSnapHelper snapHelper;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /*传递进来的intent*/
    private String uid;
    /**
     * The adapter's backing list. With more than one video it holds repeated copies of the same
     * PersonVideo objects, so a field change on one copy shows in all of them.
     */
    private ArrayList<PersonVideo> videos;
    private int listPage;
    /**
     * Adapter position in the expanded list, not the index into the caller's list.
     */
    private int currentPosition;

    private int touchDeltaY;
    private float touchStartY;

    private VideoShareDialog shareDialog;
    private AlertDialog deleteDialog;

    private LiveRecordSharePresenter sharePresenter;
    /**
     * Length of one copy of the caller's list, which is the block size that extendLoopAt adds.
     */
    private int originalSize;
    private boolean hasMoreData = true;
    private boolean fromMy;
    /**
     * Set by onRestart and cleared by onResume, so playback is resumed only when the activity
     * comes back from being stopped.
     */
    private boolean restarted;
    /**
     * Receives the delete request; it holds whatever presenter was last passed to setPresenter.
     */
    private VideoPlayContract.Presenter deletePresenter;

    /**
     * Opens the player for another user's videos. A null or empty list launches nothing, and uid
     * is added only when it is non-empty, so readIntentExtras then reads null for it.
     */
    public static void startFromOthers(Activity activity, String uid, int currentPosition, int listPage, int requestCode, ArrayList<PersonVideo> videoList) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("extra_uid", uid);
        }
        if (videoList != null) {
            intent.putExtra("extra_videos", videoList);
        }
        intent.putExtra("extra_from_my", false);
        intent.putExtra("extra_list_page", listPage);
        intent.putExtra("extra_current_position", currentPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startFromOthers except that extra_from_my is true, which readIntentExtras passes to
     * the binder.
     */
    public static void startFromMy(Activity activity, String uid, int currentPosition, int listPage, int requestCode, ArrayList<PersonVideo> videoList) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("extra_uid", uid);
        }
        if (videoList != null) {
            intent.putExtra("extra_videos", videoList);
        }
        intent.putExtra("extra_list_page", listPage);
        intent.putExtra("extra_current_position", currentPosition);
        intent.putExtra("extra_from_my", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Missing extras fall back to page 1, position 0 and fromMy false.
        uid = getIntent().getStringExtra("extra_uid");
        videos = getIntent().getParcelableArrayListExtra("extra_videos");
        listPage = getIntent().getIntExtra("extra_list_page", 1);
        currentPosition = getIntent().getIntExtra("extra_current_position", 0);
        fromMy = getIntent().getBooleanExtra("extra_from_my", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    public void close() {
        finish();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recycler_video_list);
        refreshLayout = findViewById(R.id.refresh_layout_video);
        // Fling snapping goes through this override. It stops the old video as soon as a different
        // target page is chosen, and it extends the loop before the scroll settles so that the
        // target never lands on the last item.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                Logger.log(TAG, "findTargetSnapPosition current page :" + position);
                if (position != binder.getCurrentPosition() && binder.getCurrentHolder() != null) {
                    binder.getCurrentHolder().stopPlay();
                }
                extendLoopAt(position);
                return position;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        adapter = new MultiTypeAdapter();
        binder = new VideoPlayListBinder(this);
        adapter.register(PersonVideo.class, binder);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // This presenter handles only sharing. Deletion uses deletePresenter.
        sharePresenter = new LiveRecordSharePresenter(this, null, this, false);
        binder.setOnVideoActionListener(this);
        binder.setFromMy(fromMy);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        // 关闭条目变化动画
        try {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (videos != null) {
            originalSize = videos.size();
            // Looping needs at least two videos. A single video is shown as-is, and the touch
            // listener then handles upward drags.
            if (originalSize > 1) {
                // 复制三份数据，用于循环滑动
                ArrayList<PersonVideo> tempList = new ArrayList<>();
                tempList.addAll(videos);
                tempList.addAll(videos);
                tempList.addAll(videos);
                videos = tempList;
                adapter.setItems(videos);
                // The index is moved into the middle copy so the user can page both up and down.
                // Example: with 3 videos and an incoming position of 2, the list becomes 9 items
                // and the position becomes 5, the same video in the second copy.
                if (currentPosition > 0 && currentPosition < videos.size()) {
                    currentPosition += originalSize;
                    recyclerView.scrollToPosition(currentPosition);
                    binder.setCurrentPosition(currentPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    // Position 0, or a position out of range, starts at the first video of the
                    // middle copy. Example: with 3 videos this is position 3.
                    currentPosition = originalSize;
                    recyclerView.scrollToPosition(currentPosition);
                    binder.setCurrentPosition(currentPosition);
                    adapter.notifyDataSetChanged();
                }
                // Checked once at start-up, so that a start position next to either end already
                // has room to page.
                extendLoopAt(currentPosition);
            } else {
                currentPosition = 0;
                adapter.setItems(videos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        /*找到当前position*/
                        Logger.log(TAG, "onScrollStateChanged SCROLL_STATE_IDLE");
                        // Once scrolling stops, the snapped child is the page that should play.
                        // Its adapter position becomes the current position, even when the same
                        // holder keeps playing.
                        View snapView = snapHelper.findSnapView(layoutManager);
                        currentPosition = recyclerView.getChildAdapterPosition(snapView);
                        binder.setCurrentPosition(currentPosition);
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
                        if (holder != null && holder instanceof VideoPlayListBinder.VideoPlayListHolder) {
                            // Settling back on the page that is already playing leaves it running
                            // rather than restarting it.
                            if (binder.getCurrentHolder() != null && binder.getCurrentHolder() == holder) {
                                return;
                            }
                            if (binder.getCurrentHolder() != null) {
                                binder.getCurrentHolder().stopPlay();
                            }
                            VideoPlayListBinder.VideoPlayListHolder vh = (VideoPlayListBinder.VideoPlayListHolder) holder;
                            vh.startPlay();
                            binder.setCurrentHolder(vh);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A list of one video never scrolls, so a long upward drag shows a "no more" toast
                // instead. The counter holds how far the finger has moved up since DOWN, where it
                // is reset, and is checked against 100 dp on UP.
                if (videos != null && videos.size() == 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDeltaY = 0;
                        touchStartY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        touchDeltaY = (int) (touchStartY - event.getY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (touchDeltaY > DensityUtil.dp2px(100.0F)) {
                            AppUtil.showToastById(com.lormedex.calridex.R.string.video_list_no_more);
                        }
                    }
                }
                return false;
            }
        });
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        /*注册下载回调*/
        VideoDownloadManager.getInstance().setCallback(this);
        findViewById(R.id.ivLeftImage).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        close();
    }

    /**
     * 在recyclerView添加到循环节点
     */
    private void extendLoopAt(int position) {
        if (videos == null || videos.size() <= 1) {
            return;
        }
        // Adds a copy of the first originalSize items at the end when the target is the
        // second-to-last item. Example: with 3 videos and 9 items, reaching position 7 grows the
        // list to 12 items.
        if (position == adapter.getItemCount() - 2) {
            videos.addAll(videos.subList(0, originalSize));
            adapter.setItems(videos);
            adapter.notifyDataSetChanged();
        } else if (position == 1) {
            videos.addAll(0, videos.subList(0, originalSize));
            adapter.setItems(videos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the binder the activity is gone, then unregisters the download callback so the
        // manager no longer calls into this activity.
        binder.setDestroyed(true);
        VideoDownloadManager.getInstance().clearCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (binder.getCurrentHolder() != null) {
            // Pauses on stop instead of stopping, so onResume can start the same holder again
            // after a restart.
            binder.getCurrentHolder().pausePlay(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after creation skips this block, so initial playback is not started
        // here.
        if (restarted) {
            if (binder.getCurrentHolder() != null) {
                binder.getCurrentHolder().startPlay();
            }
            restarted = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Guarded against a null binder in case finish runs before initViews has created it. This
        // also stops playback when onVideoDeleted ends the screen.
        if (binder != null && binder.getCurrentHolder() != null) {
            binder.getCurrentHolder().stopPlay();
        }
    }

    @Override
    protected void initPresenter() {
        // Creates the delete presenter. deleteVideo uses the presenter that setPresenter receives.
        new com.lormedex.calridex.social.presenter.VideoPlayPresenter(this);
    }

    @Override
    public void showDeleteConfirm(PersonVideo video) {
        ConfirmDialog deleteDialog = new ConfirmDialog.Builder(activity)
                .setMessage(com.lormedex.calridex.R.string.video_play_delete_video_confirm)
                .setGravity(Gravity.CENTER)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.delete)
                .setPositiveListener(v -> deleteVideo(video, v))
                .build();
        deleteDialog.show();
    }

    private void deleteVideo(PersonVideo video, View view) {
        deletePresenter.requestDeleteVideo(video.id);
    }

    @Override
    public void downloadVideo(PersonVideo personVideo) {
        // Checks the network before asking for storage permission. Without a connection, only a
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Status 1 is set before the download starts. refreshItem then redraws
                            // every copy of this video, and updateDownloadStatus later sets 2 on
                            // success or 0 on error.
                            personVideo.downLoadStatus = 1;
                            refreshItem(personVideo);
                            VideoDownloadManager.getInstance().startDownload(personVideo.url);
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    AppUtil.showToastById(com.lormedex.calridex.R.string.video_play_can_not_save_video);
                }
            }).start();
        } else {
            AppUtil.showToast(getString(R.string.video_play_net_inviable));
        }
    }

    @Override
    public void shareVideo(PersonVideo personVideo) {
        // One dialog is reused across shares, but its click listener is replaced each time, so a
        // click always uses the most recently chosen video.
        if (shareDialog == null) {
            shareDialog = new VideoShareDialog();
        }
        shareDialog.setOnShareClickListener(new VideoShareDialog.OnShareClickListener() {
            @Override
            public void onShareClick(int where) {
                RecordEventModel model = new RecordEventModel(personVideo.url, personVideo.cover, personVideo.code);
                sharePresenter.setRecordEvent(model);
                // The video counts as the anchor's own when its mid equals its recorderUid.
                sharePresenter.setAnchor(TextUtils.equals(personVideo.mid, personVideo.recorderUid));
                // Maps the dialog's target codes 1, 2, 5, 4 and 3 to the five share methods. Any
                // other code does nothing.
                if (where == 1) {
                    sharePresenter.shareToWeChat();
                } else if (where == 2) {
                    sharePresenter.shareToMoments();
                } else if (where == 5) {
                    sharePresenter.shareToQq();
                } else if (where == 4) {
                    sharePresenter.shareToQzone();
                } else if (where == 3) {
                    sharePresenter.shareToWeibo();
                }
            }
        });
        shareDialog.show(getSupportFragmentManager(), "VideoShareDialog");
    }

    @Override
    protected void onRetry() {
    }

    @Override
    public void showMessage(String msg) {
        AppUtil.showToast(msg);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void showVideos(int page, List<PersonVideo> personVideos) {
        // A null or empty page only marks that no more data exists and leaves the current list and
        // adapter unchanged.
        if (personVideos == null || personVideos.size() == 0) {
            hasMoreData = false;
            return;
        }
        // Page 1 replaces the whole list, which drops any loop copies. Later pages are appended to
        // the end.
        if (page == 1) {
            videos = (ArrayList<PersonVideo>) personVideos;
        } else {
            videos.addAll(personVideos);
        }

        adapter.setItems(videos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoDeleted(String videoId) {
        // Tells other screens through the event bus, then returns the deleted id to the caller in
        // a one-element list under RESULT_VIDEO_ID before closing.
        EventBus.getDefault().post(new VideoDeleteEvent(videoId));
        ArrayList<String> ids = new ArrayList<>();
        ids.add(videoId);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_VIDEO_ID, ids);
        intent.putExtra(RESULT_CODE_KEY, RESULT_VIDEO_DELETED);
        setResult(RESULT_VIDEO_DELETED, intent);
        finish();
    }

    @Override
    public void setPresenter(VideoPlayContract.Presenter presenter) {
        this.deletePresenter = presenter;
    }

    // region DownloadCallback

    @Override
    public void onSuccess(String filePath, String videoUrl) {
        updateDownloadStatus(videoUrl, true);
        AppUtil.showToastById(com.lormedex.calridex.R.string.video_play_download_success_toast);
    }

    @Override
    public void onError(String videoUrl, String msg) {
        updateDownloadStatus(videoUrl, false);
        AppUtil.showToast(msg);
    }

    /**
     * Matches items by url and updates every matching position, because with looping the same
     * video appears in several copies. An empty or null list does nothing.
     */
    private void updateDownloadStatus(String videoUrl, boolean success) {
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                if (TextUtils.equals(videos.get(i).url, videoUrl)) {
                    // Success sets 2 and failure sets 0, which takes the item back from the
                    // in-progress value 1 set by downloadVideo.
                    videos.get(i).downLoadStatus = success ? 2 : 0;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Redraws each position whose url matches, without changing the item's fields. It is used
     * after the status has already been set on the shared object.
     */
    private void refreshItem(PersonVideo personVideo) {
        if (personVideo != null && videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                if (TextUtils.equals(videos.get(i).url, personVideo.url)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    // endregion

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity itself is the lifecycle owner passed to the share presenter.
        return this;
    }

    @Override
    public Bitmap getRecordBitmap() {
        // Returns no bitmap, so sharing from this screen gets a null image.
        return null;
    }

}
