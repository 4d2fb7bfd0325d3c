/*
 * Wraps one default Gson, created together with the singleton and shared by every caller. Gson
 * instances can be used from several threads at once, so concurrent use from io and main threads
 * needs no locking.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转换（Gson），全应用共用一个实例。
 */
public class JsonUtil {

    private static final JsonUtil instance = new JsonUtil();

    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * For generic types, e.g. from {@code TypeToken.getParameterized(...).getType()}.
     */
    public <T> T fromJson(String json, Type type) {
        // The caller's T is unchecked; a mismatch shows up as a ClassCastException wherever the
        // result is used.
        return gson.fromJson(json, type);
    }
}
