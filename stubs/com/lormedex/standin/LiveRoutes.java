/*
 * Part of the backend stand-in (not part of the app): the live-room paths LiveRoomApi calls, answered
 * from BackendServer.State. Later work adds the rest of LiveRoomApi's and SocialRoomApi's paths here.
 */
package com.lormedex.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.lormedex.calridex.app.config.ApiUrls;

final class LiveRoutes {

    /** errno for a room id the backend does not know. */
    static final int ROOM_NOT_FOUND = 40401;

    /**
     * The scheme StringUtils.decrypt undoes: AES-128/ECB/PKCS5 with this key, Base64 text.
     */
    private static final byte[] PAYLOAD_KEY = "live-push-addr-k".getBytes(StandardCharsets.UTF_8);

    private LiveRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;

        backend.route(ApiUrls.SET_ROOM_TITLE, call -> {
            Map<String, Object> room = LiveApiRoutes.known(state, call.param("rid"));
            room.put("title", call.param("title"));
            room.put("location", call.param("location"));
            room.put("tagIds", call.param("tagIds"));
            return null;
        });

        backend.route("/room/reportScreen", call -> {
            Map<String, Object> room = LiveApiRoutes.known(state, call.param("rid"));
            room.put("screenWidth", Integer.valueOf(call.param("screenWidth")));
            room.put("screenHeight", Integer.valueOf(call.param("screenHeight")));
            return null;
        });

        backend.route(ApiUrls.PUSH_ADDRESS, call -> {
            String rid = call.param("rid");
            LiveApiRoutes.known(state, rid);
            JsonObject address = new JsonObject();
            address.addProperty("pushAddr", "rtmp://127.0.0.1/live/" + rid);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("encrypted", encrypt(address.toString()));
            return data;
        });

        backend.route(ApiUrls.HOT_RANK, call -> {
            Object rank = state.room(call.param("mid")).get("hotRank");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("rank", rank == null ? "-1" : String.valueOf(rank));
            return data;
        });

        backend.route(ApiUrls.FANS_RANK, call -> {
            LiveApiRoutes.known(state, call.param("rid"));
            return new LinkedHashMap<String, Object>();
        });

        // the room's givers from its gift log (GiftRoutes); the log keeps no time, so each period lists them all
        backend.route(ApiUrls.ROOM_RANK, call -> {
            List<Object> log = LiveApiRoutes.list(LiveApiRoutes.known(state, call.param("rid")), "giftLog");
            Map<String, Long> coins = new LinkedHashMap<>();
            synchronized (log) {
                for (Object entry : log) {
                    Map<?, ?> gift = (Map<?, ?>) entry;
                    coins.merge(String.valueOf(gift.get("uid")), ((Number) gift.get("cost")).longValue(), Long::sum);
                }
            }
            return SocialRoutes.rank(state, coins);
        });
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PAYLOAD_KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
