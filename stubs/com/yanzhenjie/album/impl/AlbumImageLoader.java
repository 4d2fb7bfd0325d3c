/*
 * Stand-in for Album 1.x (com.yanzhenjie:album; Maven Central serves only 2.x, whose API differs): what loads the
 * pictures the album shows.
 */
package com.yanzhenjie.album.impl;

import android.widget.ImageView;

public interface AlbumImageLoader {

    /**
     * Loads the picture at {@code path} into {@code imageView}, scaled to about width x height pixels.
     */
    void loadAlbumFile(ImageView imageView, String path, int width, int height);
}
