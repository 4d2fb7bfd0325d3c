/*
 * Holds a room's info as Gson reads it, and chooses the host for its message socket.
 * getTargetDomain returns msgDomain until resetTargetDomain is called, or msgIp at once when
 * msgDomain is empty. The static NORMAL_FIRST_PING is shared by every room in the process. As a
 * Parcelable, the whole object is written as one JSON string through JsonUtil and rebuilt from it.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.zenlemex.core.util.JsonUtil;

/**
 * 直播间信息。Parcelable（以 JSON 文本写入），直播间保存状态时用。
 */
public class LiveRoomInfoBean implements Parcelable {

    /**
     * True until the first websocket failure after a normal first ping; the room then resets the
     * target domain once and reconnects.
     */
    public static boolean NORMAL_FIRST_PING = true;

    /**
     * Room id.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("isPlaying")
    public boolean isPlaying;

    @SerializedName("isHot")
    public boolean isHot;

    @SerializedName("isGuard")
    public boolean isGuard;

    @SerializedName("hasFans")
    public boolean hasFans;

    /**
     * 当前用户在房间里的身份。
     */
    @SerializedName("userType")
    public int userType;

    @SerializedName("onlineNum")
    public int onlineNum;

    @SerializedName("onlineNumber")
    public String onlineNumber;

    @SerializedName("adminUids")
    public List<String> adminUids;

    @SerializedName("videoUploadNum")
    public int videoUploadNum;

    @SerializedName("videoMaxNum")
    public int videoMaxNum;

    @SerializedName("msgPort")
    public String msgPort;

    @SerializedName("flowerIp")
    public String flowerIp;

    @SerializedName("flowerPort")
    public String flowerPort;

    /**
     * 消息 socket 的域名；连不上时（{@link #resetTargetDomain()} 之后）改连 {@link #msgIp}。
     */
    @SerializedName("msgDomain")
    public String msgDomain;

    @SerializedName("msgIp")
    public String msgIp;

    /** 房间的播放地址（观众） */
    @SerializedName("videoPlayUrl")
    public String videoPlayUrl;

    /**
     * Set only by resetTargetDomain and never cleared in this class, so once set, getTargetDomain
     * returns msgIp for good.
     */
    private transient boolean domainReset;

    /** 主播 */
    @SerializedName("moderator")
    public Moderator moderator;

    /** 连麦/PK 中的主播机位 */
    @SerializedName("seats")
    public List<SocialLiveAnchorCameraInfoBean> seats;

    /**
     * The host the message socket connects to: the domain, or the IP once the domain was reset or
     * when there is none.
     */
    public String getTargetDomain() {
        // For example, with msgDomain "d", this returns "d" until resetTargetDomain is called and
        // msgIp after; a null or empty msgDomain gives msgIp at once.
        return !domainReset && !TextUtils.isEmpty(msgDomain) ? msgDomain : msgIp;
    }

    public void resetTargetDomain() {
        domainReset = true;
    }

    /**
     * The anchor's details as Gson reads them, nested under the moderator key.
     */
    public static class Moderator {
        @SerializedName("id")
        public String id;
        @SerializedName("nickName")
        public String nickName;
        /** 显示的名字 */
        @SerializedName("trueName")
        public String trueName;
        @SerializedName("headPic")
        public String headPic;
        /** 头像框（挂件）地址 */
        @SerializedName("headPicFrame")
        public String headPicFrame;
        /** 主播收到的金币 */
        @SerializedName("earnCoin")
        public long earnCoin;
        /** "1" 为已认证 */
        @SerializedName("verified")
        public String verified;
        /** 靓号 */
        @SerializedName("beautyId")
        public String beautyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One JSON string holds the whole object, so the parcel's content follows the serialized
        // keys, and createFromParcel must read back exactly this one string.
        dest.writeString(JsonUtil.getInstance().toJson(this));
    }

    public static final Creator<LiveRoomInfoBean> CREATOR = new Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel source) {
            // Builds a new object from that single string rather than reading fields one by one.
            return JsonUtil.getInstance().fromJson(source.readString(), LiveRoomInfoBean.class);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };
}
