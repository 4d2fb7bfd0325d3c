/*
 * Envelope whose data is a single T object, parsed through a parameterized type.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * data 为一个对象的返回。
 */
public class ObjectResponse<T> extends BaseResponse {

    @SerializedName("data")
    public T data;
}
