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
    private File createTempImageFile(Context paramContext) {
        File localFile = null;
        try {
            localFile = File.createTempFile("IMG_" + new SimpleDateFormat("").format(new Date()), ".jpg",
                            paramContext.getCacheDir());
        } catch (IOException localIOException) {
        }
        return localFile;
    }

    /**
     * 压缩指定文件名的图片文件
     *
     * @param paramUri 文件URI地址
     * @throws Exception
     */
    public File compressImage(Uri paramUri) throws Exception {
        // 获取文件名
        String localFilePath = FileUtils.getPath(context, paramUri);
        File localFile = new File(localFilePath);
        // 无需压缩的图片直接返回
        if (FileUtils.shouldSkipCompress(localFilePath)) {
            return localFile;
        }
        long localFileSize = localFile.length();
        // 100K内的图片不压缩
        if (localFileSize >= 100 * 1024) {
            // 仅获取文件相关参数
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localFilePath, opt);
            Bitmap oldBitmap;
            int sampleSize = 1;
            // 计算图片缩放比例
            sampleSize = (int) Math.sqrt((float) localFileSize / (100 * 1024));
            opt.inSampleSize = sampleSize;
            opt.inJustDecodeBounds = false;
            // 按缩放比例进行文件读取
            oldBitmap = BitmapFactory.decodeFile(localFilePath, opt);
            // 获取缓存文件
            localFile = createTempImageFile(context);
            // 声明文件写入流
            FileOutputStream out = new FileOutputStream(localFile);
            // 写入文件
            try {
                oldBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } finally {
                out.close();
            }
            // 压缩后文件大小
            Log.d("", localFile.length() + "");
            // 释放原始文件
            if (!oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
        return localFile;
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
    public PhotoData toPhotoData(String paramString) {
        try {
            if (!paramString.startsWith("file://")) {
                paramString = "file://" + paramString;
            }
            return (new PhotoData((compressImage(Uri.parse(paramString))), (new ImageInfo(paramString))));
        } catch (Exception localException) {
        }
        return null;
    }
}
