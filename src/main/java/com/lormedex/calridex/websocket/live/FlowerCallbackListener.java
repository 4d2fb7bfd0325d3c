/*
 * Adds no socket behaviour of its own: the callback field is never read and only keeps that object
 * reachable for as long as this listener is.
 */
package com.lormedex.calridex.websocket.live;

/**
 * <p/>
 * Description: 鲜花 socket 的 WebSocketListener：与 WeakCallbackListener 相同，
 * 另外强引用回调，使匿名的回调对象与 socket 同生命周期。
 */
public class FlowerCallbackListener extends WeakCallbackListener {

    private final FlowerSocketCallback callback;

    public FlowerCallbackListener(FlowerSocketCallback callback) {
        super(callback);
        this.callback = callback;
    }
}
