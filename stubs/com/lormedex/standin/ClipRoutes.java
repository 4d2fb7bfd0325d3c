/*
 * Part of the backend stand-in (not part of the app): the recorded clips (the "videoRecord" paths
 * UserApi calls) and, standing in for Tencent's VOD cloud, the upload the VOD SDK stand-in
 * (com.tencent.ugc.TXUGCPublish) sends. Clips are kept in State.clips as maps (id, code, url, cover,
 * mid, recorderUid); uploaded files in State.files, so they are served back at their URLs. The
 * caller is the "uid" cookie.
 */
package com.lormedex.standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ClipRoutes {

    static final int NOT_SIGNED = 50001;
    static final int NO_SUCH_CLIP = 50002;
    static final int NOT_YOURS = 50003;
    private static final int PAGE_SIZE = 10;

    private ClipRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        AtomicInteger ids = new AtomicInteger(1);

        // a signature per request, good for the uploads of one clip
        backend.route("/videoRecord/getUploadSign", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            String signature = "sign-" + call.param("mid") + "-" + ids.getAndIncrement();
            state.uploadSignatures.add(signature);
            data.put("signature", signature);
            return data;
        });

        // VOD: a file (Base64 "data", "name") under a signature; the first one of a clip gets a new fileId
        backend.route("/vod/upload", call -> {
            if (!state.uploadSignatures.contains(call.param("signature"))) {
                throw new BackendServer.ApiError(NOT_SIGNED, "签名无效");
            }
            String fileId = call.param("fileId") != null ? call.param("fileId") : "vod" + ids.getAndIncrement();
            String path = "/vod/" + fileId + "/" + call.param("name");
            state.files.put(path, Base64.getDecoder().decode(call.param("data")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileId", fileId);
            data.put("url", "http://" + backend.getDomain() + path);
            return data;
        });

        // the app tells the server a clip is uploaded: mid (the room's anchor), code (the VOD fileId), fileUrl, cover
        backend.route("/videoRecord/uploadSuccess", call -> {
            Map<String, Object> clip = new LinkedHashMap<>();
            clip.put("id", String.valueOf(ids.getAndIncrement()));
            clip.put("code", call.param("code"));
            clip.put("url", call.param("fileUrl"));
            clip.put("cover", call.param("cover"));
            clip.put("mid", call.param("mid"));
            clip.put("recorderUid", LiveApiRoutes.uid(call));
            state.clips.add(clip);
            return null;
        });

        // type 2 the anchor shares, 1 a viewer: only the text differs
        backend.route("/videoRecord/shareConfig", call -> {
            Map<String, Object> clip = find(state, "code", call.param("code"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", "2".equals(call.param("type")) ? "我的直播精彩片段" : "直播精彩片段");
            data.put("content", "来看看这段直播录屏");
            data.put("url", "http://" + backend.getDomain() + "/share/video/" + clip.get("code"));
            data.put("icon", clip.get("cover"));
            return data;
        });

        // the picture is kept as received (its check always passes here; State.failures makes it fail)
        backend.route("/videoRecord/appraise", call -> {
            state.appraisedPictures.add(call.param("pic.filename"));
            return null;
        });

        // a user's clips, newest first, PAGE_SIZE a page
        backend.route("/videoRecord/videoList", call -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (state.clips) {
                for (Map<String, Object> clip : state.clips) {
                    if (clip.get("recorderUid").equals(call.param("recorderUid"))) {
                        mine.add(0, clip);
                    }
                }
            }
            int page = Integer.parseInt(call.param("page"));
            int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
            return new ArrayList<>(mine.subList(from, Math.min(from + PAGE_SIZE, mine.size())));
        });

        // only the one who recorded a clip removes it
        backend.route("/videoRecord/remove", call -> {
            Map<String, Object> clip = find(state, "id", call.param("videoId"));
            if (!clip.get("recorderUid").equals(LiveApiRoutes.uid(call))) {
                throw new BackendServer.ApiError(NOT_YOURS, "只能删除自己的视频");
            }
            state.clips.remove(clip);
            return null;
        });
    }

    private static Map<String, Object> find(BackendServer.State state, String key, String value) throws BackendServer.ApiError {
        synchronized (state.clips) {
            for (Map<String, Object> clip : state.clips) {
                if (clip.get(key).equals(value)) {
                    return clip;
                }
            }
        }
        throw new BackendServer.ApiError(NO_SUCH_CLIP, "视频不存在");
    }
}
