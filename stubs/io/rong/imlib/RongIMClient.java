/*
 * Stand-in for the closed Rong Cloud IM SDK (io.rong.imlib): only the members this app calls.
 * init remembers the app key; no connection to Rong's servers is made. connect takes any non-empty token and
 * signs in a user made from it (the user id is the token); an empty token is refused as incorrect. The
 * conversation list is the signed-in user's local store (SharedPreferences "rong_standin", key
 * "conversations_" + user id: a JSON array of {"targetId", "unread"}), which stays empty since no message
 * arrives from Rong's servers. Callbacks come on the main thread, as the SDK's do.
 * ConnectCallback.onSuccess takes an Object as the app's code overrides it (the SDK types it String).
 */
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static String appKey;
    private static Context context;
    private static final RongIMClient instance = new RongIMClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private volatile String userId;

    public static void init(Context context, String key) {
        RongIMClient.context = context.getApplicationContext();
        appKey = key;
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        main.post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
                return;
            }
            instance.userId = token;
            callback.onSuccess(token);
        });
        return instance;
    }

    public void logout() {
        userId = null;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        String user = userId;
        main.post(() -> {
            if (user == null) {
                callback.onError(ErrorCode.IPC_DISCONNECT);
                return;
            }
            SharedPreferences store = context.getSharedPreferences("rong_standin", Context.MODE_PRIVATE);
            List<Conversation> list = new ArrayList<>();
            try {
                JSONArray items = new JSONArray(store.getString("conversations_" + user, "[]"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    list.add(new Conversation(item.getString("targetId"), item.optInt("unread")));
                }
            } catch (JSONException e) {
                callback.onError(ErrorCode.IPC_DISCONNECT);
                return;
            }
            callback.onSuccess(list);
        });
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<Object> {
        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        /** Not connected. */
        IPC_DISCONNECT
    }
}
