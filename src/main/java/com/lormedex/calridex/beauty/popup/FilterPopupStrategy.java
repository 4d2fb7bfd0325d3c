/*
 * Adapts LiveBeautyPopup to the BeautyView interface. Each slider change first stores the new
 * level in UserInfoConfig and then sends the stored tx level to the pusher, while filter and
 * effect choices go straight to the pusher. show anchors the popup at the bottom of the activity's
 * content view.
 */
package com.lormedex.calridex.beauty.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;

import com.beauty.api.BeautyView;
import com.lormedex.calridex.live.ui.LiveBeautyPopup;
import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.rtmp.TXLivePusher;

public class FilterPopupStrategy implements BeautyView {

    public static final int MODE_NORMAL  = 0;
    public static final int MODE_ADVANCED = 1;

    private Activity activity;
    private LiveBeautyPopup popup;

    public FilterPopupStrategy(Activity activity, TXLivePusher livePusher, boolean advanced) {
        this.activity = activity;
        popup = new LiveBeautyPopup(activity, advanced);
        // The listener captures livePusher. The slider, filter and effect callbacks only update config
        // when it is null.
        popup.setListener(new LiveBeautyPopup.BeautyListener() {
            @Override
            public void onBeautyValueChanged(int type, int progress) {
                Log.v("LiveFilterPopWindow", "progress-->>==" + progress);
                // Any other type is ignored.
                switch (type) {
                    case LiveBeautyPopup.TYPE_BEAUTY:
                        // The update must run before the pusher call, which reads the tx field it
                        // produces rather than the raw progress.
                        UserInfoConfig.getInstance().updateBeautyLevel(progress);
                        if (livePusher != null)
                            livePusher.setBeautyFilter(0, UserInfoConfig.getInstance().txBeautyLevel, UserInfoConfig.getInstance().txWhiteLevel, 1);
                        break;
                    case LiveBeautyPopup.TYPE_WHITE:
                        UserInfoConfig.getInstance().updateWhiteLevel(progress);
                        if (livePusher != null)
                            livePusher.setBeautyFilter(0, UserInfoConfig.getInstance().txBeautyLevel, UserInfoConfig.getInstance().txWhiteLevel, 1);
                        break;
                    case LiveBeautyPopup.TYPE_BIG_EYE:
                        UserInfoConfig.getInstance().updateBigEyeLevel(progress);
                        if (livePusher != null)
                            livePusher.setEyeScaleLevel((int) UserInfoConfig.getInstance().txBigEyeLevel);
                        break;
                    case LiveBeautyPopup.TYPE_FACE:
                        UserInfoConfig.getInstance().updateFaceLevel(progress);
                        if (livePusher != null)
                            livePusher.setFaceVLevel((int) UserInfoConfig.getInstance().txFaceLevel);
                        break;
                }
            }

            @Override
            public void onFilterSelected(Bitmap filterBitmap) {
                if (livePusher != null)
                    livePusher.setFilter(filterBitmap);
            }

            @Override
            public void onEffectSelected(String effect) {
                if (livePusher != null) {
                    livePusher.setMotionTmpl(effect);
                }
            }
        });
    }

    @Override
    public void show(boolean showBeautyUI) {
        // This needs the activity's window to exist; BOTTOM gravity with offsets 0,0 places the
        // popup at the bottom of the content view.
        popup.showAtLocation((android.view.View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }
}
