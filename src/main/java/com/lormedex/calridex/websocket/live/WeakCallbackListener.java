/*
 * Passes OkHttp WebSocket events to a WebSocketCallback held only weakly, so the listener does not
 * keep that callback alive. Opens and closes go to the callback directly, and non-empty text
 * frames go through a MessageDispatcher built on the same reference. Binary frames, closing and
 * failure events are not forwarded.
 */
package com.lormedex.calridex.websocket.live;

import android.text.TextUtils;

import com.lormedex.message.MessageDispatcher;
import com.lormedex.calridex.library.bitmap.Logger;

import java.lang.ref.WeakReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * <p/>
 * Description: WebSocketListener wrapper
 */
public class WeakCallbackListener extends WebSocketListener {

    private WeakReference<WebSocketCallback> callbackRef;
    private MessageDispatcher dispatcher;

    public WeakCallbackListener(WebSocketCallback callback) {
        callbackRef = new WeakReference<>(callback);
        // There is one dispatcher per listener. All non-empty text goes to it, and it calls the
        // callback's method for each command.
        dispatcher = new MessageDispatcher(callbackRef);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // If the callback has been collected, the event is dropped.
        if (callbackRef.get() != null) {
            callbackRef.get().onOpen();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Logger.debug("WebSocket", "onMessage: " + text);
        // Null or empty frames are logged but not dispatched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dispatcher.dispatch(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if (callbackRef.get() != null) {
            // The restart count passed on is always 0.
            callbackRef.get().onClosed(code, reason, 0);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
    }
}
