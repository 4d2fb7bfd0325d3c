/*
 * Part of the backend stand-in (not part of the app): the paths of the people in a room: a user's
 * card as seen in a room (/room/userInfo), follow and unfollow, and the private-chat check.
 *
 * A user's follows are the list "follows" in state.users(uid) (created on first follow); a room's
 * banned users are the list "banned" in state.room(rid). The caller is the "uid" cookie.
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

        backend.route(ApiUrls.ROOM_USER_INFO, call -> {
            String uid = call.param("uid");
            Map<String, Object> user = state.users.getOrDefault(uid, new LinkedHashMap<>());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", uid);
            data.put("nickname", user.get("nickname"));
            data.put("headPic", user.get("headPic"));
            data.put("isAttention", follows(state, LiveApiRoutes.uid(call)).contains(uid));
            String rid = call.param("rid");
            data.put("isBanned", rid != null && LiveApiRoutes.list(state.room(rid), "banned").contains(uid));
            return data;
        });
        backend.route(ApiUrls.FOLLOW, call -> {
            List<Object> follows = follows(state, signedIn(call));
            if (!follows.contains(call.param("attentionUid"))) {
                follows.add(call.param("attentionUid"));
            }
            return null;
        });
        backend.route(ApiUrls.UNFOLLOW, call -> {
            follows(state, signedIn(call)).remove(call.param("removeAttentionUid"));
            return null;
        });
        backend.route("/message/checkCanChat", call -> {
            String caller = LiveApiRoutes.uid(call);
            Map<String, Object> data = new LinkedHashMap<>();
            boolean self = caller.equals(call.param("uid"));
            data.put("canChat", !"0".equals(caller) && !self);
            data.put("message", "0".equals(caller) ? "登录后才能私信" : self ? "不能私信自己" : "");
            return data;
        });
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
