/*
 * Public chat push read by field name; fromUid and msgId identify the sender and the message.
 */
package com.lormedex.calridex.live.model;

/**
 * 聊天室推送 onSendMsg：一条公聊消息。
 */
public class OnSendMsgBean {

    public String fromUid;
    public String fromNickname;
    public int fromLevel;
    public String msg;
    /** "&lt;发送者 uid&gt;_&lt;发送时间毫秒&gt;" */
    public String msgId;
    public boolean isNew;
}
