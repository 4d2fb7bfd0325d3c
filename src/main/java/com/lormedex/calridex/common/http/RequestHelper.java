/*
 * Singleton used at launch: request tells the callback to pause, copies the launching link's query
 * into params, and starts the app config fetch on an io thread without waiting for it. It then
 * tells the callback to resume.
 */
package com.lormedex.calridex.common.http;

import android.app.Activity;
import android.net.Uri;

import com.lonzh.lib.network.MiniApiObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页的请求：读取启动页被拉起时带来的参数（链接里的 query），并取应用配置（存到本地，供之后的启动页和各页读取），
 * 读完参数后让调用方继续计时。
 */
public class RequestHelper {
    private static final RequestHelper instance = new RequestHelper();
    private final Map<String, String> params = new HashMap<>();

    public static RequestHelper getInstance() {
        return instance;
    }

    public void request(Activity activity, Callback callback) {
        callback.onPause();
        params.clear();
        Uri data = activity.getIntent().getData();
        // Opaque URIs have no query and getQueryParameterNames throws on them, so only
        // hierarchical ones are read; for a repeated key, the first value is kept.
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                params.put(key, data.getQueryParameter(key));
            }
        }
        ServerApi.getInstance().fetchAppConfig().subscribeOn(Schedulers.io()).subscribe(new MiniApiObserver<>(false));
        callback.onResume();
    }

    /**
     * Returns the live map, which the next request call clears.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public interface Callback {
        void onResume();

        void onPause();
    }
}
