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

    public void onFirstFlowerSent();

}
