package com.lormedex.calridex.websocket.live;

/**
 * <p/>
 * Description: 建立socket、连接关闭、错误回调
 */
public interface WebSocketCallback {

    public void onOpen();

    public void onError2(String clazz, String type, String reason, String msg);

    /**
     * When called from WeakCallbackListener, restartCount is always 0.
     */
    public void onClosed(int code, String reason, int restartCount);

}
