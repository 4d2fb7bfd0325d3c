/*
 * Part of the backend stand-in (not part of the app): the multi-person (social) pre-live paths
 * SocialRoomApi calls from the go-live page, the config before going live and the start, answered
 * from and kept in the room's entry of BackendServer.State. The audio-live tags are the stand-in's
 * own list (State.audioTags).
 */
package com.lormedex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GoLiveRoutes {

    private GoLiveRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        addTag(state, "1", "王者荣耀");
        addTag(state, "2", "和平精英");

        // room keys read: notice, socialType (1 video, 2 audio; 0 none yet), funRoom, lastAudioType, lastTagId
        backend.route("/socialRoom/beforeLiveConfig", call -> {
            Map<String, Object> room = LiveApiRoutes.known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("roomNotice", room.get("notice"));
            data.put("socialType", room.getOrDefault("socialType", 0));
            data.put("funRoom", room.getOrDefault("funRoom", false));
            data.put("lastAudioType", room.getOrDefault("lastAudioType", -1));
            data.put("lastTagId", room.get("lastTagId"));
            synchronized (state.audioTags) {
                data.put("tags", new ArrayList<>(state.audioTags));
            }
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("isShowShare", "1".equals(call.param("shareType")));
            share.put("shareTitle", room.get("notice"));
            share.put("shareUrl", "http://" + backend.getDomain() + "/share/" + call.param("rid"));
            data.put("share", share);
            return data;
        });

        // the start is kept on the room: live, title (announcement), notice, socialType, audioType, tagId
        backend.route("/socialRoom/BeginLive", call -> {
            Map<String, Object> room = LiveApiRoutes.known(state, call.param("rid"));
            room.put("title", call.param("announcement"));
            room.put("notice", call.param("roomNotice"));
            room.put("socialType", Integer.valueOf(call.param("socialType")));
            room.put("audioType", Integer.valueOf(call.param("audioType")));
            room.put("tagId", call.param("tagId"));
            room.put("live", true);
            return null;
        });
    }

    static void addTag(BackendServer.State state, String id, String name) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("id", id);
        tag.put("name", name);
        state.audioTags.add(tag);
    }
}
