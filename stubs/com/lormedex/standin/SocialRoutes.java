/*
 * Part of the backend stand-in (not part of the app): SocialRoomApi's paths (social/voice rooms:
 * start, room data, seats, applying and inviting to the mic, seat control, leaving and ending,
 * SDK credentials, notice, audio text, social PK, online users, rank), answered from and recorded in
 * BackendServer.State. Paths are matched exactly as the app writes them ("/SocialRoom/GetActivities",
 * "/socialRoom/BeginLive", "/socialRoomAudio/audoConnect" ...).
 *
 * The pre-live config and the start (/socialRoom/beforeLiveConfig, /socialRoom/BeginLive) are
 * GoLiveRoutes'; its keys live, title, notice, socialType and audioType are read here. Besides
 * LiveApiRoutes' keys a social room holds: audioTxt, socialDuration, seatCount (7 unless set), seats
 * (maps with mid, nickname, position, isOpenVoice, earnCoin, isPlaying; the host at position 0 while
 * live), lockedPositions, applyList, invites, controllers, socialPk, socialPkInvite, socialPkHistory,
 * rank:<time> (uid to coins), closedBy.
 */
package com.lormedex.standin;

import static com.lormedex.standin.LiveApiRoutes.flag;
import static com.lormedex.standin.LiveApiRoutes.known;
import static com.lormedex.standin.LiveApiRoutes.list;
import static com.lormedex.standin.LiveApiRoutes.uid;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.lormedex.calridex.app.config.ApiUrls;

final class SocialRoutes {

    /** errno when no seat is free, or the seat asked for is taken or locked. */
    static final int SEAT_BUSY = 40902;
    /** errno when the caller may not do this (not the host or a controller). */
    static final int FORBIDDEN = 40302;

    /** The stand-in's signing key for the SDK credentials it hands out. */
    private static final byte[] SIGN_KEY = "social-room-sign".getBytes(StandardCharsets.UTF_8);

    private SocialRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;

