/*
 * Carries a feedback request: Gson-serialized type, content, uid and deviceId fields, plus a File
 * annotated as a text/plain file part named file.
 */
package com.lormedex.calridex.common.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FilePart;
import tv.zenlemex.core.network.request.BaseRequest;

public class FeedbackRequest extends BaseRequest {

    /**
     * This is a primitive int, so an unset type is serialized as 0 rather than left out.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("content")
    public String content;

    @SerializedName("uid")
    public String uid;

    @ContentType(value = "text/plain")
    @FilePart(value = "file")
    public File file;

    @SerializedName("deviceId")
    public String deviceId;
}
