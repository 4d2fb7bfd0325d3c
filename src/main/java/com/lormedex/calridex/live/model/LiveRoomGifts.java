package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播间礼物面板的数据。
 */
public class LiveRoomGifts {

    /** 房间的礼物 */
    @SerializedName("gifts")
    public List<LiveGift> gifts;

    /** 面板里可选的赠送数量 */
    @SerializedName("giftSendItem")
    public List<LiveGiftNum> giftSendItem;
}
