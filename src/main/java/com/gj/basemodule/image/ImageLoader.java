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

    public void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0, 0);
    }

    public void loadGif(Context context, ImageView imageView, String url) {
        ImageLoaderManager.getInstance().getLoader().loadGif(context, imageView, url);
    }

    /**
     * Loads the picture at url and hands it to callback; Integer.MIN_VALUE as width and height keeps
     * its original size.
     */
    public void loadDrawable(Context context, String url, int width, int height, ImageLoadCallback callback) {
        ImageLoaderManager.getInstance().getLoader().loadDrawable(context, url, width, height, callback);
    }

    /** Loads the picture at its original size, not fitted to the view. */
    public void loadImageOriginal(Context context, ImageView imageView, String url) {
        loadDrawable(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, imageView::setImageDrawable);
    }

    /** 显示 uri 指向的图片（网址或 android.resource:// 资源） */
    public void showImage(Context context, ImageView imageView, String uri) {
        loadImage(context, imageView, uri, 0, 0);
    }
}
