/*
 * First-flower push read by field name; level and guardType arrive as text, and medals stays a
 * list of untyped objects.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * 鲜花 socket 推送 onFirstSendFlower：有人在房间里第一次送花。
 */
public class OnSendFirstFlowerBean {

    public String uid;
    public String nickname;
    public String type;
    public String level;
    public List<Object> medals;
    public String guardType;
    public boolean isNew;
}
