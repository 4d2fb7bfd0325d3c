/*
 * Stand-in for the closed Umeng share SDK: the platforms the app signs in with and shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA, WEIXIN_CIRCLE, QZONE
}
