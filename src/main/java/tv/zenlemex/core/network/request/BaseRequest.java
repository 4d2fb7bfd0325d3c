/*
 * Shared base whose only field, url, is the target address used by ApiClient.
 */
package tv.zenlemex.core.network.request;

/**
 * 请求基类。子类的字段就是请求参数：参数名取字段上的 {@code @SerializedName}（没有则用字段名），
 * 值为 null 的字段不发送。{@link #url} 是请求地址，本身不作参数。
 */
public class BaseRequest {

    public String url;
}
