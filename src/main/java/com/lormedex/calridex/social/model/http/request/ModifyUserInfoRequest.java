/*
 * Holds the profile fields to change. The head picture is a File marked by FilePart with the name
 * headPic, unlike the plain text fields.
 */
package com.lormedex.calridex.social.model.http.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.FilePart;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 修改个人资料的请求
 */
public class ModifyUserInfoRequest extends BaseRequest {
    public String nickname;
    public int sex;
    public String birthday;
    public String desc;
    @FilePart("headPic")
    public File headPic;
}
