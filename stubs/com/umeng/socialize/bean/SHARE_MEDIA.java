/*
 * Stand-in for the closed Umeng share SDK: the share platforms the app uses.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
