/*
 * Implements BeautyStrategy by delegating render setup, the push SDK hookup and config restore to
 * one FaceUBeautyRender, and by lazily creating a FaceUBeautyPresenter for the settings UI. The
 * render object exists only when the strategy is constructed with isTencent true, and
 * restoreBeautyConfig is skipped when that flag is false. The expected order is initRender,
 * setupRender, then injectToPushSDK or showNormalLiveUI.
 */
package com.faceunity.api;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.beauty.api.BeautyStrategy;
import com.live.beauty.LiveBeautyUI;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

@Keep
public class FaceUBeautyStrategy implements BeautyStrategy{
    private boolean mIsTencent;
    private FaceUBeautyRender mTencentRender;
    private LiveBeautyUI mNormalLiveUI;

    public FaceUBeautyStrategy(boolean isTencent){
        mIsTencent = isTencent;
        if(mIsTencent){
            mTencentRender = new FaceUBeautyRender();
        }
    }

    @Override
    public void initRender(Context context){
        mTencentRender.initRender(context);
    }

    @Override
    public void setupRender(Context context){
        mTencentRender.setupRender(context);
    }

    @Override
    public void injectToPushSDK(TXLivePusher pusher){
        mTencentRender.injectToPushSDK(pusher);
    }

    @Override
    public void restoreBeautyConfig(boolean luxurySelected,boolean needsInit) {
        if(mIsTencent) {
            mTencentRender.restoreBeautyConfig(luxurySelected,needsInit);
        }
    }

    @Override
    public void showNormalLiveUI(TXLivePusher pusher,FragmentManager fm){
        if(mNormalLiveUI == null){
            // The presenter keeps the renderer it gets at first creation, so setupRender must run
            // before the first call; the pusher argument is not used.
            mNormalLiveUI = new FaceUBeautyPresenter(fm,mTencentRender.getRender());
        }
        mNormalLiveUI.setVisible(false);
    }

    @Override
    public void updateBeautyEffectData(List<LiveBeautyEffect> list)  {
        // Effect data and quality changes are dropped until the UI has been shown once.
        if(mNormalLiveUI != null){
            ((FaceUBeautyPresenter) mNormalLiveUI).updateEffects(list);
        }
    }

    @Override
    public void onVideoQualityChange() {
        if(mNormalLiveUI != null){
            ((FaceUBeautyPresenter) mNormalLiveUI).onVideoQualityChange();
        }
    }
}
