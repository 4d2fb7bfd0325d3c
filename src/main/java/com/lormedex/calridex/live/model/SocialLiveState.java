package com.lormedex.calridex.live.model;

/**
 * 当前用户能否开多人直播。
 */
public class SocialLiveState {
}
