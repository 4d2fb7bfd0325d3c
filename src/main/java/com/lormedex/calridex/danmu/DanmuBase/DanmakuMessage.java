/*
 * Copies the fields from the JSON with optString, so a missing key gives an empty string rather
 * than null. The whole JSON object is kept as clickTag.
 */
package com.lormedex.calridex.danmu.DanmuBase;

import org.json.JSONObject;

/**
 * 一条弹幕或广播横幅：内容（可带 &lt;img&gt; 的富文本）、图标、背景图，点击时把原始 JSON 交给监听者。
 */
public class DanmakuMessage {

    public String content;
    public String iconUrl;
    public String backgroundUrl;
    /** 来源直播间的类型，社交直播间的广播在部分状态下不展示 */
    public String liveType;
    /** 点击横幅时作为 view 的 tag 交出 */
    public Object clickTag;

    public DanmakuMessage(JSONObject json) {
        content = json.optString("content");
        iconUrl = json.optString("iconUrl");
        backgroundUrl = json.optString("backgroundUrl");
        liveType = json.optString("liveType");
        clickTag = json;
    }
}
