/*
 * Binds each PersonVideo to a full-page item with its own TXVodPlayer, and tracks which item
 * plays. The screen sets currentPosition as the user pages. The bind at that position stops the
 * previously current holder and starts the new one, so this binder keeps a single current holder.
 * Buttons forward to OnVideoActionListener. Recycling stops the player and clears currentHolder if
 * it was that holder. After setDestroyed(true), no bind starts playback.
 */
package com.lormedex.calridex.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.R;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 录播播放页的一页：全屏播放一个视频（封面垫底），带删除（仅自己的）、下载、分享按钮。
 * 绑定到当前位置的一页自动开始播放，成为当前页。
 */
public class VideoPlayListBinder extends ItemViewBinder<PersonVideo, VideoPlayListBinder.VideoPlayListHolder> {

    private final Context context;
    private OnVideoActionListener listener;
    private boolean fromMy;
    private boolean destroyed;
    /**
     * The adapter position that should play; the screen sets it, and onBindViewHolder compares it
     * with getPosition.
     */
    private int currentPosition;
    /**
     * The holder this binder last started, or null after that holder is recycled; the screen can
     * read or replace it through the accessors.
     */
    private VideoPlayListHolder currentHolder;

    public VideoPlayListBinder(Context context) {
        this.context = context;
    }

    public void setOnVideoActionListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    /** My own clips can be deleted. */
    public void setFromMy(boolean fromMy) {
        this.fromMy = fromMy;
    }

    /** Once the page is destroyed no page starts playing. */
    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public VideoPlayListHolder getCurrentHolder() {
        return currentHolder;
    }

    public void setCurrentHolder(VideoPlayListHolder currentHolder) {
        this.currentHolder = currentHolder;
    }

    @NonNull
    @Override
    protected VideoPlayListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoPlayListHolder(inflater.inflate(R.layout.item_video_play, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoPlayListHolder holder, @NonNull PersonVideo video) {
        // A reused holder that still carries another video is stopped first, so its old clip does
        // not keep playing under the new cover.
        if (holder.video != null && holder.video != video) {
            holder.stopPlay();
        }
        holder.video = video;
        // The cover is loaded on every bind; startPlay hides it and stopPlay shows it again.
        Glide.with(context).load(video.cover).into(holder.coverView);
        holder.deleteView.setVisibility(fromMy ? View.VISIBLE : View.GONE);
        // Status 2 shows the downloaded text, 1 the downloading text, and anything else the
        // download text.
        holder.downloadView.setText(video.downLoadStatus == 2 ? R.string.video_play_downloaded
                : video.downLoadStatus == 1 ? R.string.video_play_downloading : R.string.video_play_download);
        // The button is clickable only at status 0, so a running or finished download can't be
        // requested again from here.
        holder.downloadView.setEnabled(video.downLoadStatus == 0);
        // Each handler reads the listener at click time, so with no listener set a click does
        // nothing.
        holder.deleteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.showDeleteConfirm(video);
            }
        });
        holder.downloadView.setOnClickListener(v -> {
            if (listener != null) {
                listener.downloadVideo(video);
            }
        });
        holder.shareView.setOnClickListener(v -> {
            if (listener != null) {
                listener.shareVideo(video);
            }
        });
        // Playback starts only on the bind for the current page, and only if this holder isn't
        // already current. With currentPosition 3, binding position 3 stops the previous current
        // holder and plays 3; binding position 4 ahead of time leaves 4 idle.
        if (!destroyed && getPosition(holder) == currentPosition && currentHolder != holder) {
            if (currentHolder != null) {
                currentHolder.stopPlay();
            }
            currentHolder = holder;
            holder.startPlay();
        }
    }

    @Override
    protected void onViewRecycled(@NonNull VideoPlayListHolder holder) {
        // Stops the recycled holder so it does not keep playing off screen. Clearing currentHolder
        // lets a later bind at currentPosition start playback again.
        holder.stopPlay();
        if (currentHolder == holder) {
            currentHolder = null;
        }
    }

    /** What the buttons of a page ask the screen to do. */
    public interface OnVideoActionListener {
        void showDeleteConfirm(PersonVideo video);

        void downloadVideo(PersonVideo video);

        void shareVideo(PersonVideo video);
    }

    /**
     * Each holder owns one looping player tied to its video view. The player is created once and
     * reused for every video the holder is bound to.
     */
    public static class VideoPlayListHolder extends RecyclerView.ViewHolder {
        final TXCloudVideoView videoView;
        final ImageView coverView;
        final View deleteView;
        final TextView downloadView;
        final View shareView;
        final TXVodPlayer player;
        /**
         * The video last bound here; it is null before the first bind, and startPlay does nothing
         * then.
         */
        PersonVideo video;
        /**
         * True only after pausePlay(true); it makes startPlay resume instead of loading the url
         * again.
         */
        private boolean paused;

        VideoPlayListHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view_play);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            deleteView = itemView.findViewById(R.id.tv_video_delete);
            downloadView = itemView.findViewById(R.id.tv_video_download);
            shareView = itemView.findViewById(R.id.tv_video_share);
            player = new TXVodPlayer(itemView.getContext());
            player.setPlayerView(videoView);
            player.setLoop(true);
        }

        /** Plays the clip from the start, or goes on where pausePlay left it. */
        public void startPlay() {
            if (video == null) {
                return;
            }
            if (paused) {
                player.resume();
            } else {
                // Not paused: the clip starts from its url at the beginning.
                player.startPlay(video.url);
            }
            paused = false;
            coverView.setVisibility(View.GONE);
        }

        /** Pauses; keep true lets the next startPlay go on from here. */
        public void pausePlay(boolean keep) {
            player.pause();
            paused = keep;
        }

        public void stopPlay() {
            player.stopPlay(true);
            // Clearing paused makes the next startPlay load the url afresh instead of resuming.
            paused = false;
            coverView.setVisibility(View.VISIBLE);
        }

        public boolean isPlaying() {
            return player.isPlaying();
        }
    }
}
