/*
 * Part of the backend stand-in (not part of the app): the paths of UserApi beyond login (profile, follows and
 * blacklist, reports, album, ranks, payment, phone binding, recorded videos, watch history, search, PK switch,
 * settings) and of FansMedalApi. The caller is the "uid" cookie; what each user has is kept in the user's map of
 * BackendServer.State.users: "follows" (uids), "blacklist", "reports", "album", "orders", "videos",
 * "watchHistory", "fansMedals", "receivedGifts", and plain values (sex, desc, birthday, location, coin, level,
 * cost, income, directPk ...). The billing side answers every order unpaid: no payment is ever taken. What the
 * app RSA-encrypts is decrypted as AppRoutes does. Lists come 20 a page, pages from 1.
 */
package com.lormedex.standin;

import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.lormedex.calridex.app.config.ApiUrls;

import com.lormedex.calridex.fansmedal.api.FansMedalApi;

final class UserApiRoutes {

    static final int BAD_INPUT = 40006;
    static final int MOBILE_TAKEN = 40007;
    static final int BLOCKED = 40301;
    static final int NOT_FOUND = 40402;

    private static final int PAGE_SIZE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApiRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        AtomicInteger nextId = new AtomicInteger(1);

        // ---- profile ----
        backend.route(ApiUrls.USER_INFO, call -> person(user(state, call.param("uid")), me(call, state)));
        backend.route(ApiUrls.ROOM_USER_INFO, call -> {
            // a user's card as the caller sees it; in a room (rid) also whether the user is banned there
            Map<String, Object> viewer = state.users.getOrDefault(String.valueOf(call.cookies.get("uid")), new LinkedHashMap<>());
            Map<String, Object> card = person(user(state, call.param("uid")), viewer);
            String rid = call.param("rid");
            card.put("isBanned", rid != null && LiveApiRoutes.list(state.room(rid), "banned").contains(call.param("uid")));
            return card;
        });
        BackendServer.Route editProfile = call -> {
            Map<String, Object> me = me(call, state);
            for (String key : new String[]{"nickname", "birthday", "desc", "sex", "gender"}) {
                if (call.param(key) != null) {
                    me.put("gender".equals(key) ? "sex" : key, call.param(key));
                }
            }
            if (call.param("headPic.filename") != null) {
                me.put("headPic", "/upload/head/" + me.get("uid") + "/" + call.param("headPic.filename"));
            }
            return map("nickname", me.get("nickname"), "headPic", me.get("headPic"));
        };
        backend.route(ApiUrls.MODIFY_USER_INFO, editProfile);
        backend.route(ApiUrls.UPLOAD_PROFILE, editProfile);
        backend.route("/User/GetMyInfoByColumn", call -> {
            Map<String, Object> me = me(call, state);
            Map<String, Object> info = new LinkedHashMap<>();
            for (String column : String.valueOf(call.param("column")).split(",")) {
                info.put(column, me.getOrDefault(column, "level".equals(column) ? 1 : 0));
            }
            return info;
        });
        backend.route(ApiUrls.UPDATE_LOCATION, call -> {
            me(call, state).put("location", call.param("latitude") + "," + call.param("longitude"));
            return null;
        });
        backend.route(ApiUrls.PERSON_LIST + "/*", call -> {
            Map<String, Object> me = me(call, state);
            List<Object> people = new ArrayList<>();
            for (Map<String, Object> user : sorted(state)) {
                if (user != me) {
                    people.add(person(user, me));
                }
            }
            return page(people, call.path.substring(call.path.lastIndexOf('/') + 1));
        });
        backend.route("/user/getReceivedGifts", call -> list(user(state, call.param("uid")), "receivedGifts"));

