/*
 * Holds update details parsed by Gson; the url and new keys fill downloadUrl and newVersion.
 */
package com.lormedex.calridex.common.http.response;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("version")
    public String version;

    /**
     * This is a boxed Integer, so it stays null when the key is absent instead of defaulting to 0.
     */
    @SerializedName("code")
    public Integer code;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String downloadUrl;

    @SerializedName("new")
    public String newVersion;
}
