/*
 * Part of the backend stand-in (not part of the app): what the live room's shell needs beyond
 * LiveApiRoutes: the room info's anchor (from the user of the same id), its socket hosts and play
 * address, and the room config (share texts).
 *
 * Room keys read here: msgIp, msgPort, flowerIp, flowerPort (default 127.0.0.1 and SocketServer's
 * ports), earnCoin, verified, beautyId, headPicFrame, shareTitle, shareContent, shareUrl, sharePic,
 * messages (the room tips: {list: [{delay, msg, url}]}).
 */
package com.lormedex.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.lormedex.calridex.app.config.ApiUrls;

final class RoomRoutes {

    private RoomRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;

        backend.route(ApiUrls.ROOM_CONFIG, call -> {
            Map<String, Object> room = LiveApiRoutes.known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"shareTitle", "shareContent", "shareUrl", "sharePic", "messages"}) {
                data.put(key, room.get(key));
            }
            return data;
        });
    }

    /** Adds the anchor, the socket hosts and the play address to room rid's info. */
    static void putShellInfo(BackendServer.State state, String rid, Map<String, Object> room, Map<String, Object> data) {
        Map<String, Object> user = state.users.get(rid);
        Map<String, Object> moderator = new LinkedHashMap<>();
        moderator.put("id", rid);
        moderator.put("nickName", user == null ? null : user.get("nickname"));
        moderator.put("trueName", user == null ? rid : user.getOrDefault("nickname", rid));
        moderator.put("headPic", user == null ? null : user.get("headPic"));
        moderator.put("headPicFrame", room.get("headPicFrame"));
        moderator.put("earnCoin", room.getOrDefault("earnCoin", 0));
        moderator.put("verified", room.getOrDefault("verified", "0"));
        moderator.put("beautyId", room.getOrDefault("beautyId", rid));
        data.put("moderator", moderator);
        data.put("msgIp", room.getOrDefault("msgIp", "127.0.0.1"));
        data.put("msgPort", String.valueOf(room.getOrDefault("msgPort", SocketServer.MSG_PORT)));
        data.put("flowerIp", room.getOrDefault("flowerIp", "127.0.0.1"));
        data.put("flowerPort", String.valueOf(room.getOrDefault("flowerPort", SocketServer.FLOWER_PORT)));
        data.put("videoPlayUrl", "rtmp://127.0.0.1/live/" + rid);
        // clips: how many the room allows, how many have been recorded in it
        data.put("videoMaxNum", room.getOrDefault("videoMaxNum", 3));
        data.put("videoUploadNum", state.clips.stream().filter(clip -> rid.equals(clip.get("mid"))).count());
    }
}
