/*
 * Plain record of one event: its time in seconds, its name, and an Info of string fields. The
 * constructor leaves type null.
 */
package com.lormedex.calridex.model;

/**
 * 一条统计记录。StatUploader 把它序列化成 JSON 上报：type 为 "stat"（用户行为）或 "pfm"（性能），
 * 由 StatUploader 在上报前写入。
 */
public class UserAction {

    /**
     * Not set by the constructor; it stays null until something assigns it.
     */
    public String type;

    /**
     * 发生时间，秒。
     */
    public long time;

    public String event;

    public Info info;

    public UserAction(long time, String event, Info info) {
        this.time = time;
        this.event = event;
        this.info = info;
    }

    /**
     * 事件的附加信息；没有设置的字段不上报（为 null）。数值以字符串上报。
     */
    public static class Info {
        public String roomId;
        public String uid;
        public String mid;
        /**
         * 耗时，毫秒。
         */
        public String time;
        public String httpCode;
        public String url;
        public String deviceId;
        public String rid;
        public String cpu;
        public String memory;
        public String cmd;
    }
}
