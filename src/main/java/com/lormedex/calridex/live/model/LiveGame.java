/*
 * Holds one game menu item as Gson reads it, and passes it between screens as a Parcelable. The
 * parcel carries all five fields, including isUnread, which Gson skips, so a game passed on keeps
 * its dot state. The read order in the Parcel constructor must match writeToParcel field for
 * field, or the values shift into the wrong fields.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间游戏菜单的一项：游戏类型、H5 地址、宽高比，以及是否带红点。
 * isUnread 只在本地计算（有红点且还没读过），不从接口来。
 */
public class LiveGame implements Parcelable {

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    /**
     * Width divided by height of the game page; 0 when not given.
     */
    @SerializedName("widthHeight")
    public float widthHeight;

    @SerializedName("isRedPoint")
    public boolean isRedPoint;

    /**
     * transient keeps Gson from reading or writing this field; its value comes only from local
     * code or from a parcel.
     */
    public transient boolean isUnread;

    public LiveGame() {
    }

    protected LiveGame(Parcel in) {
        type = in.readString();
        url = in.readString();
        widthHeight = in.readFloat();
        // Booleans travel as one byte each: 1 for true, 0 for false.
        isRedPoint = in.readByte() != 0;
        isUnread = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeFloat(widthHeight);
        dest.writeByte((byte) (isRedPoint ? 1 : 0));
        dest.writeByte((byte) (isUnread ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a LiveGame from a parcel and to size arrays of them.
     */
    public static final Creator<LiveGame> CREATOR = new Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel in) {
            return new LiveGame(in);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };
}
