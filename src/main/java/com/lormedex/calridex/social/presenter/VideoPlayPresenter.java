/*
 * Sends a delete request through UserApi and maps its outcome onto the view. Loading shows before
 * the call and hides on either result, and only success reports the id back.
 */
package com.lormedex.calridex.social.presenter;

import com.lormedex.calridex.social.contract.VideoPlayContract;
import com.lormedex.calridex.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;

import tv.zenlemex.core.network.response.BaseResponse;

/**
 * 录播播放页的 Presenter：删除视频，成功后交给视图的 onVideoDeleted。
 */
public class VideoPlayPresenter implements VideoPlayContract.Presenter {

    private final VideoPlayContract.View view;

    public VideoPlayPresenter(VideoPlayContract.View view) {
        this.view = view;
        // The view gets its presenter as soon as this is constructed.
        view.setPresenter(this);
    }

    @Override
    public void requestDeleteVideo(String videoId) {
        view.showLoading();
        UserApi.getInstance().deleteVideo(videoId)
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        view.hideLoading();
                        // The response body is not inspected: any onNext counts as deleted, and
                        // the captured videoId is passed back.
                        view.onVideoDeleted(videoId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }
}
