/*
 * Carries nickname, birthday and gender as plain fields and the head picture as a File tagged
 * FilePart under "headPic"; gender stays 0 unless set.
 */
package com.lormedex.calridex.user.api.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.FilePart;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 修改个人资料（简版）的请求
 */
public class UploadProfileRequest extends BaseRequest {
    public String nickname;
    public String birthday;
    public int gender;
    @FilePart("headPic")
    public File headPic;
}
