/*
 * Parses each JSON string only far enough to read errno and msg, then passes the original string
 * on unchanged so that later transformers can parse it into a richer type.
 */
package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 检查返回的 errno：非 0 时以 {@link ApiException} 结束，成功时原样传下返回的 JSON 文本。
 */
public class ExceptionTransformer implements ObservableTransformer<String, String> {

    @Override
    public ObservableSource<String> apply(Observable<String> upstream) {
        return upstream.map(json -> {
            BaseResponse response = JsonUtil.getInstance().fromJson(json, BaseResponse.class);
            // If the errno field is missing, code keeps its default 0, so such a body counts as
            // success. A body that is not JSON makes fromJson throw; that error, like the
            // ApiException here, ends the stream through map.
            if (response.code != 0) {
                throw new ApiException(response.code, response.msg);
            }
            return json;
        });
    }
}
