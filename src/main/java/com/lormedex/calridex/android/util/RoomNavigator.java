/*
 * Starts the app's pages: the login or main page after launch, the anchor's and the viewer's live
 * rooms, social rooms, chat, report and bind-phone pages. The login and live-room pages are named
 * by class-name strings, so this class compiles without their classes. Every live-room intent
 * carries its room parameters as one HashMap under EXTRA_ANCHOR_RID; the methods that build that
 * map always put rid into it. Methods that also close the current page do so only when the given
 * Context is an Activity.
 */
package com.lormedex.calridex.android.util;

import java.util.HashMap;
import android.provider.Settings;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormedex.calridex.activities.BindMobileActivity;
import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.calridex.config.AppLocalConfig;

import java.util.Map;

/**
 * 页面跳转
 */
public class RoomNavigator {
    private static final String LOGIN_ACTIVITY = "com.lormedex.calridex.activities.LoginSocialActivity";

    /**
     * 按参数跳转：未登录时去登录页（参数作为 extras 带上），已登录时去主页
     */
    public static void jump(Context context, Map<String, String> params) {
        // When logged out, every parameter becomes a string extra of the login intent; when logged
        // in, the parameters are not passed on and the main page opens.
        if (!AppLocalConfig.getInstance().isLogged) {
            Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            context.startActivity(intent);
            // The current page closes after the next one starts, so pressing back does not return
            // to it.
            finish(context);
            return;
        }
        toMainPage(context);
    }

    /** 打开主页并关闭当前页 */
    public static void toMainPage(Context context) {
        context.startActivity(new Intent(context, CalMainActivity.class));
        finish(context);
    }

    /**
     * Opens the page for a result, with one string extra.
     */
    public static void startForResult(Activity activity, Class<?> page, int requestCode, String key, String value) {
        // key and value become a single string extra, and the result comes back to
        // activity.onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, page).putExtra(key, value), requestCode);
    }

