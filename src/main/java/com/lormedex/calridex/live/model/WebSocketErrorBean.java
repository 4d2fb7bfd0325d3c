/*
 * Plain holder for a websocket error, filled in one call by build.
 */
package com.lormedex.calridex.live.model;

/**
 * websocket 报告的一条错误（ON_WEBSOCKET_ERROR 消息的数据），字段次序同 WebSocketCallback.onCommandError。
 */
public class WebSocketErrorBean {

    public String errorCode;
    public String errorMsg;
    public String cmd;
    public String content;

    public static WebSocketErrorBean build(String errorCode, String errorMsg, String cmd, String content) {
        // Copies the arguments in order; nothing is checked, so nulls pass straight through.
        WebSocketErrorBean bean = new WebSocketErrorBean();
        bean.errorCode = errorCode;
        bean.errorMsg = errorMsg;
        bean.cmd = cmd;
        bean.content = content;
        return bean;
    }
}
