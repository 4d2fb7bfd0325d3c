/*
 * Chains the errno check with a second, typed parse of the same JSON string. ExceptionTransformer
 * parses it once into BaseResponse, and this class parses it again into ListResponse of the item
 * class. The parameterized Type built in the constructor is what lets Gson produce real T items
 * instead of generic maps.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

import tv.zenlemex.core.network.exception.ExceptionTransformer;
import tv.zenlemex.core.util.JsonUtil;

/**
 * data 为数组的接口：解析为 {@code ListResponse<T>}，errno 非 0 时以 ApiException 结束。
 */
public class ListTransformer<T> implements ObservableTransformer<String, ListResponse<T>> {

    private final Type type;

    public ListTransformer(Class<T> itemClass) {
        type = TypeToken.getParameterized(ListResponse.class, itemClass).getType();
    }

    @Override
    public ObservableSource<ListResponse<T>> apply(Observable<String> upstream) {
        return upstream.compose(new ExceptionTransformer())
                .map(json -> JsonUtil.getInstance().<ListResponse<T>>fromJson(json, type));
    }
}
