/*
 * Small JSON helper that flattens one object's top-level members into a map of strings.
 */
package com.lonzh.lib.network;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 小工具。
 */
public final class JSONParser {

    private JSONParser() {
    }

    /**
     * The top-level members of an object as text, e.g. {"rank": -1} gives {rank="-1"}. Nested
     * objects and arrays come out as their JSON text.
     */
    public static Map<String, String> parseOne(JSONObject object) {
        // A HashMap, so the JSON object's member order is not kept.
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so the map never holds nested objects.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
