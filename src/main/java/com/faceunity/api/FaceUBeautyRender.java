/*
 * Adapts an FURenderer to the push SDK: initRender does library setup, setupRender builds the
 * renderer, and injectToPushSDK hooks the renderer into the pusher's texture callbacks so that
 * each frame is drawn through it. The needsInit field ties those callbacks together, making the
 * renderer's surface setup run on the first frame after start and again after each texture
 * teardown. render stays null until setupRender runs, so that call must come before frames arrive
 * and before restoreBeautyConfig.
 */
package com.faceunity.api;

import android.content.Context;

import com.common.log.LogUtil;
import com.faceunity.FURenderer;
import com.faceunity.entity.BeautyConfigHelper;
import com.live.beauty.BeautyRender;
import com.tencent.rtmp.TXLivePusher;

public class FaceUBeautyRender implements BeautyRender {
    private FURenderer render;
    private boolean needsInit = true;

    @Override
    public void initRender(Context context) {
        LogUtil.print("初始化 FURender");
        FURenderer.initFURenderer(context);
    }

    @Override
    public void setupRender(Context context) {
        render = new FURenderer
                .Builder(context)
                .inputTextureType(0)
                .createEglContext(false)
                .needReadBackImage(false)
                .needFaceBeauty(true)
                .debugListener(null)
                .maxFaces(3)
                .build();
    }

    public FURenderer getRender(){
        return render;
    }

    @Override
    public void injectToPushSDK(TXLivePusher pusher) {
        pusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
            @Override
            public int onTextureCustomProcess(int texture, int width, int height) {
                // the first frame after (re)creation of the GL texture sets up the renderer
                if (needsInit){
                    render.onSurfaceCreated();
                    needsInit = false;
                }
                // The texture id returned by the renderer is handed back to the pusher as the
                // processed frame.
                return render.onDrawFrame(texture, width, height);
            }

            @Override
            public void onTextureDestoryed() {
                render.onSurfaceDestroyed();
                needsInit = true;
            }

            @Override
            public void onDetectFacePoints(float[] points) {

            }
        });
    }

    @Override
    public void restoreBeautyConfig(boolean luxurySelected,boolean needsInit)  {
        render.setBeautyConfig(null);
        // This sets the renderer's own needsInit field, not the one in this class that the texture
        // callbacks use.
        render.needsInit = needsInit;
        BeautyConfigHelper.apply(render,luxurySelected);
    }
}
