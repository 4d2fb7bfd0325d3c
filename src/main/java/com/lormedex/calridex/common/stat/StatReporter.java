/*
 * Turns app events into UserAction records and hands them to StatUploader. The report* methods
 * stamp the current time in seconds and fill only the Info fields their doc names. Plain "stat"
 * events go through uploadStat, and timing, HTTP and device metrics go through uploadPerformance.
 * The ignore* methods accept the same kinds of input and do nothing.
 */
package com.lormedex.calridex.common.stat;

import com.lormedex.calridex.common.http.StatUploader;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.library.bitmap.DeviceUtils;
import com.lormedex.calridex.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.AppUtil;

public class StatReporter {

    private static StatReporter instance = null;

    private StatReporter() {
    }

    /**
     * Lazily created with double-checked locking on the class.
     */
    public static StatReporter getInstance() {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }
    
    /**
     * 不做任何统计
     */
    public void ignoreEvent(String event) {

    }
    
    /**
     * 不做任何统计
     */
    public void ignoreEventPair(String value, String token) {

    }
    
    /**
     * 不做任何统计
     */
    public void ignoreEventPairAlt(String value, String token) {

    }
    
    /**
     * 有uid，无roomId，类型为stat
     */
    public void reportEvent(String event) {
        // Delegates with no room, which in turn passes no mid, so all three stat entry points end
        // in reportEventFull.
        reportEventWithRoom(event, null);
    }

    /**
     * 有uid，类型为stat
     */
    public void reportEventWithRoom(String event, String roomId) {
        reportEventFull(event, roomId, null);
    }

    /**
     * 有uid，类型为stat，未登录时uid为"0"
     */
    public void reportEventFull(String event, String roomId, String mid) {
        UserAction.Info info = new UserAction.Info();
        info.roomId = roomId;

        // Uses the login flag, not the stored id, to decide; a logged-out user is always sent as
        // uid "0".
        if (AppLocalConfig.getInstance().isLogged) {
            info.uid = UserInfoConfig.getInstance().id;
        } else {
            info.uid = "0";
        }
        info.mid = mid;

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, event, info);

        StatUploader.uploadStat(userAction);
    }

    /**
     * 有deviceId，类型为pfm
     * 
     * @param time
     *            耗时
     * @param code
     *            http状态码
     * @param url
     *            http接口
     */
    public void reportHttpStatus(long time, int code, String url) {
        UserAction.Info info = new UserAction.Info();
        info.time = String.valueOf(time);
        info.httpCode = String.valueOf(code);
        info.url = url;
        // The device id is read on the calling thread before the upload is queued.
        info.deviceId = DeviceUtils.getDeviceId(AppUtil.getContext());

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, StatKeys.KEY_HTTP_STATUS, info);
        StatUploader.uploadPerformance(userAction);
    }

    /**
     * 有uid和deviceId，类型为pfm
     * 
     * @param time
     *            耗时
     * @param event
     *            事件名
     */
    public void reportTimeEvent(long time, String event) {
        UserAction.Info info = new UserAction.Info();

        // An id of "0" is left out rather than sent, so uid stays unset for logged-out users;
        // reportDeviceStat and reportCommandEvent send the id even when it is "0".
        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }

        info.time = String.valueOf(time);
        info.deviceId = DeviceUtils.getDeviceId(AppUtil.getContext());

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, event, info);
        StatUploader.uploadPerformance(userAction);
    }

    /**
     * 有uid，类型为pfm
     * 
     * @param time
     *            耗时
     * @param roomId
     *            直播间号
     * @param event
     *            事件名
     */
    public void reportRoomEvent(long time, String roomId, String event) {
        UserAction.Info info = new UserAction.Info();

        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }

        info.time = String.valueOf(time);
        // The room id goes into rid here, while the stat methods use roomId.
        info.rid = roomId;

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, event, info);
        StatUploader.uploadPerformance(userAction);
    }

    /**
     * 有uid，类型为pfm
     * 
     * @param event
     *            事件名
     */
    public void reportDeviceStat(String cpu, String memory, String event) {
        UserAction.Info info = new UserAction.Info();
        // Sent as-is, including "0".
        info.uid = UserInfoConfig.getInstance().id;
        info.cpu = cpu;
        info.memory = memory;

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, event, info);
        StatUploader.uploadPerformance(userAction);
    }

    /**
     * 只有time，类型为pfm
     * 
     * @param time
     *            耗时
     * @param event
     *            事件名
     */
    public void reportTimedEvent(long time, String event) {
        UserAction.Info info = new UserAction.Info();
        // Only time is set; no user or device identity is attached.
        info.time = String.valueOf(time);

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, event, info);
        StatUploader.uploadPerformance(userAction);
    }

    /**
     * 有uid和cmd，类型为pfm
     * 
     * @param time
     *            耗时
     * @param cmd
     *            命令
     * @param event
     *            事件名
     */
    public void reportCommandEvent(long time, String cmd, String event) {
        UserAction.Info info = new UserAction.Info();

        info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(time);
        info.cmd = cmd;

        long t = System.currentTimeMillis() / 1000;
        UserAction userAction = new UserAction(t, event, info);
        StatUploader.uploadPerformance(userAction);
    }

}
