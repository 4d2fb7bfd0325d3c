/*
 * Maps a Uri to a filesystem path and tells whether a file should be kept out of compression.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * Uri 对应的本地文件路径：file:// 取其路径，content:// 查媒体库的 _data 列，查不到返回 null
     */
    public static String getPath(Context context, Uri uri) {
        // A content Uri is resolved by querying the DATA column. try-with-resources also accepts a
        // null cursor, which gives null just as an empty cursor does.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * GIF 不压缩：重新编码成 JPEG 会丢掉动画
     */
    public static boolean shouldSkipCompress(String path) {
        // Lower-casing first makes .GIF match too; path must not be null.
        return path.toLowerCase().endsWith(".gif");
    }
}
