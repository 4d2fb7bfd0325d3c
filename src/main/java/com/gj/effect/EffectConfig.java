/*
 * EffectLoader fills duration and elements directly through package access, and GJEffectView reads
 * them on every frame while the effect plays.
 */
package com.gj.effect;

import com.gj.effect.element.EffectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个特效的描述：时长（毫秒）和其中的元素，按先后叠放。
 * autoPlay 时各元素的帧在整个出现期间循环播放（如坐骑转动的车轮）；否则帧在出现期间从头到尾播一遍。
 */
public class EffectConfig {

    final List<EffectElement> elements = new ArrayList<>();
    int duration;
    boolean autoPlay;

    public List<EffectElement> getElements() {
        return elements;
    }

    public int getDuration() {
        return duration;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
