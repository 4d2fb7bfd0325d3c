/*
 * Works on paths under the parent of the app's external files folder. It builds paths, deletes a
 * whole file tree by recursion, and makes folders when they are missing.
 */
package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/**
 * 应用私有外部目录（Android/data/包名/）下的文件路径与目录操作。
 */
public class FileUtil {

    /**
     * The path of relativePath under the app's own external folder, e.g. "files/Movies" is the
     * external files folder's Movies, "record/video.mp4" a file beside it.
     */
    public static String getAppFilePath(Context context, String relativePath) {
        // The parent of getExternalFilesDir(null) is the app's own folder, so relative paths can
        // reach siblings of "files".
        File appDir = context.getExternalFilesDir(null).getParentFile();
        return new File(appDir, relativePath).getPath();
    }

    /** Deletes the file, or the folder with everything in it; a missing path is left alone. */
    public static void deletePath(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so those go straight to
        // delete; a folder has its children removed first, because a non-empty folder cannot be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child.getPath());
            }
        }
        file.delete();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Returns true whether the folder already existed or was just created.
        return dir.isDirectory() || dir.mkdirs();
    }
}
