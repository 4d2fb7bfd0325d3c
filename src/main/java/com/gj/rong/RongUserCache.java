/*
 * Stores nickname and head picture per user id in a single process-wide thread-safe map.
 * startConversation fills it, and the conversation list reads nicknames from it.
 */
package com.gj.rong;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话列表显示用的用户信息缓存：按用户 id 保存昵称和头像。
 */
public class RongUserCache {

    private static final RongUserCache instance = new RongUserCache();

    private final Map<String, String[]> users = new ConcurrentHashMap<>();

    public static RongUserCache getInstance() {
        return instance;
    }

    public void cacheUser(String id, String nickname, String headPic) {
        if (id != null) {
            // Slot 0 is the nickname and slot 1 is the head picture. Caching the same id again
            // replaces the entry, and a null id is ignored.
            users.put(id, new String[]{nickname, headPic});
        }
    }

    /** 缓存的昵称，没有时为 null */
    public String getNickname(String id) {
        String[] user = users.get(id);
        return user == null ? null : user[0];
    }
}
