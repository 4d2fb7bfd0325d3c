/*
 * Holds one recorded video and passes it between components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, the Parcel constructor reads them back in that same order, and
 * CREATOR builds instances from a Parcel.
 */
package com.lormedex.calridex.social.model.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户的录播视频
 */
public class PersonVideo implements Parcelable {
    /** The backend's id of the record (delete takes it). */
    public String id;
    /** The cloud's id of the file (the share config takes it). */
    public String code;
    public String url;
    public String cover;
    /** The anchor whose room the clip was recorded in. */
    public String mid;
    /** The user who recorded it. */
    public String recorderUid;
    /** Local only: 0 not downloaded, 1 downloading, 2 downloaded. */
    public transient int downLoadStatus;

    public PersonVideo() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; a new field has to be added at the same
     * place in both.
     */
    protected PersonVideo(Parcel in) {
        id = in.readString();
        code = in.readString();
        url = in.readString();
        cover = in.readString();
        mid = in.readString();
        recorderUid = in.readString();
        downLoadStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(mid);
        dest.writeString(recorderUid);
        // transient keeps this out of serializers that honour that modifier, but the parcel still
        // carries it.
        dest.writeInt(downLoadStatus);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PersonVideo> CREATOR = new Creator<PersonVideo>() {
        @Override
        public PersonVideo createFromParcel(Parcel in) {
            return new PersonVideo(in);
        }

        @Override
        public PersonVideo[] newArray(int size) {
            return new PersonVideo[size];
        }
    };
}
