/*
 * EffectLoader calls this once for each load, with either a finished composition or null.
 */
package com.gj.effect;

/**
 * 特效加载完成（主线程）：composition 为 null 表示没能加载（下载或解析失败）。
 */
public interface EffectLoadCallback {
    void onLoadComplete(EffectComposition composition);
}
