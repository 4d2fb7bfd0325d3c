/*
 * The envelope fields shared by every message; subclasses add a typed data field.
 */
package com.lormedex.calridex.model;

/**
 * 一条服务端消息的外层：{"cmd": 命令名, "errno": 0 为成功, "msg": 说明, "data": ...}。
 * websocket 推送和 cmd 结果都用这个格式。
 */
public class Result {

    public String cmd;

    public int errno;

    public String msg;
}
