/*
 * Builds a request for the REQUEST_API endpoint when subscribed and posts it through ApiClient.
 * The response is checked by ResponseTransformer and moved to the threads set by
 * SchedulerTransformer. Any error is handed to an ErrorHandler tagged with the same endpoint key.
 */
package com.lormedex.calridex.common.http;

import cn.lormedex.calridex.app.config.ApiUrls;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class RequestApi {

    public Observable<BaseResponse> fetchResponse() {
        return Observable.fromCallable(() -> buildRequest())
        	.flatMap(ApiClient.getInstance()::post)
        	.compose(new ResponseTransformer())
        	.compose(new SchedulerTransformer())
        	.onErrorResumeNext(new ErrorHandler(ApiUrls.REQUEST_API));
    }

    private static BaseRequest buildRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.REQUEST_API);

        return request;
    }
}
