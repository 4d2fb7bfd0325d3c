package com.live.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class FileUtils {

    private static final String TAG = "FileUtils";
    private final static long KB = 1024;
    private final static long MB = KB * 1024;
    private final static long GB = MB * 1024;

    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private static final int CACHE_EXPIRE_MS = 10 * 60 * 1000;

    private static final int TIMEOUT_SHORT_MS = 5000;
    /**
     * 30 * 1024 * 1024 = 31457280 bytes.
     */
    private static final long MIN_FREE_SPACE = 30 * 1024 * 1024;
    private static final int BUFFER_SIZE = 1024;


    public static final int THUMBNAIL_SIZE_SMALL = 256;
    public static final int THUMBNAIL_SIZE_LARGE = 320;

    /**
     * create file
     * @param path path
     * @return file object
     * @throws java.io.IOException when failed
     */
    public static File createFile(String path) throws IOException {
        // An existing file is returned as is. An IOException propagates if the parent directory is
        // missing.
        File file = new File(path);
        file.createNewFile();
        return file;
    }

    /**
     * create directory
     * @param path the directory path
     * @return File object
     */
    public static File createDir(String path) {
        // Creates only the last level, and a failure is not reported.
        File file = new File(path);
        file.mkdir();
        return file;
    }


    /**
     * is file exists
     * @param path the path
     * @return true when exists, otherwise false
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }


    /**
     * create directory if not exists
     * @param path path
     */
    public static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * delete file
     *
     * @param path - file path
     */
    public static void deletePath(final String path) {
        // Null is ignored, and any exception during deletion is only logged.
        if (path == null) {
            return;
        }

        try {
            deleteFile(new File(path));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void deleteFile(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            file.delete();
        }
    }

    /**
     * Depth first, because a directory is only removed once it is empty. If listFiles returns
     * null, the directory is left in place.
     */
    public static void deleteDirectory(final File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else {
                deleteDirectory(file);
            }
        }

        dir.delete();
    }

    /**
     * To determine whether the external storage space is mounted
     * @return true for mounted, false for not mounted
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the path of application external storage
     */
    public static String getExternalAppCacheDir(Context context) {
        final String cacheDir = "/Android/data/" + context.getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + cacheDir;
    }

    /**
     * Get the path of application cache path
     *
     * @param context  the context
     * @param rootDirName name of the sub directory
     */
    public static String getCachePath(Context context, String rootDirName) {
        // Uses the external app directory when external storage is mounted, otherwise the internal
        // cache directory. The sub directory is appended but not created.
        String cachePath = isExternalStorageMounted() ? getExternalAppCacheDir(context)
                : context.getCacheDir().getPath();
        cachePath += File.separator + rootDirName;
        return cachePath;
    }

    /**
     * Returns true when the file already exists or an IOException occurs. Returns false only when
     * createNewFile reports the file was not created.
     */
    public static boolean createFileIfMissing(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                return file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }


}
