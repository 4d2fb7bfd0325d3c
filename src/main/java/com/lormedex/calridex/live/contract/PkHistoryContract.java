package com.lormedex.calridex.live.contract;

import com.lormedex.calridex.base.BasePresenter;
import com.lormedex.calridex.base.BaseView;
import com.lormedex.calridex.listener.DataLoadListener;
import com.lormedex.calridex.live.model.LivePKHistory;

import java.util.List;

public interface PkHistoryContract {

    interface PkHistoryPresenter extends BasePresenter {
        /**
         * Page and pageSize are passed through unchanged to select which slice of PK history to
         * load.
         */
        void loadPkHistory(String viewerId, String anchorId, int page, int pageSize);
    }

    /**
     * Besides showPkHistory and showEmptyView, the view also receives load progress and failure
     * through DataLoadListener.
     */
    interface PkHistoryView extends BaseView<PkHistoryPresenter>, DataLoadListener {
        void showPkHistory(List<LivePKHistory> list);

        void showEmptyView();
    }
}
