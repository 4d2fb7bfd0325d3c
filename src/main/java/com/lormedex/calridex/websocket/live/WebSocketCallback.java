package com.lormedex.calridex.websocket.live;

/**
 * <p/>
 * Description: 建立socket、连接关闭、错误回调
 */
public interface WebSocketCallback {

    public void onOpen();

    /**
     * A command answered with an error: its error code, message, cmd and the whole frame text.
     */
    public void onCommandError(String errorCode, String errorMessage, String cmd, String text);

    /**
     * When called from WeakCallbackListener, restartCount is always 0.
     */
    public void onClosed(int code, String reason, int restartCount);

}
