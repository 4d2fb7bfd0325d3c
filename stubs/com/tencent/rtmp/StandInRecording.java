/*
 * Part of the stand-in for the closed Tencent LiteAV SDK (not an SDK class): the clip recording the
 * pusher and the player share. There is no picture or sound here, so the "video" file written on
 * stop holds only a line saying how long the recording ran, and the cover is a black frame (what
 * the stand-in's views show). The result reaches the listener on the main thread after stop, as
 * the SDK's does once the file is finished.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class StandInRecording {

    private TXRecordCommon.ITXVideoRecordListener listener;
    private String videoPath;
    private long startedAt;

    void setListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /** 0 started, -1 no path, -2 already recording. */
    int start(String path) {
        if (path == null || path.isEmpty()) {
            return -1;
        }
        if (videoPath != null) {
            return -2;
        }
        videoPath = path;
        startedAt = SystemClock.uptimeMillis();
        return 0;
    }

    /** 0 stopped (the result follows), -1 nothing was recording. */
    int stop() {
        if (videoPath == null) {
            return -1;
        }
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = videoPath.replaceAll("\\.[^./]*$", "") + ".jpg";
        long duration = SystemClock.uptimeMillis() - startedAt;
        try {
            File video = new File(result.videoPath);
            video.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(("stand-in recording, " + duration + " ms\n").getBytes(StandardCharsets.UTF_8));
            }
            try (FileOutputStream out = new FileOutputStream(result.coverPath)) {
                blackFrame().compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            result.retCode = 0;
            result.descMsg = "record success";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = "record failed: " + e.getMessage();
        }
        videoPath = null;
        TXRecordCommon.ITXVideoRecordListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onRecordComplete(result);
            }
        });
        return 0;
    }

    /** The frame the stand-in shows: black, portrait. */
    static Bitmap blackFrame() {
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /** A snapshot is handed over on the main thread, as the SDK does. */
    static void snapshot(java.util.function.Consumer<Bitmap> to) {
        Bitmap frame = blackFrame();
        new Handler(Looper.getMainLooper()).post(() -> to.accept(frame));
    }
}
