/*
 * Wraps the JSON of such an event in a DanmakuMessage, which is built eagerly in the constructor.
 */
package com.lormedex.calridex.danmu.DanmuBase;

import org.json.JSONObject;

/**
 * 活动触发的特定形式弹幕（onActBulletBarrage）：普通弹幕通道按 {@link #message} 显示。
 */
public class DanmakuEvent {

    public final DanmakuMessage message;

    public DanmakuEvent(JSONObject json) {
        message = new DanmakuMessage(json);
    }
}
