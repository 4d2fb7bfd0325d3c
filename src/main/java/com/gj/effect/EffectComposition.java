package com.gj.effect;

/**
 * 加载好的特效：描述连同它的图片都已读入，可以交给 {@link GJEffectView} 播放。
 */
public class EffectComposition extends EffectConfig {
}
