/*
 * Pairs the compressed file to upload with the picked image's info; both fields are final.
 */
package com.lormedex.calridex.model;

import com.lormedex.calridex.common.photopick.ImageInfo;

import java.io.File;

/**
 * 待上传的图片：压缩后的文件和原图信息
 */
public class PhotoData {
    public final File file;
    public final ImageInfo info;

    public PhotoData(File file, ImageInfo info) {
        this.file = file;
        this.info = info;
    }
}
