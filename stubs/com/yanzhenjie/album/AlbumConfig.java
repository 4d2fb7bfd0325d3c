/*
 * Stand-in for Album 1.x (com.yanzhenjie:album; Maven Central serves only 2.x, whose API differs): the album's
 * app-wide settings.
 */
package com.yanzhenjie.album;

import com.yanzhenjie.album.impl.AlbumImageLoader;

import java.util.Locale;

public class AlbumConfig {

    private final AlbumImageLoader imageLoader;
    private final Locale locale;

    private AlbumConfig(Build build) {
        this.imageLoader = build.imageLoader;
        this.locale = build.locale;
    }

    /**
     * Builds an {@link AlbumConfig}.
     */
    public static final class Build {

        private AlbumImageLoader imageLoader;
        private Locale locale;

        /**
         * Sets what loads the pictures.
         */
        public Build setImageLoader(AlbumImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        /**
         * Sets the language the album's texts are shown in.
         */
        public Build setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
