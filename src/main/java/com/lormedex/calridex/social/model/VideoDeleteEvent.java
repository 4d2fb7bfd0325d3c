/*
 * Carries one deleted video's id, fixed at construction since the field is final.
 */
package com.lormedex.calridex.social.model;

/**
 * 录播视频被删除（EventBus），带视频 id。
 */
public class VideoDeleteEvent {

    public final String videoId;

    public VideoDeleteEvent(String videoId) {
        this.videoId = videoId;
    }
}
