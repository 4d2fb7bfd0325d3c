/*
 * Drives the My Fan Medals list through one items list passed to the view: row 0 is a Boolean that
 * is true when no medal is worn, and every later row is a FansMedalBean. loadMedals fills or
 * extends the list page by page. wearMedal and takeOffMedal call the API and then flip isWear on
 * the rows in place, while setWorn keeps row 0 in step. Every request is bound to the view's
 * lifecycle through autoDispose.
 */
package com.lormedex.calridex.fansmedal.presenter;

import androidx.lifecycle.Lifecycle;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.binder.FansMedalItemBinder;
import com.lormedex.calridex.fansmedal.contract.UserFansMedalContract;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse;

/**
 * 我的粉丝勋章页的 Presenter：列表为"不佩戴"一行（Boolean）加上各页勋章；佩戴、取下后改动列表里的行并更新提示。
 */
public class UserFansMedalPresenter implements UserFansMedalContract.Presenter {

    private final UserFansMedalContract.MedalView view;
    /**
     * Row 0 is always the Boolean set by the last refresh or setWorn, and the rest are medals in
     * the order their pages arrived. Positions given to onItemChanged and onItemRemoved are
     * indexes into this list.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Last page that loaded successfully; a failed load-more leaves it unchanged, so the next
     * attempt asks for the same page again.
     */
    private int page;

    /**
     * Registers itself with the view at construction, so the view can call back before any load.
     */
    public UserFansMedalPresenter(UserFansMedalContract.MedalView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        loadMedals(true);
    }

    @Override
    public void loadMedals(boolean refresh) {
        // A refresh restarts at page 1, and load-more asks for the page after the last good one,
        // e.g. page 3 when page is 2.
        int next = refresh ? 1 : page + 1;
        FansMedalApi.getInstance().fetchMedals(next)
                .as(this.<List<FansMedalBean>>autoDispose())
                .subscribe(new ApiObserver<List<FansMedalBean>>() {
                    @Override
                    public void onNext(List<FansMedalBean> medals) {
                        // page moves only here, on success.
                        page = next;
                        if (refresh) {
                            items.clear();
                            // The header row is true when none of the freshly loaded medals has
                            // isWear set.
                            items.add(wornMedal(medals) == null);
                        }
                        items.addAll(medals);
                        view.showMedalList(items);
                        if (refresh) {
                            // Searches items, not medals; after a refresh both hold the same
                            // medals.
                            FansMedalBean worn = wornMedal(items);
                            if (worn != null) {
                                view.wearFansMedal(worn.medalName);
                            } else {
                                view.showDontWearHint();
                            }
                        }
                        // Ends whichever spinner started this request, on success and on error
                        // alike.
                        done(refresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiObserver's own error handling runs before the spinner is stopped.
                        super.onError(e);
                        done(refresh);
                    }
                });
    }

    private void done(boolean refresh) {
        if (refresh) {
            view.stopRefreshing();
        } else {
            view.finishLoadMore();
        }
    }

    @Override
    public void wearMedal(FansMedalItemBinder.WearEvent event) {
        FansMedalBean medal = event.medal;
        FansMedalApi.getInstance().wearMedal(medal.id)
                .as(this.<BaseResponse>autoDispose())
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // Clears the previously worn medal first, so at most one row has isWear
                        // set; each setWorn call also recomputes row 0.
                        FansMedalBean worn = wornMedal(items);
                        if (worn != null) {
                            setWorn(worn, false);
                        }
                        // setWorn finds the row with indexOf, which compares by identity because
                        // FansMedalBean doesn't override equals, so event.medal must be the object
                        // held in items.
                        setWorn(medal, true);
                        view.wearFansMedal(medal.medalName);
                        view.showWearSuccessDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // MEDAL_NOT_HELD means the user no longer owns this medal: its row is
                        // dropped, and the view gets the medal's liveId to show where to get it.
                        // Every other error falls through to the default handling.
                        if (e instanceof NetworkException
                                && ((NetworkException) e).getErrorCode() == FansMedalApi.MEDAL_NOT_HELD) {
                            // A medal's position is at least 1, since row 0 is the Boolean.
                            int position = items.indexOf(medal);
                            if (position >= 0) {
                                items.remove(position);
                                view.onItemRemoved(position);
                            }
                            view.showGetMedalTip(medal.liveId);
                            return;
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * Has no onError override: failures get ApiObserver's default handling and the list stays as
     * it was.
     */
    @Override
    public void takeOffMedal(FansMedalBean medal) {
        FansMedalApi.getInstance().takeOffMedal(medal.id)
                .as(this.<BaseResponse>autoDispose())
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        setWorn(medal, false);
                        view.showDontWearHint();
                    }
                });
    }

    @Override
    public void onNotWearSelected(boolean checked) {
        // If "wear none" is checked while a medal is worn, that medal is taken off. Checking it
        // with nothing worn also lands in the else branch, which only redraws row 0.
        FansMedalBean worn = wornMedal(items);
        if (checked && worn != null) {
            takeOffMedal(worn);
        } else if (!items.isEmpty()) {
            // Unchecking "wear none" wears nothing: the row shows the state as it is.
            view.onItemChanged(0);
        }
    }

    /** Marks the medal worn or not; the "wear none" row follows. */
    private void setWorn(FansMedalBean medal, boolean wear) {
        // The flag is set before row 0 is recomputed from it. The list must not be empty, or
        // set(0, ...) throws.
        medal.isWear = wear;
        view.onItemChanged(items.indexOf(medal));
        items.set(0, wornMedal(items) == null);
        view.onItemChanged(0);
    }

    /**
     * Returns the first FansMedalBean with isWear set and skips the Boolean header, so it works on
     * a page of medals as well as on items.
     */
    private static FansMedalBean wornMedal(List<?> list) {
        for (Object item : list) {
            if (item instanceof FansMedalBean && ((FansMedalBean) item).isWear) {
                return (FansMedalBean) item;
            }
        }
        return null;
    }

    /**
     * The subscription is disposed when the view's lifecycle owner reaches ON_DESTROY, so later
     * results no longer reach onNext or onError.
     */
    private <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY));
    }
}
