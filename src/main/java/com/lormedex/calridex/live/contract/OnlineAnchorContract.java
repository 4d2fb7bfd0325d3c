package com.lormedex.calridex.live.contract;

import com.lormedex.calridex.base.BasePresenter;
import com.lormedex.calridex.base.BaseView;
import com.lormedex.calridex.listener.DataLoadListener;
import com.lormedex.calridex.listener.FollowStateListener;
import com.lormedex.calridex.listener.RoomInfoListener;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnlineAnchor;

import java.util.List;

public interface OnlineAnchorContract {

    interface OnlineAnchorPresenter extends BasePresenter {
        void loadRoomInfo(String anchorId);

        /**
         * Paged by page and pageSize; siteCode is passed through unchanged with the viewer id.
         */
        void loadOnlineAnchors(String viewerId, String siteCode, int page, int pageSize);

        void setFollowState(String anchorId, boolean follow);
    }

    /**
     * A single view takes room info, follow state and list loading callbacks, so it implements all
     * three listener interfaces.
     */
    interface OnlineAnchorView extends BaseView<OnlineAnchorPresenter>, RoomInfoListener, FollowStateListener, DataLoadListener {
        void showRoomInfo(LiveRoomInfoBean anchor);

        void showOnlineAnchors(List<OnlineAnchor> list);

        void showEmptyView();
    }
}
