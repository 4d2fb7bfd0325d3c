package com.lormedex.calridex;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lormedex.calridex.library.bitmap.Logger;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageObserver;

public class MainService extends Service implements MessageObserver {

    private static final String LOG_TAG = "MainService";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 添加观察者


        Logger.d(LOG_TAG, "onCreate ----- ");
        // Paired with the unregister in onDestroy, so MessageCenter stops delivering to a
        // destroyed service.
        MessageCenter.getInstance().register("onChatMatch", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister("onChatMatch", this);
    }

    @Override
    public void onMessageReceive(MessageInfo messageInfo) {
        // Received messages are only logged.
        Logger.d(LOG_TAG, "onMessageReceive  messageInfo ----- "+messageInfo.content);
    }
}
