package com.lormedex.calridex.common.http;

import cn.lormedex.calridex.app.config.ApiUrls;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.subscriber.HttpResult;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Not a singleton; every instance builds the same request.
 */
public class RequestApi {

    public Observable<HttpResult> fetchResponse() {
        return Observable.fromCallable(() -> buildRequest())
        	.j(ApiClient.getInstance()::post)
        	.a(new ResponseTransformer())
        	.a(new SchedulerTransformer())
        	.c(new ErrorHandler(ApiUrls.REQUEST_API));
    }

    private static BaseRequest buildRequest() throws Exception {
        BaseRequest upload = new BaseRequest();
        upload.url = ApiUrls.getUrl(ApiUrls.REQUEST_API);

        return upload;
    }
}
