/*
 * Part of the backend stand-in (not part of the app): the beauty paths LiveRoomApi calls, the
 * FaceUnity sticker list (/effect/faceu) and the pusher's motion templates (/effect/index), answered
 * from BackendServer.State. A sticker's url points at its file, served by the stand-in under
 * /files/faceu/<ename>; the app only stores the bytes and hands their path to the beauty engine.
 */
package com.lormedex.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BeautyRoutes {

    /** Where sticker files are served. */
    static final String FACEU_FILES = "/files/faceu/";

    private BeautyRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        addSticker(state, "猫耳", "cat_ear", 1);
        addSticker(state, "眼镜", "glasses", 2);
        Map<String, Object> motion = new LinkedHashMap<>();
        motion.put("name", "星光");
        motion.put("ename", "stars");
        motion.put("url", "/files/motion/stars");
        state.motionEffects.add(motion);

        backend.route("/effect/faceu", call -> withUrls(state.faceuEffects, call));
        backend.route("/effect/index", call -> withUrls(state.motionEffects, call));
    }

    /** Lists a sticker and serves its file (the content is opaque here: its name as bytes). */
    static void addSticker(BackendServer.State state, String name, String ename, int maxFace) {
        Map<String, Object> effect = new LinkedHashMap<>();
        effect.put("name", name);
        effect.put("ename", ename);
        effect.put("url", FACEU_FILES + ename);
        effect.put("type", 1);
        effect.put("maxFace", maxFace);
        state.faceuEffects.add(effect);
        state.files.put(FACEU_FILES + ename, ("bundle:" + ename).getBytes(StandardCharsets.UTF_8));
    }

    /** The list with each path-only url made absolute on the host the app called. */
    private static List<Map<String, Object>> withUrls(List<Map<String, Object>> effects, BackendServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (effects) {
            for (Map<String, Object> effect : effects) {
                Map<String, Object> copy = new LinkedHashMap<>(effect);
                Object url = copy.get("url");
                if (url instanceof String && ((String) url).startsWith("/")) {
                    copy.put("url", "http://" + call.headers.get("Host") + url);
                }
                list.add(copy);
            }
        }
        return list;
    }
}
