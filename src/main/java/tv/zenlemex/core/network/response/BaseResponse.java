/*
 * Envelope fields that ExceptionTransformer reads to decide success; subclasses add the typed data
 * field.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的外层：{"errno": 0, "msg": "...", "data": ...}。errno 为 0 表示成功。
 */
public class BaseResponse {

    @SerializedName("errno")
    public int code;

    @SerializedName("msg")
    public String msg;
}
