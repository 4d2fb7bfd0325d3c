package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;

/**
 * <p/>
 * Description: 鲜花socket专用回调
 */
public interface FlowerSocketCallback extends WebSocketCallback {

    /**
     * Implementers also receive open, error and close through WebSocketCallback.
     */
    public void onFirstFlowerReceived(OnSendFirstFlowerBean data);

    public void onFlowerSent();

    /**
     * The flower socket's errors (error code, message, cmd, frame text), the same as onError2.
     */
    public default void onError(String errorCode, String errorMessage, String method, String log) {
    }

    @Override
    public default void onError2(String clazz, String type, String reason, String msg) {
        onError(clazz, type, reason, msg);
    }

}
