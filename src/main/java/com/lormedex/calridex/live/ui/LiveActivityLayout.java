/*
 * Builds one vertical item per room activity, holding a logo, a progress line and a pair line, and
 * stores the activity's bean as the item's tag. Later updates find an item by activityId through
 * those tags, change its bean in place and redraw both lines, so the tags are the only store of
 * each activity's state. Children are read by position: 0 is the logo, 1 the progress and 2 the
 * pair.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;

import java.util.List;

import tv.zenlemex.core.util.AppUtil;

/**
 * 直播间活动区：每个活动一个图标，下面是进度（当前数/目标数，没有目标只显示当前数）和情侣活动的一对昵称。
 * 点图标交给 {@link OnItemClickListener}。
 */
public class LiveActivityLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LiveRoomActivityBean item);
    }

    private OnItemClickListener listener;

    public LiveActivityLayout(Context context) {
        this(context, null);
    }

    public LiveActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** One item per activity, in the given order. */
    public void setData(List<LiveRoomActivityBean> list) {
        // Each call starts over and drops the earlier items together with their beans.
        removeAllViews();
        for (LiveRoomActivityBean bean : list) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setTag(bean);
            ImageView logo = new ImageView(getContext());
            item.addView(logo, new LayoutParams(AppUtil.dpToPx(48), AppUtil.dpToPx(48)));
            ImageLoader.getInstance().loadImage(getContext(), logo, bean.logo);
            item.addView(new TextView(getContext()));
            TextView pair = new TextView(getContext());
            pair.setVisibility(GONE);
            item.addView(pair);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick((LiveRoomActivityBean) v.getTag());
                }
            });
            addView(item);
            // Runs after the text views are added, because showProgress and showPair read children
            // 1 and 2.
            showProgress(item, bean);
            showPair(item, bean.pairInfos);
        }
    }

    /** New progress (and pair) of one activity, from a gift. */
    public void updateActivity(LiveRoomActivityBean update) {
        LinearLayout item = find(update.activityId);
        if (item == null) {
            return;
        }
        LiveRoomActivityBean bean = (LiveRoomActivityBean) item.getTag();
        // An update with a count of 0 or less changes neither count nor target, so it can carry
        // only a new pair. For example, count 0 with pairInfos changes just the pair line.
        if (update.activityPropertyCount > 0) {
            bean.activityPropertyCount = update.activityPropertyCount;
            bean.targetNum = update.targetNum;
        }
        // A null pair in the update keeps the old pair.
        if (update.pairInfos != null) {
            bean.pairInfos = update.pairInfos;
        }
        showProgress(item, bean);
        showPair(item, bean.pairInfos);
    }

    public void setPairInfo(OnActivityPairInfo info) {
        if (info == null) {
            return;
        }
        LinearLayout item = find(info.activityId);
        if (item != null) {
            ((LiveRoomActivityBean) item.getTag()).pairInfos = info;
            showPair(item, info);
        }
    }

    public void reset() {
        removeAllViews();
        setVisibility(GONE);
    }

    private LinearLayout find(String activityId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry a LiveRoomActivityBean tag, as all items from setData do; the
            // first match wins.
            if (TextUtils.equals(((LiveRoomActivityBean) child.getTag()).activityId, activityId)) {
                return (LinearLayout) child;
            }
        }
        return null;
    }

    private void showProgress(LinearLayout item, LiveRoomActivityBean bean) {
        TextView progress = (TextView) item.getChildAt(1);
        // A negative target shows the bare count, such as "35"; otherwise the progress string gets
        // both numbers, such as 35 and 100.
        progress.setText(bean.targetNum < 0 ? String.valueOf(bean.activityPropertyCount)
                : getContext().getString(R.string.live_activity_progress, bean.activityPropertyCount, bean.targetNum));
    }

    private void showPair(LinearLayout item, OnActivityPairInfo info) {
        TextView pair = (TextView) item.getChildAt(2);
        if (info == null) {
            pair.setVisibility(GONE);
            return;
        }
        pair.setText(getContext().getString(R.string.live_activity_pair, info.nickname, info.pairNickname));
        pair.setVisibility(VISIBLE);
    }
}
