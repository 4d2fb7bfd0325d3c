package com.lormedex.calridex.fansmedal.model;

/**
 * 用户拥有的一枚粉丝勋章：勋章 id、名称、等级，颁发它的主播和其直播间 liveId，是否正佩戴。
 */
public class FansMedalBean {
    public String id;
    public String medalName;
    public int level;
    public String anchorName;
    public String liveId;
    public boolean isWear;
}
