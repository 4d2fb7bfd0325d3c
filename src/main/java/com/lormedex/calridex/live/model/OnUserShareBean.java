/*
 * Share push read by field name; note the capitalised uId and nickName keys, and medals left as
 * untyped objects.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * 聊天室推送 onUserShare：有人分享了直播间。
 */
public class OnUserShareBean {

    public String uId;
    public String nickName;
    public String type;
    public int level;
    public String familyMedal;
    public List<Object> medals;
    public int moderatorLevel;
    public int guardType;
    public String fansMedal;
}
