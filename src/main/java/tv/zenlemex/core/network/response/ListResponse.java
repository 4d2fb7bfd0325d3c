/*
 * Envelope whose data Gson parses into a list of T, given a parameterized type.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data 为一个数组的返回。
 */
public class ListResponse<T> extends BaseResponse {

    @SerializedName("data")
    public List<T> data;
}
