/*
 * Stand-in for Album 1.x (com.yanzhenjie:album; Maven Central serves only 2.x, whose API differs), the picture
 * picker. So far only its app-wide set-up.
 */
package com.yanzhenjie.album;

public final class Album {

    private static AlbumConfig sAlbumConfig;

    private Album() {
    }

    /**
     * Sets the album up for the app.
     */
    public static void initialize(AlbumConfig albumConfig) {
        sAlbumConfig = albumConfig;
    }
}
