/*
 * Gson model of the welfare box; timeWait is in seconds, so 30 means 30000 ms when scheduling.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * 福利宝箱：是否显示、点开的页面、首次出现前等待的秒数和出现时的动画。
 */
public class WelfareBox {

    @SerializedName("show")
    public boolean show;

    @SerializedName("url")
    public String url;

    @SerializedName("timeWait")
    public int timeWait;

    @SerializedName("androidEffect1")
    public String androidEffect1;
}
