/*
 * Panel tabs, whose ordinal also indexes the fragment's tab array.
 */
package com.faceunity.entity;

/**
 * The tabs of the FaceUnity beauty panel.
 */
public enum FaceUBeautyType {
    /** skin: smoothing, whitening, rosiness */
    SCREEN_BEAUTY,
    /** face shape: big eyes, thin cheeks */
    FACE_SHAPE,
    FILTER,
    STICKER
}
