/*
 * Part of the backend stand-in (not part of the app): the private-chat check of the people in a room,
 * and the room's one-yuan fans offer that the room activities (LiveApiRoutes) carry. (A user's card
 * in a room, /room/userInfo, and follow/unfollow are UserApiRoutes'.) The caller is the "uid" cookie.
 */
package com.lormedex.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.lormedex.calridex.app.config.ApiUrls;

final class PeopleRoutes {

    /** errno of a call that needs a signed-in caller. */
    static final int NOT_SIGNED_IN = 40101;

    private PeopleRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;

        backend.route("/message/checkCanChat", call -> {
            String caller = LiveApiRoutes.uid(call);
            Map<String, Object> data = new LinkedHashMap<>();
            boolean self = caller.equals(call.param("uid"));
            data.put("canChat", !"0".equals(caller) && !self);
            data.put("message", "0".equals(caller) ? "登录后才能私信" : self ? "不能私信自己" : "");
            return data;
        });
    }

    /** The room's one-yuan fans offer for the room's activities: room keys showFans, fansTime (seconds). */
    static void putFansOffer(Map<String, Object> room, Map<String, Object> data) {
        data.put("showFans", Boolean.TRUE.equals(room.get("showFans")));
        data.put("fansTime", room.getOrDefault("fansTime", 0));
    }

    private static String signedIn(BackendServer.Call call) throws BackendServer.ApiError {
        String uid = LiveApiRoutes.uid(call);
        if ("0".equals(uid)) {
            throw new BackendServer.ApiError(NOT_SIGNED_IN, "请先登录");
        }
        return uid;
    }

    private static List<Object> follows(BackendServer.State state, String uid) {
        return LiveApiRoutes.list(state.users.computeIfAbsent(uid, id -> new ConcurrentHashMap<>()), "follows");
    }
}
