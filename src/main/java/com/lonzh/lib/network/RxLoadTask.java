/*
 * Downloads a URL once into cache/effects and returns the file through an Observable. load wraps
 * fetch in fromCallable, so nothing runs until subscription, and every subscription calls fetch
 * again. After the first success, those later calls hit the cache. fetch names the file by the
 * URL's MD5, downloads into a .part file and renames it into place; any failure reaches the
 * subscriber's onError.
 */
package com.lonzh.lib.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载一个文件（特效包等）到应用缓存 cache/effects 里，每个地址只下载一次：之后同一地址直接给出缓存的文件。
 * 返回的 Observable 在订阅的线程上下载。
 */
public class RxLoadTask {

    /**
     * One static client, so all downloads share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public Observable<File> load(Context context, String url) {
        return Observable.fromCallable(() -> fetch(context, url));
    }

    private static File fetch(Context context, String url) throws IOException {
        File dir = new File(context.getCacheDir(), "effects");
        File file = new File(dir, md5(url));
        // A file under the hash name appears only after a complete download, so its existence
        // alone means the file is cached.
        if (file.isFile()) {
            return file;
        }
        // If the folder is missing and cannot be created, the download is not attempted.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no cache folder " + dir);
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body becomes an IOException before anything is
            // written.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // written beside it first, so a broken download never counts as cached
            File part = new File(dir, file.getName() + ".part");
            // FileOutputStream truncates, so a .part file left by an earlier failed attempt is
            // overwritten.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo reports failure by returning false instead of throwing, so the failure is
            // raised as an IOException here.
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        }
        return file;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so every name is exactly 32 hex digits even when the
            // digest starts with zero bits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
