/*
 * Plain holder of one gift slot's views, with public fields filled in by whoever inflates the
 * slot. It has no logic, so every field stays null until it is assigned.
 */
package com.lormedex.calridex.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 一个连击礼物栏里的各个 view，存在这一栏的 tag 上。
 */
public class GiftEffectViewHolder {

    /** 整个礼物栏 */
    public View content;
    public TextView tvNickname;
    public TextView tvGiftName;
    /** 这次的数量 */
    public TextView tvGroupGiftNum;
    /** 连击数 */
    public TextView tvGiftGroupCount;
    public ImageView ivAvatar;
    public ImageView ivGiftIcon;
    /** 按礼物价格换的底色 */
    public View background;
    /** "连送" 标记 */
    public View tvContinue;
    /** 大数量时闪一下的高光 */
    public View bgHighLight;
    /** 大数量时的星星动画 */
    public LottieAnimationView starsImg;
    /** 活动角标 */
    public View ivActivityIcon;
}
