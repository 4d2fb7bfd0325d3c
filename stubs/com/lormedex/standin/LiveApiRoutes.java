/*
 * Part of the backend stand-in (not part of the app): the rest of LiveRoomApi's paths (room load,
 * gifts and backpack, guards, PK, admins, boxes, broadcast card, private-live invite, game menu,
 * audience, slide), answered from and recorded in BackendServer.State.
 *
 * A room is the map state.room(rid); an anchor's room id is the anchor's uid, so the same map also
 * holds that user's own things (backpack, broadcast cards, PK history). The caller is the "uid"
 * cookie ("0" without one). Keys a room may hold: isPlaying, title, hotRank, guards, admins,
 * audiences, gifts, package, broadcastCards, boxes, games, hasBarrage, barrageTxt,
 * encourageFirstRechargeInfo, activityLists, welfareBox, screen, pk, pkInvite, pkContribution, pkHistory,
 * privateInvites.
 */
package com.lormedex.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import cn.lormedex.calridex.app.config.ApiUrls;

final class LiveApiRoutes {

    /** errno when the thing asked for (PK, invite, box) is not there or is no longer open. */
    static final int NOT_FOUND = 40402;
    /** errno when the room is busy (already in a PK, or not playing). */
    static final int CONFLICT = 40901;
    /** What one broadcast card costs, in coins (the backend's setting). */
    static final int BROADCAST_CARD_PRICE = 100;

    private static final AtomicInteger PK_IDS = new AtomicInteger();

    private LiveApiRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;

