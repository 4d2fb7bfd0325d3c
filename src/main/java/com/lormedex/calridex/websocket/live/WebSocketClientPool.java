/*
 * Keeps one LiveWebSocketClient per string key in a process-wide singleton: getClient creates a
 * client the first time a key is asked for and returns that same client until removeClient drops
 * the entry.
 */
package com.lormedex.calridex.websocket.live;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Description: 按 key（房间 id + "m"/"f"）缓存的 socket 客户端。
 */
public class WebSocketClientPool {

    private static final WebSocketClientPool instance = new WebSocketClientPool();

    private final Map<String, LiveWebSocketClient> clients = new HashMap<>();

    public static WebSocketClientPool getInstance() {
        return instance;
    }

    /** The client under key, created on first use. */
    public synchronized LiveWebSocketClient getClient(String key, Context context) {
        LiveWebSocketClient client = clients.get(key);
        if (client == null) {
            // Only the first caller's context is used to create the client; contexts passed later
            // for the same key are ignored.
            client = LiveWebSocketClient.create(context);
            clients.put(key, client);
        }
        return client;
    }

    public synchronized void removeClient(String key) {
        // Only forgets the entry: nothing here closes the client, and the next getClient for this
        // key makes a new one.
        clients.remove(key);
    }
}
