/*
 * Applies the Tencent pusher's built-in beauty settings from UserInfoConfig and shows a popup to
 * adjust them, while the other BeautyStrategy hooks do nothing here. The advanced flag adds eye
 * and face levels when injecting into the pusher and is also passed on to the popup.
 */
package com.lormedex.calridex.beauty;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.beauty.api.BeautyStrategy;
import com.beauty.api.BeautyView;
import com.lormedex.calridex.beauty.popup.FilterPopupStrategy;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

public class BasicBeautyStrategy implements BeautyStrategy {

    /**
     * Created once, on the first showNormalLiveUI call with a non-null activity, and then reused;
     * the pusher passed on that first call is the one the popup keeps using.
     */
    private BeautyView filterView;
    @Nullable
    private Activity activity;
    private boolean advanced;

    public BasicBeautyStrategy(@Nullable Activity activity, boolean advanced) {
        this.activity = activity;
        this.advanced = advanced;
    }

    @Override
    public void setupRender(Context ctx) {

    }

    @Override
    public void initRender(Context ctx) {

    }

    @Override
    public void restoreBeautyConfig(boolean luxurySelected, boolean needsInit) {

    }

    @Override
    public void updateBeautyEffectData(List<LiveBeautyEffect> items) {

    }

    @Override
    public void showNormalLiveUI(TXLivePusher livePusher, FragmentManager fragmentManager) {
        if (filterView == null) {
            if (activity != null) {
                filterView = new FilterPopupStrategy(activity, livePusher, advanced);
            }
        }
        if (filterView != null) {
            filterView.show(false);
        }
    }

    @Override
    public void injectToPushSDK(TXLivePusher livePusher) {
        if (livePusher == null) {
            // A null pusher is skipped, and the stored levels stay untouched.
            return;
        }
        // This is the same call the popup makes for its beauty and white sliders, so injected and
        // live-adjusted values match.
        livePusher.setBeautyFilter(0, UserInfoConfig.getInstance().txBeautyLevel, UserInfoConfig.getInstance().txWhiteLevel, 1);
        if (advanced) {
            livePusher.setEyeScaleLevel((int) UserInfoConfig.getInstance().txBigEyeLevel);
            livePusher.setFaceVLevel((int) UserInfoConfig.getInstance().txFaceLevel);
        }
    }

    @Override
    public void onVideoQualityChange() {

    }
}
