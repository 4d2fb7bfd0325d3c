/*
 * Pairs the medal page's view with its presenter. The view shows the list, hints and load states,
 * and hands out its lifecycle owner. The presenter loads pages and answers the wear, take-off and
 * wear-none actions raised by the list rows.
 */
package com.lormedex.calridex.fansmedal.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.base.BasePresenter;
import com.lormedex.calridex.base.BaseView;
import com.lormedex.calridex.fansmedal.binder.FansMedalItemBinder;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;

import java.util.List;

/**
 * 我的粉丝勋章页的 MVP 约定。
 */
public interface UserFansMedalContract {

    interface MedalView extends BaseView<Presenter> {

        void setPresenter(Presenter presenter);

        /** The list: a Boolean ("wear none" row, checked when no medal is worn), then the medals. */
        void showMedalList(List<Object> items);

        void showWearSuccessDialog();

        /** Hint: this medal is got again in room liveId. */
        void showGetMedalTip(String liveId);

        /** The presenter's requests end with this lifecycle. */
        LifecycleOwner getLifecycleOwner();

        /** Hint: the medal now worn. */
        void wearFansMedal(String medalName);

        /** Hint: no medal worn. */
        void showDontWearHint();

        void onItemChanged(int position);

        void onItemRemoved(int position);

        void stopRefreshing();

        void finishLoadMore();
    }

    interface Presenter extends BasePresenter {

        /** The first load. */
        void loadData();

        /** The first page again (refresh) or the next page. */
        void loadMedals(boolean refresh);

        /**
         * Gets the WearEvent as a row posted it, with the medal and whether it was worn at tap
         * time.
         */
        void wearMedal(FansMedalItemBinder.WearEvent event);

        void takeOffMedal(FansMedalBean medal);

        /** The "wear none" row was checked or unchecked. */
        void onNotWearSelected(boolean checked);
    }
}
