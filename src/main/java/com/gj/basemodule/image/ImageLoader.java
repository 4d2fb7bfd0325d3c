package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 页面加载图片的入口，交给 ImageLoaderManager 里的实现
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        ImageLoaderManager.getInstance().getLoader().load(context, imageView, url, placeholder, error);
    }

    /** 加载图片资源 */
    public void loadImage(Context context, ImageView imageView, int resId) {
        ImageLoaderManager.getInstance().getLoader().load(context, imageView, resId, 0, 0);
    }
}
