/*
 * Stand-in for the closed Umeng share SDK: an image to share, by URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
