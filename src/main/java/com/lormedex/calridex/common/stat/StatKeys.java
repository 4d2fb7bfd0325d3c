/*
 * Holds the string event names used by StatReporter, plus a lazily created shared instance
 * carrying a mutable startTime that callers can clear with resetStartTime.
 */
package com.lormedex.calridex.common.stat;

public class StatKeys {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile StatKeys instance = null;

    private StatKeys() {
    }

    public static StatKeys getInstance() {
        if (instance == null) {
            synchronized (StatKeys.class) {
                if (instance == null) {
                    instance = new StatKeys();
                }
            }
        }
        return instance;
    }

    /**
     * Public and not synchronized; 0 serves as the reset value.
     */
    public long startTime = 0;

    public void resetStartTime() {
        startTime = 0;
    }

    /**
     * 打开APP用时
     */
    public static final String KEY_OPEN_APP_TIME = "openAppTime";

    /**
     * 请求状态码
     */
    public static final String KEY_HTTP_STATUS = "httpStatus";

    /**
     * 进入房间用时
     */
    public static final String KEY_ENTER_ROOM_TIME = "enterRoomTime";

    /**
     * 推流用时
     */
    public static final String KEY_PUSH_STREAM_TIME = "pushStreamTime";

    /**
     * 手机基本信息(CPU信息，内存信息)
     */
    public static final String KEY_DEVICE_INFO = "deviceInfo";

    /**
     * web页面加载
     */
    public static final String KEY_WEB_PAGE_LOAD = "webPageLoad";

    /**
     * 消息延时统计
     */
    public static final String KEY_MESSAGE_LATENCY = "messageLatency";

    /**
     * 房间停留时间统计
     */
    public static final String KEY_ROOM_STAY_TIME = "roomStayTime";

    /**
     * 新人推荐主播停留时长统计
     */
    public static final String KEY_NEWCOMERS_RECOMMEND_ANCHOR_LENGTH_STAY = "NewcomersRecommendAnchorLengthStay";

    /**
     * Same string as KEY_ROOM_STAY_TIME, so events sent under either constant carry the same name.
     */
    public static final String KEY_ROOM_STAY_TIME_ALT = "roomStayTime";
}
