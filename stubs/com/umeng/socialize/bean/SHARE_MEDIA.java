/*
 * Stand-in for the closed Umeng share SDK: the platforms the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    SINA
}
