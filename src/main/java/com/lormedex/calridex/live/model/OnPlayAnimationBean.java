/*
 * Gson model of one full-screen effect; the transient flag is skipped by Gson, so it is only ever
 * set in code to mark welfare-box effects.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 要播放的全屏特效（onPlayAnimation），也用于福利宝箱和 PK 惩罚动画。
 */
public class OnPlayAnimationBean {

    @SerializedName("androidEffect")
    public String androidEffect;

    /** 本地标记：福利宝箱的动画 */
    public transient boolean isWelfareBox;
}