        // ---- follows, blacklist, moderators, reports ----
        backend.route(ApiUrls.FOLLOW, call -> {
            Map<String, Object> me = me(call, state);
            Map<String, Object> target = user(state, call.param("attentionUid"));
            if (target == me) {
                throw new BackendServer.ApiError(BAD_INPUT, "不能关注自己");
            }
            if (list(target, "blacklist").contains(me.get("uid"))) {
                throw new BackendServer.ApiError(BLOCKED, "对方已将你拉黑");
            }
            if (!list(me, "follows").contains(target.get("uid"))) {
                list(me, "follows").add(target.get("uid"));
            }
            return null;
        });
        backend.route(ApiUrls.UNFOLLOW, call -> {
            list(me(call, state), "follows").remove(call.param("removeAttentionUid"));
            return null;
        });
        backend.route(ApiUrls.FANS_LIST, call -> {
            Object uid = user(state, call.param("uid")).get("uid");
            List<Object> fans = new ArrayList<>();
            for (Map<String, Object> user : sorted(state)) {
                if (list(user, "follows").contains(uid)) {
                    fans.add(person(user, me(call, state)));
                }
            }
            return page(fans, call.param("page"));
        });
        backend.route(ApiUrls.FOLLOW_LIST, call -> {
            List<Object> follows = new ArrayList<>();
            for (Object uid : list(user(state, call.param("uid")), "follows")) {
                follows.add(person(user(state, (String) uid), me(call, state)));
            }
            return page(follows, call.param("page"));
        });
        backend.route("/user/addBlack", call -> {
            Map<String, Object> me = me(call, state);
            Object uid = user(state, call.param("uid")).get("uid");
            if (!list(me, "blacklist").contains(uid)) {
                list(me, "blacklist").add(uid);
            }
            list(state.users.get(uid), "follows").remove(me.get("uid"));
            return null;
        });
        backend.route("/user/remBlack", call -> {
            list(me(call, state), "blacklist").remove(call.param("uid"));
            return null;
        });
        backend.route(ApiUrls.SEARCH_MODERATOR, call -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> user : sorted(state)) {
                if (String.valueOf(user.get("nickname")).contains(String.valueOf(call.param("keyword")))) {
                    found.add(person(user, me(call, state)));
                }
            }
            return page(found, call.param("page"));
        });
        backend.route(ApiUrls.REPORT, call -> {
            Map<String, Object> me = me(call, state);
            user(state, call.param("toId"));
            list(me, "reports").add(map("toId", call.param("toId"), "reason", call.param("reason"),
                    "data", call.param("data"), "img", call.param("img"), "window", call.param("window")));
            return null;
        });

        // ---- album ----
        backend.route(ApiUrls.ALBUM_LIST, call -> list(user(state, call.param("uid")), "album"));
        backend.route(ApiUrls.UPLOAD_ALBUM, call -> {
            Map<String, Object> me = me(call, state);
            if (call.param("file.filename") == null) {
                throw new BackendServer.ApiError(BAD_INPUT, "没有图片");
            }
            int id = nextId.getAndIncrement();
            Map<String, Object> photo = map("id", id, "url", "/album/" + me.get("uid") + "/" + call.param("file.filename"));
            list(me, "album").add(photo);
            return photo;
        });
        backend.route(ApiUrls.REMOVE_ALBUM, call -> {
            List<Integer> ids = ids(call.param("ids"));
            list(me(call, state), "album").removeIf(photo -> ids.contains(((Map<?, ?>) photo).get("id")));
            return null;
        });
        backend.route(ApiUrls.SORT_ALBUM, call -> {
            List<Object> album = list(me(call, state), "album");
            List<Integer> ids = ids(call.param("ids"));
            List<Object> sorted = new ArrayList<>();
            for (Integer id : ids) {
                for (Object photo : album) {
                    if (id.equals(((Map<?, ?>) photo).get("id"))) {
                        sorted.add(photo);
                    }
                }
            }
            if (sorted.size() != album.size()) {
                throw new BackendServer.ApiError(BAD_INPUT, "相册已变化");
            }
            album.clear();
            album.addAll(sorted);
            return map("ids", ids);
        });

        // ---- ranks: by what users spent (cost) and earned (income) ----
        BackendServer.Route rankData = call -> map("rich", rank(state, "cost", true), "star", rank(state, "income", true));
        backend.route(ApiUrls.RANK_DATA, rankData);
        backend.route(ApiUrls.SUPPORTED_RANK_DATA, rankData);
        backend.route(ApiUrls.RANK_USERS, call -> rank(state, "2".equals(call.param("type")) ? "income" : "cost", true));
        backend.route("/user/costRank", call -> rank(state, "cost", "2".equals(call.param("order"))));

        // ---- payment: orders are made and looked up, never paid ----
        backend.route(ApiUrls.WECHAT_PREPAY, call -> order(call, state, "wechat", call.param("money")));
        backend.route(ApiUrls.YUNZHI_PAY, call -> order(call, state, "yunzhi", call.param("money")));
        backend.route(ApiUrls.ALIPAY_MONEY_ORDER + "/*", call -> order(call, state, "alipay", segment(call.path, "money")));
        backend.route("/recharge/getUnionPayParam", call -> order(call, state, "unionpay", call.param("money")));
        backend.route(ApiUrls.WECHAT_ORDER, call -> findOrder(call, state, call.param("onumber")));
        backend.route(ApiUrls.QQ_PREPAY, call -> findOrder(call, state, call.param("onumber")));
        backend.route(ApiUrls.ALIPAY_ORDER + "/*", call -> findOrder(call, state, segment(call.path, "payId")));
        backend.route("/recharge/showRecord", call -> {
            List<Object> records = new ArrayList<>();
            for (Object order : list(user(state, call.param("uid")), "orders")) {
                if ("1".equals(call.param("all")) || "paid".equals(((Map<?, ?>) order).get("status"))) {
                    records.add(order);
                }
            }
            return records;
        });
        backend.route(ApiUrls.ALIPAY_CERTIFY, call -> {
            Map<String, Object> me = me(call, state);
            me.put("alipayAccount", call.param("account"));
            return map("account", call.param("account"), "certified", false);
        });
        backend.route(ApiUrls.ALIPAY_ACCOUNT, call -> map("account", me(call, state).get("alipayAccount")));
        backend.route(ApiUrls.SECURE_VALUE, call -> {
            String password = call.param("password");
            if (password == null || password.length() != 6) {
                throw new BackendServer.ApiError(BAD_INPUT, "支付密码为6位");
            }
            me(call, state).put("payPassword", password);
            return null;
        });

        // ---- phone binding: code to the phone, then bind with it ----
        backend.route("/user/getMobileModifyVCode2", call -> {
            me(call, state);
            String phone = AppRoutes.decrypt(call.param("value"));
            if (!phone.matches("1\\d{10}")) {
                throw new BackendServer.ApiError(BAD_INPUT, "手机号格式错误");
            }
            state.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        backend.route(ApiUrls.BIND_MOBILE, call -> {
            Map<String, Object> me = me(call, state);
            String phone = call.param("mobile");
            String code = AppRoutes.decrypt(call.param("password"));
            if (phone == null || !code.equals(state.smsCodes.get(phone))) {
                throw new BackendServer.ApiError(UserRoutes.WRONG_CODE, "验证码错误");
            }
            for (Map<String, Object> user : state.users.values()) {
                if (user != me && phone.equals(user.get("mobile"))) {
                    throw new BackendServer.ApiError(MOBILE_TAKEN, "该手机号已绑定其他账号");
                }
            }
            state.smsCodes.remove(phone);
            me.put("mobile", phone);
            return map("mobile", phone);
        });
        backend.route(ApiUrls.MOBILE, call -> map("mobile", user(state, call.param("uid")).get("mobile")));

        // ---- settings and the submissions kept as they come ----
        backend.route(ApiUrls.SETTINGS, call -> {
            Map<String, Object> me = me(call, state);
            return map("mobile", me.get("mobile"), "hasPassword", me.get("password") != null,
                    "directPk", me.getOrDefault("directPk", false));
        });
        backend.route(ApiUrls.SIMPLE_REQUEST, call -> {
            me(call, state);
            return null;
        });
        backend.route(ApiUrls.ENCRYPTED_VALUE, call -> {
            me(call, state).put(String.valueOf(call.param("type")), AppRoutes.decrypt(call.param("value")));
            return null;
        });
        backend.route(ApiUrls.AUTH, call -> {
            me(call, state).put("auth", AppRoutes.decrypt(call.param("value")));
            return null;
        });
        backend.route(ApiUrls.ENCRYPTED_DETAIL, call -> {
            Map<String, Object> me = me(call, state);
            String id = String.valueOf(nextId.getAndIncrement());
            me.put("detail", map("id", id, "value", AppRoutes.decrypt(call.param("value")), "code", call.param("code"),
                    "name", call.param("name"), "type", call.param("type")));
            return map("id", id);
        });
        backend.route(ApiUrls.DETAIL, call -> {
            Object detail = me(call, state).get("detail");
            if (detail == null || !((Map<?, ?>) detail).get("id").equals(call.param("id"))) {
                throw new BackendServer.ApiError(NOT_FOUND, "没有记录");
            }
            return detail;
        });
        backend.route(ApiUrls.BIND_THIRD_PARTY, call -> {
            Map<String, Object> me = me(call, state);
            String openId = call.param("openId");
            if (openId == null || openId.isEmpty() || call.param("accessToken") == null) {
                throw new BackendServer.ApiError(UserRoutes.MISSING_USER, "缺少用户");
            }
            for (Map<String, Object> user : state.users.values()) {
                if (user != me && openId.equals(user.get("boundOpenId"))) {
                    throw new BackendServer.ApiError(LiveApiRoutes.CONFLICT, "该账号已绑定其他用户");
                }
            }
            me.put("boundOpenId", openId);
            return null;
        });

        // (recorded videos: ClipRoutes)

        // ---- watch history, search, PK switch ----
        backend.route("/user/watchHistory", call -> list(me(call, state), "watchHistory"));
        backend.route("/user/clearWatch", call -> {
            list(me(call, state), "watchHistory").clear();
            return null;
        });
        backend.route("/app/search", call -> {
            List<Object> words = new ArrayList<>();
            for (Object user : rank(state, "income", true)) {
                words.add(((Map<?, ?>) user).get("nickname"));
            }
            return map("hotWords", words.subList(0, Math.min(10, words.size())));
        });
        backend.route("/pk/directPKSwitch", call -> {
            me(call, state).put("directPk", "1".equals(call.param("pk")));
            return null;
        });

        // ---- fans medals: the worn one first ----
        backend.route(FansMedalApi.MEDAL_LIST, call -> {
            List<Object> medals = new ArrayList<>(list(me(call, state), "fansMedals"));
            medals.sort(Comparator.comparing(m -> !Boolean.TRUE.equals(((Map<?, ?>) m).get("isWear"))));
            return page(medals, call.param("page"));
        });
        backend.route(FansMedalApi.WEAR_MEDAL, call -> {
            Map<String, Object> medal = medal(me(call, state), call.param("medalId"));
            for (Object other : list(me(call, state), "fansMedals")) {
                ((Map<String, Object>) other).put("isWear", false);
            }
            medal.put("isWear", true);
            return null;
        });
        backend.route(FansMedalApi.TAKE_OFF_MEDAL, call -> {
            medal(me(call, state), call.param("medalId")).put("isWear", false);
            return null;
        });
        // the room's panel: all medals, the worn one's picture, whether the anchor has a fans club
        backend.route(FansMedalApi.ROOM_MEDALS, call -> {
            List<Object> medals = list(me(call, state), "fansMedals");
            Object worn = null;
            boolean anchorHasMedal = false;
            for (Object m : medals) {
                Map<?, ?> medal = (Map<?, ?>) m;
                if (Boolean.TRUE.equals(medal.get("isWear"))) {
                    worn = medal.get("medalPic");
                }
                anchorHasMedal |= String.valueOf(call.param("mid")).equals(medal.get("mid"));
            }
            return map("list", medals, "currentMedal", worn, "leftMedal", 0, "modHasMedal", anchorHasMedal,
                    "unUseMedal", "");
        });
    }

    // ---- helpers ----

    private static Map<String, Object> me(BackendServer.Call call, BackendServer.State state)
            throws BackendServer.ApiError {
        Map<String, Object> user = state.users.get(String.valueOf(call.cookies.get("uid")));
        if (user == null) {
            throw new BackendServer.ApiError(UserRoutes.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private static Map<String, Object> user(BackendServer.State state, String uid) throws BackendServer.ApiError {
        Map<String, Object> user = uid == null ? null : state.users.get(uid);
        if (user == null) {
            throw new BackendServer.ApiError(UserRoutes.MISSING_USER, "用户不存在");
        }
        return user;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> user, String key) {
        return (List<Object>) user.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** A user as another sees them: isAttention is whether the viewer follows them. */
    private static Map<String, Object> person(Map<String, Object> user, Map<String, Object> viewer) {
        return map("uid", user.get("uid"), "nickname", user.get("nickname"), "headPic", user.get("headPic"),
                "sex", Integer.parseInt(String.valueOf(user.getOrDefault("sex", 0))),
                "level", user.getOrDefault("level", 1), "moderatorLevel", user.getOrDefault("moderatorLevel", 0),
                "verified", user.getOrDefault("verified", false),
                "isAttention", list(viewer, "follows").contains(user.get("uid")));
    }

    /** Every user, by uid. */
    private static List<Map<String, Object>> sorted(BackendServer.State state) {
        List<Map<String, Object>> users = new ArrayList<>(state.users.values());
        users.sort(Comparator.comparing(u -> String.valueOf(u.get("uid"))));
        return users;
    }

    /** Users by a number they carry (0 when none), highest first when desc. */
    private static List<Object> rank(BackendServer.State state, String key, boolean desc) {
        List<Map<String, Object>> users = sorted(state);
        Comparator<Map<String, Object>> byKey = Comparator.comparingLong(u -> ((Number) u.getOrDefault(key, 0)).longValue());
        users.sort(desc ? byKey.reversed() : byKey);
        List<Object> rank = new ArrayList<>();
        for (Map<String, Object> user : users) {
            rank.add(map("uid", user.get("uid"), "nickname", user.get("nickname"), key, user.getOrDefault(key, 0)));
        }
        return rank;
    }

    private static List<Object> page(List<?> all, String page) throws BackendServer.ApiError {
        int n;
        try {
            n = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(BAD_INPUT, "页码错误");
        }
        int from = Math.max(0, (n - 1) * PAGE_SIZE);
        synchronized (all) {
            return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
        }
    }

    /** The path segment after name, as in /money/30/platform/android. */
    private static String segment(String path, String name) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].equals(name)) {
                return parts[i + 1];
            }
        }
        return null;
    }

    private static List<Integer> ids(String json) throws BackendServer.ApiError {
        List<Integer> ids = new ArrayList<>();
        try {
            JsonParser.parseString(json).getAsJsonArray().forEach(id -> ids.add(id.getAsInt()));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BAD_INPUT, "参数错误");
        }
        return ids;
    }

    /** A new unpaid order of the caller for this amount. */
    private static Object order(BackendServer.Call call, BackendServer.State state, String platform, String money)
            throws BackendServer.ApiError {
        Map<String, Object> me = me(call, state);
        if (money == null || !money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
            throw new BackendServer.ApiError(BAD_INPUT, "金额错误");
        }
        Map<String, Object> order = map("onumber", String.valueOf(System.nanoTime()), "money", money,
                "platform", platform, "status", "unpaid");
        list(me, "orders").add(order);
        return order;
    }

    private static Object findOrder(BackendServer.Call call, BackendServer.State state, String onumber)
            throws BackendServer.ApiError {
        for (Object order : list(me(call, state), "orders")) {
            if (((Map<?, ?>) order).get("onumber").equals(onumber)) {
                return order;
            }
        }
        throw new BackendServer.ApiError(NOT_FOUND, "订单不存在");
    }


    @SuppressWarnings("unchecked")
    private static Map<String, Object> medal(Map<String, Object> me, String id) throws BackendServer.ApiError {
        for (Object medal : list(me, "fansMedals")) {
            if (((Map<?, ?>) medal).get("id").equals(id)) {
                return (Map<String, Object>) medal;
            }
        }
        throw new BackendServer.ApiError(FansMedalApi.MEDAL_NOT_HELD, "你已没有这枚勋章");
    }
}
