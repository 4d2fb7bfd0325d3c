/*
 * Saves a bitmap to a file path as JPEG by passing the format, the quality and the path to
 * ImageUtils.saveBitmap.
 */
package com.lormedex.calridex.library.bitmap;

import android.graphics.Bitmap;

/**
 * 位图写文件。
 */
public class BitmapUtils {

    /** Writes the bitmap to path as a JPEG of this quality (0-100). */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, quality, path);
    }
}
