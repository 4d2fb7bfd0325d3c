/*
 * Adds a typed data field and a text time field. ApiClient sends data as JSON text unless it
 * serializes to a primitive.
 */
package tv.zenlemex.core.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * 带一份数据和时间戳的请求。
 *
 * @param <T> 数据类型，作参数 "data" 发送
 */
public class GenericRequest<T> extends BaseRequest {

    @SerializedName("data")
    public T data;

    /**
     * Seconds since the epoch, as text.
     */
    @SerializedName("time")
    public String time;
}
