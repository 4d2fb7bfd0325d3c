/*
 * Immutable holder for one picked image's file URI string.
 */
package com.lormedex.calridex.common.photopick;

/**
 * 选中的一张图片，path 为 "file://" 开头的地址
 */
public class ImageInfo {
    public final String path;

    public ImageInfo(String path) {
        this.path = path;
    }
}
