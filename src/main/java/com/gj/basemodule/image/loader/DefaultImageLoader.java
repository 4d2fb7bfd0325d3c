package com.gj.basemodule.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gj.basemodule.image.ImageLoadCallback;
import com.yanzhenjie.album.impl.AlbumImageLoader;

/**
 * 基于 Glide 的图片加载，也作为相册的图片加载器
 */
public class DefaultImageLoader implements AlbumImageLoader {

    public void load(Context context, ImageView imageView, Object model, int placeholder, int error) {
        Glide.with(context)
                .load(model)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    @Override
    public void loadAlbumFile(ImageView imageView, String path, int width, int height) {
        Glide.with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions().override(width, height))
                .into(imageView);
    }

    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    public void loadGif(Context context, ImageView imageView, String url) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    public void loadDrawable(Context context, String url, int width, int height, final ImageLoadCallback callback) {
        Glide.with(context).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onLoadingComplete(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
