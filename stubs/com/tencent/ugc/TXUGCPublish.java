/*
 * Stand-in for the closed Tencent VOD upload SDK (TXUGCPublish): a video and its cover are uploaded
 * with a signature from the app's server, and the cloud answers with the file's id and URLs. There
 * is no Tencent cloud here: the files go to the VOD part of the backend stand-in (POST "vod/upload"
 * on the app's own server address, ApiConstants.BASE_URL: the signature, the file name and the
 * bytes as Base64), which keeps and serves them. The upload runs on a thread of its own; progress
 * and the result reach the listener on the main thread, as the SDK's do.
 */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormedex.calridex.common.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Progress reaches the listener once, as total of total after the whole video is sent, where the
 * SDK reports it as the upload goes. The constructor ignores its context and customKey.
 */
public class TXUGCPublish {

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** 0 when the upload has started, -1 without a signature or a video file. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param.signature == null || param.videoPath == null || !new File(param.videoPath).isFile()) {
            return -1;
        }
        new Thread(() -> upload(param), "vod-upload-stand-in").start();
        return 0;
    }

    private void upload(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        try {
            File video = new File(param.videoPath);
            long total = video.length();
            JsonObject videoAnswer = send(param.signature, null, video);
            main.post(() -> report(total, total));
            result.videoId = videoAnswer.get("fileId").getAsString();
            result.videoURL = videoAnswer.get("url").getAsString();
            if (param.coverPath != null && new File(param.coverPath).isFile()) {
                result.coverURL = send(param.signature, result.videoId, new File(param.coverPath)).get("url").getAsString();
            }
            result.retCode = 0;
            result.descMsg = "publish success";
        } catch (IOException | RuntimeException e) {
            result.retCode = 1001;
            result.descMsg = "upload failed: " + e.getMessage();
        }
        main.post(() -> {
            if (listener != null) {
                listener.onPublishComplete(result);
            }
        });
    }

    private void report(long uploaded, long total) {
        if (listener != null) {
            listener.onPublishProgress(uploaded, total);
        }
    }

    private static JsonObject send(String signature, String fileId, File file) throws IOException {
        String form = "signature=" + URLEncoder.encode(signature, "UTF-8")
                + (fileId == null ? "" : "&fileId=" + URLEncoder.encode(fileId, "UTF-8"))
                + "&name=" + URLEncoder.encode(file.getName(), "UTF-8")
                + "&data=" + URLEncoder.encode(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstants.BASE_URL + "vod/upload").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (envelope.get("errno").getAsInt() != 0) {
                throw new IOException(envelope.get("msg").getAsString());
            }
            return envelope.getAsJsonObject("data");
        } finally {
            connection.disconnect();
        }
    }
}
