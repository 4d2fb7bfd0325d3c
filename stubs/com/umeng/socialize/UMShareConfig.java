/*
 * Stand-in for the closed Umeng share SDK: settings of sharing and third-party sign-in.
 */
package com.umeng.socialize;

/**
 * The flag is only stored: UMShareAPI never reads it.
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /**
     * Sets whether fetching a user's info from a platform asks for authorisation every time.
     */
    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
        needAuthOnGetUserInfo = needAuth;
    }
}
