package com.lormedex.calridex.live.model;

/**
 * 麦位上的表情动画。
 */
public class OnSendAnimFace {
}
