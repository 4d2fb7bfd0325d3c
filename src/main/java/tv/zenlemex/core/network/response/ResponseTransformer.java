/*
 * For calls whose data is not needed. After ExceptionTransformer has let the JSON through, it is
 * parsed again as BaseResponse, so subscribers receive only errno, which is 0, and msg.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.exception.ExceptionTransformer;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 只关心成功与否的接口：解析为 {@link BaseResponse}，errno 非 0 时以 ApiException 结束。
 */
public class ResponseTransformer implements ObservableTransformer<String, BaseResponse> {

    @Override
    public ObservableSource<BaseResponse> apply(Observable<String> upstream) {
        return upstream.compose(new ExceptionTransformer())
                .map(json -> JsonUtil.getInstance().fromJson(json, BaseResponse.class));
    }
}
