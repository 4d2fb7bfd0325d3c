package com.lormedex.calridex.fansmedal.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一枚粉丝勋章：所属主播（mid）和勋章图片（相对 AppConfig.usermodel_base 的路径）。
 */
public class FansMedalBean {

    @SerializedName("mid")
    public String mid;

    @SerializedName("medalPic")
    public String medalPic;
}
