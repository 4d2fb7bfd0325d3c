package com.lormedex.calridex.live;

/**
 * PK 面板关闭了（EventBus），正在录屏的直播间据此停止录屏。
 */
public class PkClosedEvent {
}
