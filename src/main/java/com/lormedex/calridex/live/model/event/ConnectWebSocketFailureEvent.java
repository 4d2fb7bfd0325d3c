package com.lormedex.calridex.live.model.event;

/**
 * EventBus 事件：聊天 websocket 连续重连失败（第 3 次自动重连时发出）。
 */
public class ConnectWebSocketFailureEvent {
}
