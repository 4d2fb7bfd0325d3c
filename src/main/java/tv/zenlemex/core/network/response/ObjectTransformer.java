/*
 * Runs the errno check first and then parses the same JSON a second time as ObjectResponse of the
 * data class, so an API error never reaches the typed parse. The Type from
 * TypeToken.getParameterized passes the data class to Gson, which type erasure would otherwise
 * lose.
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
 * data 为对象的接口：解析为 {@code ObjectResponse<T>}，errno 非 0 时以 ApiException 结束。
 */
public class ObjectTransformer<T> implements ObservableTransformer<String, ObjectResponse<T>> {

    private final Type type;

    public ObjectTransformer(Class<T> dataClass) {
        type = TypeToken.getParameterized(ObjectResponse.class, dataClass).getType();
    }

    @Override
    public ObservableSource<ObjectResponse<T>> apply(Observable<String> upstream) {
        return upstream.compose(new ExceptionTransformer())
                .map(json -> JsonUtil.getInstance().<ObjectResponse<T>>fromJson(json, type));
    }
}
