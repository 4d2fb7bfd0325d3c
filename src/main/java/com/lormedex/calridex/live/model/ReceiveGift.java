package com.lormedex.calridex.live.model;

/**
 * 收到的礼物
 */
public class ReceiveGift {
}
