package com.lormedex.calridex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.lormedex.calridex.common.photopick.ImageInfo;
import com.lormedex.calridex.library.bitmap.FileUtils;
import com.lormedex.calridex.model.PhotoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCompressor {
    private Context context;

    public ImageCompressor(Context ctx) {
        context = ctx;
    }

    /**
     * 创建临时图片文件
     */
    private File createTempImageFile(Context context) {
        File file = null;
        try {
            file = File.createTempFile("IMG_" + new SimpleDateFormat("").format(new Date()), ".jpg",
                            context.getCacheDir());
        } catch (IOException e) {
        }
        // Returns null when the temp file cannot be created, because the IOException is swallowed.
        return file;
    }

    /**
     * 压缩指定文件名的图片文件
     *
     * @param uri 文件URI地址
     * @throws Exception
     */
    public File compressImage(Uri uri) throws Exception {
        // 获取文件名
        String filePath = FileUtils.getPath(context, uri);
        File file = new File(filePath);
        // 无需压缩的图片直接返回
        if (FileUtils.shouldSkipCompress(filePath)) {
            return file;
        }
        long fileSize = file.length();
        // 100K内的图片不压缩
        if (fileSize >= 100 * 1024) {
            // 仅获取文件相关参数
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only decode reads the image metadata without allocating pixels; the flag is
            // switched off again before the real decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            Bitmap oldBitmap;
            int sampleSize = 1;
            // 计算图片缩放比例
            sampleSize = (int) Math.sqrt((float) fileSize / (100 * 1024));
            // The sample size computed just before grows with the square root of how many 100 KB
            // units the file holds, since pixel count scales with both dimensions. A 400 KB file
            // gives sqrt(4)=2, which halves width and height. A 150 KB file gives 1, so that file
            // is only re-encoded at lower quality.
            opt.inSampleSize = sampleSize;
            opt.inJustDecodeBounds = false;
            // 按缩放比例进行文件读取
            oldBitmap = BitmapFactory.decodeFile(filePath, opt);
            // 获取缓存文件
            file = createTempImageFile(context);
            // 声明文件写入流
            FileOutputStream out = new FileOutputStream(file);
            // 写入文件
            try {
                oldBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } finally {
                // Closed in finally so the stream is released even when compress throws.
                out.close();
            }
            // 压缩后文件大小
            Log.d("", file.length() + "");
            // 释放原始文件
            if (!oldBitmap.isRecycled()) {
                // Recycling frees the decoded pixels right away; only the compressed temp file is
                // kept.
                oldBitmap.recycle();
            }
        }
        return file;
    }

    /**
     * 文件拷贝
     *
     * @param src  原始文件
     * @param dst  目标文件
     * @throws IOException
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // 获取文件输入管道
            inChannel = new FileInputStream(src).getChannel();
            // 获取文件输出管道
            outChannel = new FileOutputStream(dst).getChannel();
            // 数据管道转换
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            inChannel.close();
            outChannel.close();
        }
    }

    /**
     * 转换图片类型
     */
    public PhotoData toPhotoData(String path) {
        try {
            if (!path.startsWith("file://")) {
                path = "file://" + path;
            }
            return new PhotoData(compressImage(Uri.parse(path)), new ImageInfo(path));
        } catch (Exception e) {
        }
        // Any failure, including one thrown by compressImage, yields null, so callers must check
        // for it.
        return null;
    }
}
