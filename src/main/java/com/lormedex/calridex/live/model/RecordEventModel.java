/*
 * Carries a recorded media result as an Android Parcelable. It holds either a video with its cover
 * path and a code, or a still image written to a file and kept as a path. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.lormedex.calridex.live.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.library.bitmap.BitmapUtils;
import com.gj.effect.util.FileUtils;

public class RecordEventModel implements Parcelable {
    public String videoPath;
    public String coverPath;
    /**
     * No constructor sets the upload URLs. They go through the parcel as they stand, null
     * included.
     */
    public String uploadVideoUrl;
    public String uploadCoverUrl;
    /**
     * True only from the path constructor and false from the bitmap constructor, so it tells which
     * of videoPath/coverPath or bitmapPath is filled.
     */
    public boolean isVideo;
    public String bitmapPath;
    public String code;

    public RecordEventModel(@NonNull String videoPath, @NonNull String coverPath, String code) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        isVideo = true;
        this.code = code;
    }

    public RecordEventModel(@NonNull Bitmap bitmap) {
        // The file name is constant, so every bitmap-built instance targets the same name.
        bitmapPath = FileUtils.getFilePath(CalridexApp.appContext, "immmm.jpeg");
        // Only the path is kept, so the parcel carries a short string rather than pixel data.
        BitmapUtils.saveBitmap(bitmap, bitmapPath, 100);
        isVideo = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoPath);
        dest.writeString(this.coverPath);
        dest.writeString(this.uploadVideoUrl);
        dest.writeString(this.uploadCoverUrl);
        // Stored as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.bitmapPath);
        dest.writeString(this.code);
    }

    /**
     * Reads must follow the write order exactly. Swapping two strings would silently put each
     * value in the other field.
     */
    protected RecordEventModel(Parcel in) {
        this.videoPath = in.readString();
        this.coverPath = in.readString();
        this.uploadVideoUrl = in.readString();
        this.uploadCoverUrl = in.readString();
        this.isVideo = in.readByte() != 0;
        this.bitmapPath = in.readString();
        this.code = in.readString();
    }

    public static final Creator<RecordEventModel> CREATOR = new Creator<RecordEventModel>() {
        @Override
        public RecordEventModel createFromParcel(Parcel source) {
            return new RecordEventModel(source);
        }

        @Override
        public RecordEventModel[] newArray(int size) {
            return new RecordEventModel[size];
        }
    };
}
