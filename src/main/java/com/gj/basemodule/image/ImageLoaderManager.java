package com.gj.basemodule.image;

import android.content.Context;

import com.gj.basemodule.image.loader.DefaultImageLoader;

/**
 * 持有应用使用的图片加载实现
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager instance = new ImageLoaderManager();
    private DefaultImageLoader loader;

    public static void init(DefaultImageLoader imageLoader) {
        instance.loader = imageLoader;
    }

    public static ImageLoaderManager getInstance() {
        return instance;
    }

    DefaultImageLoader getLoader() {
        return loader;
    }

    public void clearMemory(Context context) {
        loader.clearMemory(context);
    }

    public void trimMemory(Context context, int level) {
        loader.trimMemory(context, level);
    }
}
