/*
 * Pairs the recorded-video play screen with its presenter: the presenter drives deletion, and the
 * view shows loading, messages, paged lists and the deleted id.
 */
package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.social.model.http.PersonVideo;

import java.util.List;

/**
 * 录播播放页：删除视频、分页加载。
 */
public interface VideoPlayContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void showVideos(int page, List<PersonVideo> personVideos);

        void finishLoadMore();

        void onVideoDeleted(String videoId);
    }

    interface Presenter {
        void requestDeleteVideo(String videoId);
    }
}