        // go-live preparation
        backend.route(ApiUrls.LIVE_STATE, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", uid(call));
            data.put("isPlaying", flag(state.room(uid(call)), "isPlaying"));
            return data;
        });

        // room load
        backend.route(ApiUrls.ROOM_INFO, call -> {
            String rid = call.param("rid");
            Map<String, Object> room = known(state, rid);
            List<Object> admins = list(room, "admins");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", rid);
            data.put("isPlaying", flag(room, "isPlaying"));
            data.put("isHot", room.get("hotRank") != null);
            data.put("isGuard", hasUid(list(room, "guards"), uid(call)));
            data.put("userType", rid.equals(uid(call)) ? 2 : admins.contains(uid(call)) ? 3 : 1);
            data.put("onlineNum", list(room, "audiences").size());
            data.put("onlineNumber", String.valueOf(list(room, "audiences").size()));
            data.put("adminUids", admins);
            RoomRoutes.putShellInfo(state, rid, room, data);
            return data;
        });
        BackendServer.Route extra = call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasBarrage", flag(room, "hasBarrage"));
            data.put("barrageTxt", room.get("barrageTxt"));
            return data;
        };
        backend.route(ApiUrls.ROOM_EXTRA_INFO, extra);
        backend.route(ApiUrls.ROOM_EXTRA, extra);
        backend.route(ApiUrls.ROOM_ACTIVITIES, call -> {
            Map<String, Object> room = known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("encourageFirstRechargeInfo", room.get("encourageFirstRechargeInfo"));
            PeopleRoutes.putFansOffer(room, data);
            // the room's widgets (RoomWidgetRoutes): activity icons, welfare box, hold-screen notice
            for (String key : new String[]{"activityLists", "welfareBox", "screen"}) {
                data.put(key, room.get(key));
            }
            return data;
        });
        backend.route("/roomV5/isPlaying", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPlaying", flag(known(state, call.param("rid")), "isPlaying"));
            return data;
        });
        backend.route("/room/getOnlineUsers", call -> {
            List<Object> audiences = list(known(state, call.param("rid")), "audiences");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", audiences.size());
            data.put("list", audiences);
            return data;
        });
        backend.route("/room/slideUpOrDown", call -> {
            String rid = call.param("rid");
            String passed = call.param("passMids");
            List<String> playing = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> room : new TreeMap<>(state.rooms).entrySet()) {
                boolean skipped = passed != null && ("," + passed + ",").contains("," + room.getKey() + ",");
                if (flag(room.getValue(), "isPlaying") && !skipped || room.getKey().equals(rid)) {
                    playing.add(room.getKey());
                }
            }
            if (playing.size() < 2) {
                throw new BackendServer.ApiError(NOT_FOUND, "没有更多直播间");
            }
            int at = Math.max(playing.indexOf(rid), 0);
            int next = "up".equals(call.param("direction")) ? at + 1 : at - 1 + playing.size();
            return summary(state, playing.get(next % playing.size()));
        });

        // gifts and backpack
        backend.route(ApiUrls.ROOM_GIFTS, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gifts", list(known(state, call.param("rid")), "gifts"));
            return data;
        });
        backend.route(ApiUrls.ROOM_GIFT_LIST, call -> list(known(state, call.param("rid")), "gifts"));
        backend.route(ApiUrls.ANCHOR_GIFTS, call -> list(known(state, call.param("mid")), "gifts"));
        backend.route(ApiUrls.LIVE_PACKAGE, call -> {
            known(state, call.param("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", list(state.room(uid(call)), "package"));
            return data;
        });
        backend.route(ApiUrls.BROADCAST_CARD, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("price", BROADCAST_CARD_PRICE);
            data.put("cardNum", number(state.room(uid(call)), "broadcastCards"));
            return data;
        });

        // guards
        backend.route(ApiUrls.ANCHOR_GUARD, call -> list(known(state, call.param("mid")), "guards"));

        // PK
        backend.route("/pk/pkStatus", call -> {
            Map<?, ?> pk = (Map<?, ?>) known(state, call.param("rid")).get("pk");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPk", pk != null);
            data.put("pkType", pk == null ? 0 : pk.get("pkType"));
            return data;
        });
        backend.route("/pk/invitePk", call -> {
            Map<String, Object> mine = known(state, uid(call));
            Map<String, Object> other = known(state, call.param("id"));
            if (!flag(other, "isPlaying") || other.get("pk") != null || mine.get("pk") != null) {
                throw new BackendServer.ApiError(CONFLICT, "对方暂时不能PK");
            }
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("pkId", "pk" + PK_IDS.incrementAndGet());
            invite.put("fromRid", uid(call));
            invite.put("time", Integer.valueOf(call.param("time")));
            invite.put("pkType", Integer.valueOf(call.param("pkType")));
            other.put("pkInvite", invite);
            return null;
        });
        backend.route("/pk/dealInvite", call -> {
            Map<String, Object> room = known(state, uid(call));
            Map<?, ?> invite = (Map<?, ?>) room.get("pkInvite");
            if (invite == null || !invite.get("pkId").equals(call.param("pkId"))) {
                throw new BackendServer.ApiError(NOT_FOUND, "邀请已失效");
            }
            room.remove("pkInvite");
            if ("1".equals(call.param("type"))) {
                String from = (String) invite.get("fromRid");
                startPk(room, uid(call), state.room(from), from, invite);
            }
            return null;
        });
        backend.route("/pk/useCard", call -> {
            for (Map<String, Object> room : pkRooms(state, call.param("pkId"))) {
                ((Map<String, Object>) room.get("pk")).put("pkType", Integer.valueOf(call.param("pkType")));
            }
            return null;
        });
        backend.route("/pk/endPk", call -> {
            for (Map<String, Object> room : pkRooms(state, call.param("pkId"))) {
                list(room, "pkHistory").add(room.remove("pk"));
                room.remove("pkContribution");
            }
            return null;
        });
        backend.route("/pk/record", call -> list(state.room(uid(call)), "pkHistory"));
        backend.route(ApiUrls.PK_RANK, call -> {
            Map<String, Object> room = known(state, call.param("mid"));
            Map<?, ?> pk = (Map<?, ?>) room.get("pk");
            if (pk == null) {
                throw new BackendServer.ApiError(NOT_FOUND, "PK已结束");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mine", list(room, "pkContribution"));
            data.put("other", list(state.room((String) pk.get("otherRid")), "pkContribution"));
            return data;
        });
        backend.route("/pk/getPlayingRooms", call -> {
            String key = call.param("key");
            List<Object> found = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> room : new TreeMap<>(state.rooms).entrySet()) {
                Object title = room.getValue().get("title");
                boolean matches = key == null || room.getKey().contains(key)
                        || title != null && title.toString().contains(key);
                if (flag(room.getValue(), "isPlaying") && !room.getKey().equals(uid(call)) && matches) {
                    found.add(summary(state, room.getKey()));
                }
            }
            return page(found, Integer.parseInt(call.param("pager")), Integer.parseInt(call.param("pagerSize")));
        });

        // admins and the private-live invite
        backend.route(ApiUrls.SET_ADMIN, call -> {
            List<Object> admins = list(known(state, uid(call)), "admins");
            if (!admins.contains(call.param("setAdminUid"))) {
                admins.add(call.param("setAdminUid"));
            }
            return null;
        });
        backend.route(ApiUrls.UNSET_ADMIN, call -> {
            list(known(state, uid(call)), "admins").remove(call.param("unsetAdminUid"));
            return null;
        });
        backend.route(ApiUrls.ROOM_MANAGERS, call -> {
            List<Object> managers = new ArrayList<>();
            for (Object uid : list(known(state, call.param("mid")), "admins")) {
                managers.add(Collections.singletonMap("uid", uid));
            }
            return managers;
        });
        backend.route(ApiUrls.INVITE_PRIVATE_LIVE, call -> {
            list(known(state, uid(call)), "privateInvites").add(call.param("invitedUid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", uid(call));
            data.put("invitedUid", call.param("invitedUid"));
            return data;
        });

        // boxes and the game menu
        backend.route(ApiUrls.OPEN_BOX, call -> {
            String rid = call.param("rid") != null ? call.param("rid") : call.param("mid");
            Map<?, ?> boxes = (Map<?, ?>) known(state, rid).get("boxes");
            Map<String, Object> box = boxes == null ? null : (Map<String, Object>) boxes.remove(call.param("boxId"));
            if (box == null) {
                throw new BackendServer.ApiError(NOT_FOUND, "宝箱已被领取");
            }
            box.put("boxId", call.param("boxId"));
            box.put("openedBy", uid(call));
            return box;
        });
        backend.route("/configCenter/gameListMenu", call -> list(known(state, call.param("rid")), "games"));
    }

    /** The caller, from the "uid" cookie; "0" without one. */
    static String uid(BackendServer.Call call) {
        String uid = call.cookies.get("uid");
        return uid == null ? "0" : uid;
    }

    static Map<String, Object> known(BackendServer.State state, String rid) throws BackendServer.ApiError {
        Map<String, Object> room = rid == null ? null : state.rooms.get(rid);
        if (room == null) {
            throw new BackendServer.ApiError(LiveRoutes.ROOM_NOT_FOUND, "房间不存在");
        }
        return room;
    }

    /** The list under this key, created empty on first use. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> room, String key) {
        return (List<Object>) room.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    static boolean flag(Map<String, Object> room, String key) {
        return Boolean.TRUE.equals(room.get(key));
    }

    static int number(Map<String, Object> room, String key) {
        Object value = room.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    /** One page of a list; pages start at 1. */
    static List<Object> page(List<Object> all, int pager, int size) {
        int from = Math.min(Math.max(pager - 1, 0) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static Map<String, Object> summary(BackendServer.State state, String rid) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rid", rid);
        data.put("title", state.room(rid).get("title"));
        return data;
    }

    private static boolean hasUid(List<Object> users, String uid) {
        synchronized (users) {
            for (Object user : users) {
                if (user instanceof Map && uid.equals(((Map<?, ?>) user).get("uid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void startPk(Map<String, Object> room, String rid, Map<String, Object> other, String otherRid,
                                Map<?, ?> invite) {
        room.put("pk", pk(invite, otherRid));
        other.put("pk", pk(invite, rid));
        room.put("pkContribution", Collections.synchronizedList(new ArrayList<>()));
        other.put("pkContribution", Collections.synchronizedList(new ArrayList<>()));
    }

    private static Map<String, Object> pk(Map<?, ?> invite, String otherRid) {
        Map<String, Object> pk = new LinkedHashMap<>();
        pk.put("pkId", invite.get("pkId"));
        pk.put("otherRid", otherRid);
        pk.put("pkType", invite.get("pkType"));
        pk.put("time", invite.get("time"));
        return pk;
    }

    /** Both rooms of a running PK. */
    private static List<Map<String, Object>> pkRooms(BackendServer.State state, String pkId)
            throws BackendServer.ApiError {
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : state.rooms.values()) {
            Map<?, ?> pk = (Map<?, ?>) room.get("pk");
            if (pk != null && pk.get("pkId").equals(pkId)) {
                rooms.add(room);
            }
        }
        if (rooms.isEmpty()) {
            throw new BackendServer.ApiError(NOT_FOUND, "PK已结束");
        }
        return rooms;
    }
}
