/*
 * Host and port pairs for the message socket and the flower socket.
 */
package com.lormedex.calridex.live.model;

/**
 * 一个房间的两个 websocket 服务地址：消息 socket 与鲜花 socket。
 */
public class WebSocketAddress {

    public String msgIp;
    public int msgPort;
    public String flowerIp;
    public int flowerPort;
}
