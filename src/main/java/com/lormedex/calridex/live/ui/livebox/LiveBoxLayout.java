/*
 * Stacks one 40 dp icon per box vertically. Each icon is tagged with its LiveBoxBean, so find()
 * can match boxes by equals against the tags. Tapping an icon calls openBox with the stored anchor
 * and room ids. On success the icon is removed, a toast is shown and the listener is told to
 * refresh the package. Every open request's Disposable goes into one CompositeDisposable, which
 * release() and reset() clear, so the results of opens still pending after that are dropped.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gj.basemodule.image.ImageLoader;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.util.AppUtil;

/**
 * 直播间的宝箱：每个宝箱一个图标，点开（{@link LiveRoomApi#openBox}），开到的礼物进背包，
 * 于是通知 {@link OnGetBoxPackageGiftListener} 刷新背包。
 */
public class LiveBoxLayout extends LinearLayout {

    public interface OnGetBoxPackageGiftListener {
        void onGetBoxPackageGift();
    }

    /**
     * clear() rather than dispose() is used on this, so it keeps accepting requests after a reset.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Read by open() when a box is tapped, so setAnchorAndRoomId must be called before then.
     */
    private String anchorId;
    private String roomId;
    private OnGetBoxPackageGiftListener listener;

    public LiveBoxLayout(Context context) {
        this(context, null);
    }

    public LiveBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAnchorAndRoomId(String anchorId, String roomId) {
        this.anchorId = anchorId;
        this.roomId = roomId;
    }

    public void setOnGetBoxPackageGiftListener(OnGetBoxPackageGiftListener listener) {
        this.listener = listener;
    }

    /** Adds the boxes not shown yet. */
    public void addBoxes(List<LiveBoxBean> boxes) {
        if (boxes == null) {
            return;
        }
        for (LiveBoxBean box : boxes) {
            // A box that already has an icon (equal to one of the tags) is skipped, so an
            // overlapping list adds each box only once.
            if (find(box) != null) {
                continue;
            }
            ImageView icon = new ImageView(getContext());
            // The tag is the key for find() and the box that the click handler opens.
            icon.setTag(box);
            icon.setContentDescription(box.boxId);
            ImageLoader.getInstance().loadImage(getContext(), icon, box.pic);
            // Reads the box back from the tapped view's tag.
            icon.setOnClickListener(v -> open((LiveBoxBean) v.getTag()));
            addView(icon, new LayoutParams(AppUtil.dpToPx(40), AppUtil.dpToPx(40)));
        }
    }

    public void removeBoxes(List<LiveBoxBean> boxes) {
        if (boxes == null) {
            return;
        }
        for (LiveBoxBean box : boxes) {
            // Boxes that have no icon are passed over.
            View icon = find(box);
            if (icon != null) {
                removeView(icon);
            }
        }
    }

    public void clear() {
        removeAllViews();
    }

    /** Drops the requests still running. */
    public void release() {
        requests.clear();
    }

    /** Room switch: no boxes and no requests. */
    public void reset() {
        // Requests are dropped before the icons are removed, so no open still running can report a
        // gift for the old room.
        release();
        clear();
    }

    private void open(LiveBoxBean box) {
        LiveRoomApi.getInstance().openBox(anchorId, box.boxId, roomId)
                .subscribe(new ApiObserver<LiveOpenBoxBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered here so release() can drop this request.
                        requests.add(disposable);
                    }

                    @Override
                    public void onNext(LiveOpenBoxBean value) {
                        // Looked up again because the icon may already be gone, for example when
                        // removeBoxes or clear ran while the request was pending.
                        View icon = find(box);
                        if (icon != null) {
                            removeView(icon);
                        }
                        AppUtil.showToast(R.string.live_box_opened);
                        if (listener != null) {
                            listener.onGetBoxPackageGift();
                        }
                    }
                });
    }

    /**
     * Linear scan over the children. It returns the first child whose tag equals the box, or null.
     */
    private View find(LiveBoxBean box) {
        for (int i = 0; i < getChildCount(); i++) {
            if (box.equals(getChildAt(i).getTag())) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
