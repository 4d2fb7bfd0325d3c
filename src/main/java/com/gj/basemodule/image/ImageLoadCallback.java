package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * {@link ImageLoader#loadDrawable} 加载完成的回调。
 */
public interface ImageLoadCallback {

    void onLoadingComplete(Drawable drawable);
}
