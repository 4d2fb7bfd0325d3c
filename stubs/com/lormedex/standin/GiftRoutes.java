/*
 * Part of the backend stand-in (not part of the app): gifts sent in a room and the coins they cost.
 *
 * A user's coins are the number under "coin" in state.room(uid) (the map that also holds the user's
 * backpack, "package": maps with pkgItemsetId, id, name, price, pic, num), and "lowCoin" there is the
 * balance under which the app warns. A room's gifts are state.room(rid) "gifts": maps with id, name,
 * price, pic and optionally effect (the URL of a full-screen effect file, served from state.files),
 * useSkottie, criticalComboTime, criticalNum, bonusButtonEnabled.
 *
 * A gift sent over the room's message socket (sendGift; SocketServer.useBackend links the two) is paid
 * from the sender's coins, or from a backpack item when the frame's "extra" names its pkgItemsetId,
 * logged in the receiving room's "giftLog", and passed on to the room as onSendGift with what the room
 * shows: sender, gift, cost, the sender's coins left, the combo count (the same gift sent again in a
 * row), the effect. Too few coins: error 101 on onSendGift, as the backend answers.
 */
package com.lormedex.standin;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GiftRoutes {

    /** errno when the sender's coins do not cover the gift. */
    static final int NO_COINS = 101;

    private GiftRoutes() {
    }

    /** The user's coins and warning line, for the user-info path. */
    static void putCoins(BackendServer.State state, Object uid, Map<String, Object> info) {
        Map<String, Object> own = state.room(String.valueOf(uid));
        info.put("coin", String.valueOf(LiveApiRoutes.number(own, "coin")));
        info.put("lowCoin", own.get("lowCoin") == null ? null : String.valueOf(own.get("lowCoin")));
    }

    /** Pays for and logs a gift sent by uid in room rid; fills in the onSendGift the room receives. */
    static void sendGift(BackendServer.State state, String uid, String rid, JsonObject in, JsonObject out)
            throws BackendServer.ApiError {
        String giftId = text(in, "giftId");
        int num = Math.max(1, Integer.parseInt(text(in, "giftNum")));
        String pkgItemsetId = text(in, "extra");
        String to = in.has("ridTo") ? text(in, "ridTo") : rid;
        Map<String, Object> own = state.room(uid);
        Map<?, ?> gift;
        int cost;
        synchronized (own) {
            if (pkgItemsetId != null && !pkgItemsetId.isEmpty()) {
                gift = takeFromPackage(LiveApiRoutes.list(own, "package"), pkgItemsetId, num);
                cost = LiveApiRoutes.number(cast(gift), "price") * num;
            } else {
                gift = find(LiveApiRoutes.list(LiveApiRoutes.known(state, rid), "gifts"), "id", giftId);
                if (gift == null) {
                    throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "没有这个礼物");
                }
                cost = LiveApiRoutes.number(cast(gift), "price") * num;
                int coin = LiveApiRoutes.number(own, "coin");
                if (coin < cost) {
                    throw new BackendServer.ApiError(NO_COINS, "余额不足");
                }
                own.put("coin", coin - cost);
            }
            boolean again = giftId.equals(own.get("lastGift"));
            int comboNum = again ? LiveApiRoutes.number(own, "comboNum") + 1 : 1;
            int comboGiftNum = again ? LiveApiRoutes.number(own, "comboGiftNum") + num : num;
            own.put("lastGift", giftId);
            own.put("comboNum", comboNum);
            own.put("comboGiftNum", comboGiftNum);
            out.addProperty("comboNum", comboNum);
            out.addProperty("comboGiftNum", String.valueOf(comboGiftNum));
            out.addProperty("leftCoin", String.valueOf(LiveApiRoutes.number(own, "coin")));
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("uid", uid);
        log.put("giftId", giftId);
        log.put("num", num);
        log.put("cost", cost);
        log.put("pkgItemsetId", pkgItemsetId);
        LiveApiRoutes.list(state.room(to), "giftLog").add(log);

        Map<String, Object> user = state.users.get(uid);
        Object effect = gift.get("effect");
        out.addProperty("fromUid", uid);
        out.addProperty("fromNickName", user == null ? uid : String.valueOf(user.get("nickname")));
        out.addProperty("fromHeadPic", user == null ? null : (String) user.get("headPic"));
        out.addProperty("pId", giftId);
        out.addProperty("pName", (String) gift.get("name"));
        out.addProperty("giftPic", (String) gift.get("pic"));
        out.addProperty("num", num);
        out.addProperty("cost", String.valueOf(cost));
        out.addProperty("pkgItemsetId", pkgItemsetId);
        // small gifts go to the combo slots, gifts with an effect play full screen
        out.addProperty("combo", effect == null);
        out.addProperty("androidSvgaEffect", effect == null ? null : String.valueOf(effect));
        out.addProperty("androidEffect1", effect == null ? null : String.valueOf(effect));
        out.addProperty("useSkottie", Boolean.TRUE.equals(gift.get("useSkottie")));
        out.addProperty("animationTimes", effect == null ? 0 : 1);
        int criticalNum = LiveApiRoutes.number(cast(gift), "criticalNum");
        out.addProperty("criticalComboTime", LiveApiRoutes.number(cast(gift), "criticalComboTime"));
        out.addProperty("criticalNum", criticalNum);
        out.addProperty("criticalAnimate", criticalNum > 0);
        out.addProperty("bonusButtonEnabled", gift.get("bonusButtonEnabled") == null ? "0"
                : String.valueOf(gift.get("bonusButtonEnabled")));
    }

    private static Map<?, ?> takeFromPackage(List<Object> items, String pkgItemsetId, int num)
            throws BackendServer.ApiError {
        synchronized (items) {
            for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
                Map<String, Object> item = cast((Map<?, ?>) it.next());
                if (pkgItemsetId.equals(String.valueOf(item.get("pkgItemsetId")))) {
                    int left = LiveApiRoutes.number(item, "num") - num;
                    if (left < 0) {
                        break;
                    }
                    item.put("num", left);
                    if (left == 0) {
                        it.remove();
                    }
                    return item;
                }
            }
        }
        throw new BackendServer.ApiError(LiveApiRoutes.NOT_FOUND, "背包里没有这么多");
    }

    private static Map<?, ?> find(List<Object> list, String key, String value) {
        synchronized (list) {
            for (Object item : list) {
                if (item instanceof Map && value != null && value.equals(String.valueOf(((Map<?, ?>) item).get(key)))) {
                    return (Map<?, ?>) item;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
