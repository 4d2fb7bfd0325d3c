package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
        if (!AppLocalConfig.getInstance().isLogged) {
            Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            context.startActivity(intent);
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
        activity.startActivityForResult(new Intent(activity, page).putExtra(key, value), requestCode);
    }

    private static void finish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