        // start a social room
        backend.route("/socialRoom/canILive", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", uid(call));
            data.put("isPlaying", live(state.room(uid(call))));
            return data;
        });
        backend.route("/socialRoomAudio/start", call -> {
            Map<String, Object> room = host(state, call);
            room.put("socialDuration", Integer.valueOf(call.param("socialDuration")));
            return null;
        });
        backend.route("/socialRoom/createRoomFail", call -> close(known(state, call.param("rid")), "createFail"));

        // room data
        backend.route("/socialRoom/getInfo", call -> info(state, call.param("rid")));
        backend.route("/socialRoom/SocialInfo", call -> info(state, call.param("rid")));
        backend.route("/socialRoom/getExtraInfo", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasBarrage", flag(room, "hasBarrage"));
            data.put("barrageTxt", room.get("barrageTxt"));
            return data;
        });
        backend.route("/SocialRoom/GetActivities", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("encourageFirstRechargeInfo", known(state, call.param("rid")).get("encourageFirstRechargeInfo"));
            return data;
        });
        backend.route(ApiUrls.ROOM_GIFTS_PATH, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gifts", list(known(state, call.param("rid")), "gifts"));
            return data;
        });
        backend.route("/socialRoomAudio/controlAdmin", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("controllers", list(known(state, call.param("rid")), "controllers"));
            return data;
        });
        backend.route("/socialRoomAudio/getScore", call -> {
            List<Object> scores = new ArrayList<>();
            for (Object seat : seats(known(state, call.param("rid")), call.param("rid"))) {
                Map<String, Object> score = new LinkedHashMap<>();
                score.put("mid", ((Map<?, ?>) seat).get("mid"));
                score.put("position", ((Map<?, ?>) seat).get("position"));
                score.put("score", ((Map<?, ?>) seat).get("earnCoin"));
                scores.add(score);
            }
            return scores;
        });

        // seats, applying and inviting to the mic
        backend.route("/socialRoom/ConnectModeratorList", call -> {
            // in seat order, as SeatManager reads it
            List<Object> seats = new ArrayList<>(seats(known(state, call.param("rid")), call.param("rid")));
            seats.sort(Comparator.comparing(seat -> (Integer) ((Map<?, ?>) seat).get("position")));
            return seats;
        });
        backend.route("/socialRoom/applyChat", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            if (seatOf(room, uid(call)) == null && !list(room, "applyList").contains(uid(call))) {
                list(room, "applyList").add(uid(call));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", call.param("rid"));
            data.put("socialType", Integer.valueOf(call.param("socialType")));
            return data;
        });
        backend.route("/socialRoom/getApplyList", call -> {
            List<Object> waiting = new ArrayList<>();
            for (Object mid : list(known(state, call.param("rid")), "applyList")) {
                waiting.add(Collections.singletonMap("mid", mid));
            }
            return waiting;
        });
        backend.route("/socialRoom/acceptApply", call -> {
            Map<String, Object> room = known(state, uid(call));
            if (!list(room, "applyList").remove(call.param("mid"))) {
                throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "申请已失效");
            }
            take(room, call.param("mid"), freeSeat(room));
            return null;
        });
        backend.route("/socialRoomAudio/audoConnect", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            take(room, uid(call), Integer.parseInt(call.param("position")));
            return null;
        });
        backend.route("/socialRoomAudio/invite", call -> {
            list(host(state, call), "invites").add(call.param("toUid"));
            return null;
        });
        backend.route("/socialRoomAudio/inviteResponse", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            if (!list(room, "invites").remove(uid(call))) {
                throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "邀请已失效");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("op", Integer.valueOf(call.param("op")));
            if ("1".equals(call.param("op"))) {
                data.put("position", take(room, uid(call), freeSeat(room)));
            }
            return data;
        });

        // seat control
        backend.route("/socialRoom/voice", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            boolean open = "2".equals(call.param("opType"));
            String positions = call.param("position");
            for (Object seat : seats(room, call.param("rid"))) {
                Map<String, Object> s = (Map<String, Object>) seat;
                boolean mine = "-1".equals(positions) && uid(call).equals(s.get("mid"));
                if (mine || ("," + positions + ",").contains("," + s.get("position") + ",")) {
                    s.put("isOpenVoice", open);
                }
            }
            return null;
        });
        backend.route("/socialRoomAudio/lockPos", call -> {
            Map<String, Object> room = host(state, call);
            Integer position = Integer.valueOf(call.param("position"));
            if (!list(room, "lockedPositions").contains(position)) {
                list(room, "lockedPositions").add(position);
            }
            return null;
        });
        backend.route("/socialRoomAudio/unlockPos", call -> {
            list(host(state, call), "lockedPositions").remove(Integer.valueOf(call.param("position")));
            return null;
        });
        backend.route("/socialRoom/tiModerator", call -> {
            Map<String, Object> room = host(state, call);
            Map<String, Object> seat = seatOf(room, call.param("mid"));
            if (seat == null || !String.valueOf(seat.get("position")).equals(call.param("position"))) {
                throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "该用户不在麦上");
            }
            list(room, "seats").remove(seat);
            return null;
        });
        backend.route("/socialRoom/Offline", call -> {
            Map<String, Object> seat = seatOf(known(state, call.param("rid")), call.param("mid"));
            if (seat != null) {
                seat.put("isPlaying", false);
            }
            return null;
        });
        backend.route("/socialRoomAudio/setControl", call -> {
            List<Object> controllers = list(host(state, call), "controllers");
            if (!controllers.contains(call.param("toUid"))) {
                controllers.add(call.param("toUid"));
            }
            return null;
        });
        backend.route("/socialRoomAudio/unsetControl", call -> {
            list(host(state, call), "controllers").remove(call.param("toUid"));
            return null;
        });

        // leave or end
        backend.route("/socialRoom/leaveRoom", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            list(room, "seats").remove(seatOf(room, uid(call)));
            list(room, "audiences").removeIf(user -> user instanceof Map && uid(call).equals(((Map<?, ?>) user).get("uid")));
            list(room, "applyList").remove(uid(call));
            return null;
        });
        backend.route("/socialRoom/closeConn", call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            Map<String, Object> seat = seatOf(room, uid(call));
            if (seat != null && !Integer.valueOf(0).equals(seat.get("position"))) {
                list(room, "seats").remove(seat);
            }
            return null;
        });
        backend.route("/socialRoom/finish", call -> close(host(state, call), "host"));
        backend.route("/socialRoom/timeOutClose", call -> close(known(state, call.param("rid")), "timeout"));

        // SDK credentials, notice, audio text
        backend.route("/socialRoom/getSig", call -> {
            known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", uid(call));
            data.put("userSig", sign("sig:" + uid(call)));
            return data;
        });
        backend.route("/socialRoom/voiceToken", call -> {
            known(state, call.param("rid"));
            return sign("voice:" + call.param("rid") + ":" + uid(call));
        });
        backend.route("/socialRoom/changeRoom", call -> {
            host(state, call).put("notice", call.param("roomNotice"));
            return null;
        });
        backend.route("/socialRoom/audioTxt", call -> {
            host(state, call).put("audioTxt", call.param("audioTxt"));
            return null;
        });

        // social PK
        backend.route("/socialRoomAudio/getPkInfo", call -> {
            Map<?, ?> pk = (Map<?, ?>) known(state, call.param("rid")).get("socialPk");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPk", pk != null);
            data.put("otherRid", pk == null ? null : pk.get("otherRid"));
            return data;
        });
        backend.route("/socialRoomAudio/getPkAvaRooms", call -> {
            String key = call.param("key");
            List<Object> found = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> room : new TreeMap<>(state.rooms).entrySet()) {
                Map<String, Object> r = room.getValue();
                boolean matches = key == null || room.getKey().contains(key)
                        || r.get("title") != null && r.get("title").toString().contains(key);
                if (live(r) && r.containsKey("socialType") && r.get("socialPk") == null
                        && !room.getKey().equals(uid(call)) && matches) {
                    found.add(LiveApiRoutes.summary(state, room.getKey()));
                }
            }
            return LiveApiRoutes.page(found, Integer.parseInt(call.param("pager")),
                    Integer.parseInt(call.param("pagerSize")));
        });
        backend.route("/socialRoomAudio/invitePk", call -> {
            Map<String, Object> mine = known(state, uid(call));
            Map<String, Object> other = known(state, call.param("mid"));
            if (!live(other) || other.get("socialPk") != null || mine.get("socialPk") != null) {
                throw new BackendServer.ApiError(LiveApiRoutes.CONFLICT, "对方暂时不能PK");
            }
            other.put("socialPkInvite", uid(call));
            return null;
        });
        backend.route("/socialRoomAudio/acceptPk", call -> {
            Map<String, Object> room = known(state, uid(call));
            String from = (String) room.remove("socialPkInvite");
            if (from == null) {
                throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "邀请已失效");
            }
            room.put("socialPk", Collections.singletonMap("otherRid", from));
            state.room(from).put("socialPk", Collections.singletonMap("otherRid", uid(call)));
            return null;
        });
        backend.route("/socialRoomAudio/refusePk", call -> {
            if (known(state, uid(call)).remove("socialPkInvite") == null) {
                throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "邀请已失效");
            }
            return null;
        });
        backend.route("/socialRoomAudio/finishPk", call -> {
            Map<String, Object> room = known(state, uid(call));
            Map<?, ?> pk = (Map<?, ?>) room.remove("socialPk");
            if (pk == null) {
                throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "PK已结束");
            }
            Map<String, Object> other = state.room((String) pk.get("otherRid"));
            other.remove("socialPk");
            list(room, "socialPkHistory").add(pk);
            list(other, "socialPkHistory").add(Collections.singletonMap("otherRid", uid(call)));
            return null;
        });
        backend.route("/socialRoomAudio/getPkHistory", call -> list(state.room(uid(call)), "socialPkHistory"));

        // online users and rank
        backend.route("/socialRoomAudio/getOnlineUsers", call -> {
            List<Object> audiences = list(known(state, call.param("rid")), "audiences");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", audiences.size());
            data.put("list", audiences);
            return data;
        });
        backend.route("/socialRoom/socialRank", call -> {
            Map<?, ?> coins = (Map<?, ?>) known(state, call.param("uid")).get("rank:" + call.param("time"));
            List<Map<String, Object>> rank = rank(state, coins == null ? Collections.emptyMap() : coins);
            return rank.subList(0, Math.min(rank.size(), Integer.parseInt(call.param("pageSize"))));
        });
    }

    /** A rank (uid, nickname from the users the backend keeps, coin), most coins first, from uid to coins. */
    static List<Map<String, Object>> rank(BackendServer.State state, Map<?, ?> coins) {
        List<Map<String, Object>> rank = new ArrayList<>();
        for (Map.Entry<?, ?> entry : coins.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", entry.getKey());
            Map<String, Object> user = state.users.get(entry.getKey().toString());
            row.put("nickname", user == null ? null : user.get("nickname"));
            row.put("coin", entry.getValue());
            rank.add(row);
        }
        rank.sort((a, b) -> Long.compare(((Number) b.get("coin")).longValue(), ((Number) a.get("coin")).longValue()));
        return rank;
    }

    /** The room named by "rid", when the caller is its host or one of its controllers. */
    private static Map<String, Object> host(BackendServer.State state, BackendServer.Call call)
            throws BackendServer.ApiError {
        String rid = call.param("rid") != null ? call.param("rid") : uid(call);
        Map<String, Object> room = known(state, rid);
        if (!rid.equals(uid(call)) && !list(room, "controllers").contains(uid(call))) {
            throw new BackendServer.ApiError(FORBIDDEN, "没有权限");
        }
        return room;
    }

    /** Live: started by /socialRoom/BeginLive (GoLiveRoutes keeps "live") or a playing video room. */
    private static boolean live(Map<String, Object> room) {
        return flag(room, "live") || flag(room, "isPlaying");
    }

    /** The seats; while the room is live the host (its rid) holds position 0. */
    private static List<Object> seats(Map<String, Object> room, String rid) {
        List<Object> seats = list(room, "seats");
        synchronized (seats) {
            if (live(room) && seats.stream().noneMatch(seat -> Integer.valueOf(0).equals(((Map<?, ?>) seat).get("position")))) {
                seats.add(0, seat(rid, 0));
            }
        }
        return seats;
    }

    private static Object close(Map<String, Object> room, String by) {
        room.put("live", false);
        room.put("isPlaying", false);
        room.put("closedBy", by);
        list(room, "seats").clear();
        list(room, "applyList").clear();
        room.remove("lockedPositions");
        return null;
    }

    private static Map<String, Object> info(BackendServer.State state, String rid) throws BackendServer.ApiError {
        Map<String, Object> room = known(state, rid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rid", rid);
        data.put("isPlaying", live(room));
        data.put("socialType", room.get("socialType"));
        data.put("title", room.get("title"));
        data.put("roomNotice", room.get("notice"));
        data.put("seats", seats(room, rid).size());
        data.put("onlineNum", list(room, "audiences").size());
        return data;
    }

    private static Map<String, Object> seat(String mid, int position) {
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("mid", mid);
        seat.put("position", position);
        seat.put("isOpenVoice", true);
        seat.put("earnCoin", "0");
        return seat;
    }

    private static Map<String, Object> seatOf(Map<String, Object> room, String mid) {
        List<Object> seats = list(room, "seats");
        synchronized (seats) {
            for (Object seat : seats) {
                if (((Map<?, ?>) seat).get("mid").equals(mid)) {
                    return (Map<String, Object>) seat;
                }
            }
        }
        return null;
    }

    private static int seatCount(Map<String, Object> room) {
        return room.containsKey("seatCount") ? LiveApiRoutes.number(room, "seatCount") : 7;
    }

    private static boolean seatFree(Map<String, Object> room, int position) {
        if (position < 1 || position >= seatCount(room) || list(room, "lockedPositions").contains(position)) {
            return false;
        }
        for (Object seat : list(room, "seats")) {
            if (Integer.valueOf(position).equals(((Map<?, ?>) seat).get("position"))) {
                return false;
            }
        }
        return true;
    }

    /** The lowest free, unlocked seat; 0 when there is none (take then refuses it). */
    private static int freeSeat(Map<String, Object> room) {
        for (int position = 1; position < seatCount(room); position++) {
            if (seatFree(room, position)) {
                return position;
            }
        }
        return 0;
    }

    /** Seats mid at position, or refuses a taken, locked or unknown seat. */
    private static int take(Map<String, Object> room, String mid, int position) throws BackendServer.ApiError {
        if (!seatFree(room, position) || seatOf(room, mid) != null) {
            throw new BackendServer.ApiError(SEAT_BUSY, "麦位已满或已上锁");
        }
        list(room, "applyList").remove(mid);
        list(room, "seats").add(seat(mid, position));
        return position;
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
