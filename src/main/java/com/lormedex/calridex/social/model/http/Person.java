/*
 * Plain public fields for a user card; nothing here checks or converts them.
 */
package com.lormedex.calridex.social.model.http;

/**
 * 用户名片信息
 */
public class Person {
    public boolean isAttention;
    public String headPic;
    public int level;
    public int moderatorLevel;
    public String nickname;
    public int sex;
    public String uid;
    public boolean verified;
    /** 在当前直播间被禁言（直播间名片用） */
    public boolean isBanned;
}