    private static void finish(Context context) {
        // A Context that is not an Activity has nothing to finish, so it is left alone.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** 主播的直播间（开播后进入），由直播间模块提供 */
    private static final String LIVE_CAMERA_STREAM_ACTIVITY = "com.lormedex.calridex.live.activities.LiveCameraStreamActivity";
    public static final String EXTRA_ANCHOR_RID = "anchor_rid";
    public static final String EXTRA_IS_FRONT_CAMERA = "extra_is_front_camera";
    public static final String EXTRA_CLARITY_TYPE = "extra_clarity_type";

    /**
     * 开播：打开主播的直播间（房间参数 anchor_rid 为含 "rid" 的 Map，另带前后摄像头与清晰度 1/2/3），
     * 并关闭开播准备页
     */
    public static void startLiveRoom(Activity activity, String rid, boolean isFrontCamera, int clarityType) {
        // Worked value: rid "7", front camera and clarity 2 give the extras anchor_rid={rid=7},
        // extra_is_front_camera=true and extra_clarity_type=2.
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        Intent intent = new Intent().setClassName(activity, LIVE_CAMERA_STREAM_ACTIVITY);
        intent.putExtra(EXTRA_ANCHOR_RID, params);
        intent.putExtra(EXTRA_IS_FRONT_CAMERA, isFrontCamera);
        intent.putExtra(EXTRA_CLARITY_TYPE, clarityType);
        activity.startActivity(intent);
        // Finishing the preparation page after the room starts keeps that page off the back stack.
        activity.finish();
    }

    /** 打开系统定位设置，返回时以 requestCode 回到 onActivityResult */
    public static void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /** 打开与 uid 的私信会话（融云）。 */
    public static void startConversation(Activity activity, String uid, String nick, String headPic) {
        com.gj.rong.manager.RongChatManager.getInstance().startConversation(activity, uid, nick, headPic);
    }

    /** 直播间底部私信按钮：与主播的会话。 */
    public static void startChat(Activity activity, String uid, String nick, String headPic) {
        startConversation(activity, uid, nick, headPic);
    }

    /**
     * 举报页（网页）。
     *
     * @param type 举报类型（AppConstants 的 ONE_TEXT 主播/房间，FOUR_TEXT 用户）
     * @param id   被举报的房间 id 或用户 id
     * @param from 来源
     */
    public static void openReport(Activity activity, String type, String id, int from) {
        // With type "1", id "42" and from 3, the page opens the REPORT_PATH address followed by
        // ?type=1&id=42&from=3, with the values joined into the query in this order.
        com.lormedex.calridex.activities.UrlActivity.start(activity,
                com.lormedex.calridex.common.AppUrls.getUrl(com.lormedex.calridex.common.AppUrls.REPORT_PATH)
                        + "?type=" + type + "&id=" + id + "&from=" + from);
    }

    /**
     * 绑定手机号页，以 requestCode 返回；绑定成功时结果为 RESULT_OK。
     * fullScreen is not used by this plain page (as UrlActivity.startForResult's).
     */
    public static void openBindMobile(Activity activity, int requestCode, boolean fullScreen) {
        activity.startActivityForResult(new Intent(activity, BindMobileActivity.class), requestCode);
    }

    /** 观众的直播间，由直播间模块提供 */
    private static final String LIVE_PLAY_ACTIVITY = "com.lormedex.calridex.live.activities.LivePlayActivity";
    /** 房间参数里的上一个房间号（从哪个房间切过来） */
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    /** 房间参数里的直播类型（社交直播间） */
    public static final String EXTRA_LIVE_TYPE = "liveType";

    /**
     * 进入观众的直播间：房间参数（rid，可带 EXTRA_LAST_RID、videoPlayUrl）作为 anchor_rid 带上；
     * finishCurrent 时关闭当前页
     */
    public static void openLiveRoom(Activity activity, Map<String, String> params, boolean finishCurrent) {
        // The map is copied into a HashMap because the extra must be Serializable, which a plain
        // Map is not guaranteed to be; later changes to the caller's map do not reach the intent.
        activity.startActivity(new Intent().setClassName(activity, LIVE_PLAY_ACTIVITY)
                .putExtra(EXTRA_ANCHOR_RID, new HashMap<>(params)));
        if (finishCurrent) {
            activity.finish();
        }
    }

    /** 进入直播间 rid（观众） */
    public static void open(Context context, String rid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        Intent intent = new Intent().setClassName(context, LIVE_PLAY_ACTIVITY).putExtra(EXTRA_ANCHOR_RID, params);
        // Starting an activity from a Context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 进入社交直播间 rid，从 lastRid 切过来 */
    public static void openSocialRoom(Context context, String rid, String lastRid, int liveType) {
        // The argument order differs between overloads: this one takes lastRid before liveType,
        // and the Activity overload takes liveType before lastRid.
        context.startActivity(socialRoom(context, rid, liveType, lastRid));
    }

    /** 进入社交直播间 rid（liveType 类型），从 lastRid 切过来；socialType 与 liveType 相同时只记一个 */
    public static void openSocialRoom(Activity activity, String rid, int liveType, String lastRid, int socialType) {
        activity.startActivity(socialRoom(activity, rid, liveType, lastRid));
    }

    public static void openSocialRoom(Activity activity, String rid) {
        // liveType 0 and a null lastRid leave only rid in the room parameters.
        activity.startActivity(socialRoom(activity, rid, 0, null));
    }

    public static void openSocialRoom(Activity activity, String rid, int liveType) {
        activity.startActivity(socialRoom(activity, rid, liveType, null));
    }

    /**
     * A social room opens in the audience's room, with its live type (when not 0) and the room it
     * came from among the room extras.
     */
    private static Intent socialRoom(Context context, String rid, int liveType, String lastRid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // 0 stands for no live type, so the entry is added only for other values, and the map
        // stores it as a string.
        if (liveType != 0) {
            params.put(EXTRA_LIVE_TYPE, String.valueOf(liveType));
        }
        // Null and empty both count as no previous room. Example: rid "5", liveType 2 and lastRid
        // "3" give {rid=5, liveType=2, EXTRA_LAST_RID=3}, while rid "5", 0 and "" give {rid=5}.
        if (lastRid != null && !lastRid.isEmpty()) {
            params.put(EXTRA_LAST_RID, lastRid);
        }
        Intent intent = new Intent().setClassName(context, LIVE_PLAY_ACTIVITY).putExtra(EXTRA_ANCHOR_RID, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
