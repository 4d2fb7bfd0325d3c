/*
 * Resolves a file name inside the app's internal files folder; the file itself is never created or
 * checked.
 */
package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/**
 * 应用内部文件目录下的文件路径。
 */
public class FileUtils {

    /** The path of fileName in the app's internal files folder. */
    public static String getFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getPath();
    }
}
