/*
 * Gson model of one fan medal, filled from JSON by field name; only mid and medalPic carry
 * explicit SerializedName keys, and the other fields map by their Java names.
 */
package com.lormedex.calridex.fansmedal.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一枚粉丝勋章：所属主播（mid）和勋章图片（相对 AppConfig.usermodel_base 的路径）；
 * 用户拥有的勋章还有勋章 id、名称、等级，颁发它的主播和其直播间 liveId，是否正佩戴。
 */
public class FansMedalBean {

    @SerializedName("mid")
    public String mid;

    @SerializedName("medalPic")
    public String medalPic;

    public String id;
    public String medalName;
    public int level;
    public String anchorName;
    public String liveId;
    /**
     * UserFansMedalPresenter flips this flag in place after wear and take-off calls.
     */
    public boolean isWear;
}
