/*
 * Process-wide singleton holding anchor ids behind its own monitor.
 */
package com.lormedex.calridex.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 本次看过的主播 id（上滑切换直播间时传给服务器，避免再推荐）。
 */
public final class WatchedRoomList {

    /**
     * The private constructor makes this the only instance.
     */
    public static final WatchedRoomList INSTANCE = new WatchedRoomList();

    private final List<String> mids = new ArrayList<>();

    private WatchedRoomList() {
    }

    public synchronized int size() {
        return mids.size();
    }

    /**
     * A copy of the ids, oldest first.
     */
    public synchronized List<String> watchedRooms() {
        // A snapshot, so callers may iterate or join it without holding the lock.
        return new ArrayList<>(mids);
    }
}
