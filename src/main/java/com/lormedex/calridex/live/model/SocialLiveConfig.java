/*
 * Room settings for a social live room, filled by Gson on top of BaseRoomConfig. They cover tags,
 * notice, background, share options and room flags. Constants give the audio type codes (-1 none,
 * 0 game, 1 fun) and the room type codes (1 video, 2 audio). The two static strings are class-wide
 * and are not filled by Gson, which skips static fields by default.
 */
package com.lormedex.calridex.live.model;

import com.lormedex.calridex.model.AudioTag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialLiveConfig extends BaseRoomConfig {

    @SerializedName("socialType")
    public int socialType;

    @SerializedName("tags")
    public List<AudioTag> tags;
    //标签id
    @SerializedName("lastTagId")
    public String lastTagId;
    //房间公告
    @SerializedName("roomNotice")
    public String roomNotice;

    /**
     * Gson deserializes the JSON "share" object into the nested Share class.
     */
    @SerializedName("share")
    public Share share;

    @SerializedName("roomAct")
    public int roomAct;

    //背景图
    @SerializedName("bgImg")
    public String bgImg;

    /**
     * With no annotation, Gson maps this from the key "messages".
     */
    public LiveSocialRoomInfoMessageBean messages;

    //是否泡泡房
    @SerializedName("isPaoPao")
    public boolean isPaoPao;

    //是否趣玩房间
    @SerializedName("funRoom")
    public boolean funRoom;

    //上一次的音频类型
    @SerializedName("lastAudioType")
    public int lastAudioType;

    //离开所有房间提示
    @SerializedName(value = "leaveRoomMsg")
    public String leaveRoomMsg;

    //关闭连麦提示
    @SerializedName(value = "closeConnMsg")
    public String closeConnMsg;

    public static class Share {
        //分享标题
        @SerializedName("shareTitle")
        public String shareTitle;
        //分享内容
        @SerializedName("shareContent")
        public String shareContent;
        //分享图片
        @SerializedName("sharePic")
        public String sharePic;
        //是否开启分享
        @SerializedName("isShowShare")
        public boolean isShowShare;
        //分享链接
        @SerializedName("shareUrl")
        public String shareUrl;
    }

    //音频类型
    public static final int AUDIO_NONE = -1;
    /**
     * These audio type codes are the values the audio type fields hold.
     */
    public static final int AUDIO_GAME = 0;
    public static final int AUDIO_FUN = 1;

    //房间类型
    public static final int SOCIAL_LIVE_VIDEO = 1;
    /**
     * These room type codes match socialType here and in the start request: 1 video, 2 audio.
     */
    public static final int SOCIAL_LIVE_AUDIO = 2;


    /**
     * Static, so one value is shared by all instances. Only code assignments set it, never
     * deserialization.
     */
    public static String sLeaveRoomMsg;
    public static String sCloseConnMsg;
}
