/*
 * Wraps a beauty settings dialog as a LiveBeautyUI. The dialog is created once in the constructor
 * and shown on demand through the stored FragmentManager. The renderer listener is given to the
 * dialog and also receives video quality changes.
 */
package com.faceunity.api;

import androidx.fragment.app.FragmentManager;

import com.faceunity.OnFUControlListener;
import com.faceunity.ui.dialog.FaceUBeautyDialog;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.live.beauty.LiveBeautyUI;

import java.util.List;

public class FaceUBeautyPresenter implements LiveBeautyUI {
    private FaceUBeautyDialog dialog;
    private FragmentManager fragmentManager;
    private OnFUControlListener render;

    public FaceUBeautyPresenter(FragmentManager fm,OnFUControlListener render){
        this.fragmentManager = fm;
        this.render = render;
        dialog = FaceUBeautyDialog.newInstance();
    }

    /**
     * Passes the effect list straight to the dialog, even before the dialog has been shown.
     */
    public void updateEffects(List<LiveBeautyEffect> list){
        dialog.updateBeautyEffect(list);
    }

    @Override
    public void setVisible(boolean isSocial) {
        if(!dialog.isShown()){
            dialog.show(fragmentManager,"LiveFaceUBeautyDialog");
        }
        // The listener and the social flag are applied on every call.
        dialog.setFaceURender(render);
        dialog.setSocial(isSocial);
    }

    /**
     * Only the renderer listener is told; the dialog is not touched.
     */
    public void onVideoQualityChange(){
        render.onVideoQualityChanged();
    }
}
