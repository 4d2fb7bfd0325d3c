/*
 * Parses the room's timed tips and orders them by delay for display.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 直播间的定时提示。
 */
public class LiveRoomInfoMessageBean {

    @SerializedName("list")
    public List<LiveRoomInfoMsgDataBean> list;

    /**
     * The tips keyed by their delay in seconds, earliest first; of two tips with the same delay
     * the later one is kept.
     */
    public Map<Integer, LiveRoomInfoMsgDataBean> loadList() {
        // Keys stay ascending, so delays 30, 5, 60 iterate as 5, 30, 60.
        Map<Integer, LiveRoomInfoMsgDataBean> map = new TreeMap<>();
        // A missing list yields an empty map, never null; each element must be non-null because
        // its delay is read directly.
        if (list != null) {
            for (LiveRoomInfoMsgDataBean item : list) {
                map.put(item.delay, item);
            }
        }
        return map;
    }
}
