package com.lormedex.calridex.model;

/**
 * 相册图片
 */
public class AlbumBean {
}
