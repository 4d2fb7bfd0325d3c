/*
 * Mutable holder that ShareManager reads when sharing; an empty imageUrl just leaves the link
 * without a thumbnail.
 */
package com.lormedex.calridex.common.share;

import android.graphics.Bitmap;

/**
 * What a share sends: a web link with its title, text and picture; or, when bitmap is set, that
 * picture alone.
 */
public class ShareEntity {

    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public Bitmap bitmap;
}
