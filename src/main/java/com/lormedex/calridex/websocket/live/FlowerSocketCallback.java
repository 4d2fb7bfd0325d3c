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
     * The flower socket's errors (error code, message, cmd, frame text), from onCommandError.
     */
    public default void onError(String errorCode, String errorMessage, String method, String log) {
    }

    @Override
    public default void onCommandError(String errorCode, String errorMessage, String cmd, String text) {
        onError(errorCode, errorMessage, cmd, text);
    }

}
