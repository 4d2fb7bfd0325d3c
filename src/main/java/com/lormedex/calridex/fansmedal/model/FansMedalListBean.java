/*
 * Gson model of the room's medal response; every key is bound with SerializedName, so renaming a
 * field leaves the JSON mapping unchanged.
 */
package com.lormedex.calridex.fansmedal.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播间里用户的粉丝勋章：拥有的勋章、正佩戴的勋章图片（空为未佩戴）、还可领取的个数、本房间主播是否有粉丝团、
 * 未佩戴时显示的图片。
 */
public class FansMedalListBean {

    /**
     * Gson leaves a key that is absent from the JSON at its default: null for list and the
     * strings, 0 for leftMedal, false for modHasMedal.
     */
    @SerializedName("list")
    public List<FansMedalBean> list;

    @SerializedName("currentMedal")
    public String currentMedal;

    @SerializedName("leftMedal")
    public int leftMedal;

    @SerializedName("modHasMedal")
    public boolean modHasMedal;

    @SerializedName("unUseMedal")
    public String unUseMedal;
}
