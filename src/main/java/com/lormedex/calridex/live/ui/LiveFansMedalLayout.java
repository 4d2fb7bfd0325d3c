/*
 * Lists the viewer's fans medals from a FansMedalListBean, one row per medal with a picture and a
 * wear or take-off button. The worn medal is found by matching data.currentMedal against each
 * medal's picture path, not its id. Every change (setData, updateMedalState, refreshMedal) updates
 * the held data and rebuilds all rows through fill. Requests go out through MedalCallback and room
 * entry through RouteCallback, and the room sets both.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.RouteCallback;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;

/**
 * The fans-medal panel under the room's input bar: the viewer's medals, the worn one marked. A
 * tap on a medal's button wears it (request type 1) or takes the worn one off (type 2) through
 * MedalCallback; the room answers with updateMedalState. A tap on a medal's picture enters that
 * anchor's room.
 */
public class LiveFansMedalLayout extends LinearLayout {

    /** What the panel asks of the room. */
    public interface MedalCallback {

        /** @param type 1 wear, 2 take off */
        void onFansMedalRequest(int type, String medalId);

        void showNoMedalTip();

        String getModeratorId();

        void onInputDismissed();
    }

    public static final int TYPE_ADORN = 1;
    public static final int TYPE_REMOVE = 2;

    private MedalCallback callback;
    private RouteCallback routeCallback;
    private FansMedalListBean data;
    private LinearLayout listLayout;
    private TextView tipText;

    public LiveFansMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_live_fans_medal, this, true);
        listLayout = findViewById(R.id.ll_medal_list);
        tipText = findViewById(R.id.tv_medal_tip);
        findViewById(R.id.tv_medal_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onInputDismissed();
            }
        });
    }

    public void setFansEmblemCallBack(MedalCallback callback) {
        this.callback = callback;
    }

    public void setLiveRouteService(RouteCallback routeCallback) {
        this.routeCallback = routeCallback;
    }

    public void setData(FansMedalListBean data) {
        this.data = data;
        fill();
    }

    /**
     * @param state 1 the medal is now worn, 2 it is taken off
     */
    public void updateMedalState(FansMedalBean medal, int state) {
        // Before setData, or after reset, there is nothing to change.
        if (data == null) {
            return;
        }
        // Only the worn picture changes and the list stays as it is; taking a medal off sets it to
        // null, so no row shows as worn.
        data.currentMedal = state == TYPE_ADORN ? medal.medalPic : null;
        fill();
    }

    /** The medal changed (a new picture, a new level): its row shows the new one. */
    public void refreshMedal(FansMedalBean medal) {
        if (data == null || data.list == null) {
            return;
        }
        for (int i = 0; i < data.list.size(); i++) {
            // Every entry with the same mid is replaced, then all rows are rebuilt.
            if (TextUtils.equals(data.list.get(i).mid, medal.mid)) {
                data.list.set(i, medal);
            }
        }
        fill();
    }

    public void reset() {
        data = null;
        listLayout.removeAllViews();
        tipText.setText("");
    }

    private void fill() {
        listLayout.removeAllViews();
        // An empty or missing list shows the no-medal text, asks the room for its tip and builds
        // no rows.
        if (data.list == null || data.list.isEmpty()) {
            tipText.setText(R.string.people_medal_none);
            if (callback != null) {
                callback.showNoMedalTip();
            }
            return;
        }
        tipText.setText(getContext().getString(R.string.people_medal_left, data.leftMedal));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (FansMedalBean medal : data.list) {
            View row = inflater.inflate(R.layout.item_live_fans_medal, listLayout, false);
            ImageView pic = row.findViewById(R.id.iv_medal_pic);
            // The picture path is appended to AppConfig's usermodel_base to form the image
            // address.
            ImageLoader.getInstance().loadImage(getContext(), pic, AppConfig.getInstance().usermodel_base + medal.medalPic);
            pic.setOnClickListener(v -> {
                // Needs both callbacks, and does nothing when the medal's mid equals
                // getModeratorId.
                if (routeCallback != null && callback != null && !TextUtils.equals(medal.mid, callback.getModeratorId())) {
                    routeCallback.enterRoomByRid(medal.mid);
                }
            });
            // A medal counts as worn when its picture string equals currentMedal.
            boolean worn = !TextUtils.isEmpty(data.currentMedal) && data.currentMedal.equals(medal.medalPic);
            TextView button = row.findViewById(R.id.tv_medal_action);
            button.setText(worn ? R.string.people_medal_take_off : R.string.people_medal_wear);
            // worn is captured when the row is built. The button asks for TYPE_REMOVE on the worn
            // medal and TYPE_ADORN on the rest, and the row changes only after the room calls
            // updateMedalState.
            button.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onFansMedalRequest(worn ? TYPE_REMOVE : TYPE_ADORN, medal.mid);
                }
            });
            listLayout.addView(row);
        }
    }
}
