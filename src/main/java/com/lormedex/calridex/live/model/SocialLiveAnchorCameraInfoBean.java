/*
 * Describes one seat in a social live room: its occupant, position, stream and scores. Gson fills
 * most fields from JSON, and the rest are client-side view flags such as playing, lock, first/last
 * and gift-animation state. generateEmptyBean builds a placeholder for an unoccupied position.
 * Equality and hashing use only mid, so beans for the same user match whatever their position.
 */
package com.lormedex.calridex.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class SocialLiveAnchorCameraInfoBean {

    @SerializedName(value = "modSex")
    public int modSex;

    @SerializedName("sex")
    public int sex;

    @SerializedName("modHeadPic")
    public String modHeadPic;


    //视频所属人头像
    @SerializedName("userHeadPic")
    public String headPic;
    //视频所属人ID
    @SerializedName("mid")
    public String mid;

    //视频所属人的昵称
    @SerializedName("nickname")
    public String nickname;

    //视频所属人的位置
    @SerializedName("position")
    public int position;

    //视频流ID
    @SerializedName("streamId")
    public String streamId;

    @SerializedName("eType")
    public int eType;

    //贡献值
    @SerializedName("totalScore")
    public int totalScore;

    @SerializedName("totalRankType")
    public int totalRankType;

    public boolean disable;

    @SerializedName("earnCoin")
    public String earnCoin;  //收益金币数

    @SerializedName("isOpenVoice")
    public boolean isOpenVoice;

    /**
     * Gson uses the implicit no-arg constructor, so this stays true when the JSON lacks the key.
     */
    public boolean isPlaying = true;   //开始默认为播放状态

    public boolean isLock;  //是否为闭麦状态

    /** 是否为老板 */
    public boolean isBoss;

    public boolean isTalking;

    public boolean isLast = false;//是否为最后一个

    public boolean isFirst = false;//是否为第一个

    public boolean isOver = false;//是否是结束方的人

    /**
     * Null when no animated face is attached, so callers must check before use.
     */
    @Nullable
    public OnSendAnimFace face;

    // 礼物动画是否正在播放
    public boolean isFaceAnimRunning;

    /**
     * Sets mid and the other strings to "", so equals and hashCode do not throw on a placeholder.
     * For example, generateEmptyBean(3) gives position 3 and mid "", and it equals any other
     * placeholder.
     */
    public static SocialLiveAnchorCameraInfoBean generateEmptyBean(int position) {
        SocialLiveAnchorCameraInfoBean bean = new SocialLiveAnchorCameraInfoBean();
        bean.position = position;

        bean.headPic = "";
        bean.mid = "";
        bean.earnCoin = "";
        bean.isPlaying = false;
        bean.isLock = false;
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SocialLiveAnchorCameraInfoBean that = (SocialLiveAnchorCameraInfoBean) o;
        // The rule is that mid is non-null on this instance. A bean deserialized without "mid"
        // would throw NullPointerException here.
        return mid.equals(that.mid);
    }

    @Override
    public int hashCode() {
        return mid.hashCode();
    }

    @Override
    public String toString() {
        return "SocialLiveAnchorCameraInfoBean{" +
                "nickname='" + nickname + '\'' +
                ", mid='" + mid + '\'' +
                ", position=" + position +
                ", isPlaying=" + isPlaying +
                '}';
    }
}
