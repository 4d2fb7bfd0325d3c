/*
 * Holds a response that Gson fills from JSON: a qq string and an anchors list read from the list
 * key.
 */
package com.lormedex.calridex.common.http.response;

import com.lormedex.calridex.model.AnchorBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerServiceInfo {

    @SerializedName("qq")
    public String qq;

    /**
     * This stays null when the JSON has no list key.
     */
    @SerializedName("list")
    public List<AnchorBean> anchors;


}
