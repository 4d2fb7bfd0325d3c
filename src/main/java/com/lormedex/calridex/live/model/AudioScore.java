package com.lormedex.calridex.live.model;

/**
 * 语音房 PK 的得分。
 */
public class AudioScore {
}
