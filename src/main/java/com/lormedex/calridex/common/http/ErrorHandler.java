/*
 * Maps any failure of an API call to a NetworkException that carries a code and a message for the
 * user. It logs the result under the call's path and re-emits it as an error, so the subscriber's
 * error handling sees only that one type.
 */
package com.lormedex.calridex.common.http;

import com.lormedex.calridex.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtil;

/**
 * 接口调用链最后一步（onErrorResumeNext）：把任何失败变成 {@link NetworkException}，交给
 * NetworkObserver 提示。
 * <ul>
 * <li>接口错误（ApiException）：错误码和消息都取接口返回的，cause 为该 ApiException；</li>
 * <li>HTTP 状态错误：错误码为状态码，提示服务器错误；</li>
 * <li>连接、超时等 IO 错误：错误码 -1，提示网络错误；</li>
 * <li>其他（数据无法解析等）：错误码 -2，提示数据错误。</li>
 * </ul>
 *
 * @param <T> 调用链的数据类型
 */
public class ErrorHandler<T> implements Function<Throwable, ObservableSource<T>> {

    public static final int CODE_NETWORK = -1;
    public static final int CODE_DATA = -2;

    private final String path;

    /**
     * @param path the API path of the call, used as the log tag
     */
    public ErrorHandler(String path) {
        this.path = path;
    }

    @Override
    public ObservableSource<T> apply(Throwable e) {
        NetworkException exception;
        // ApiException is checked first, so the server's code and message win; anything that
        // matches none of the checks, such as a NullPointerException, gets code -2.
        if (e instanceof ApiException) {
            exception = new NetworkException(((ApiException) e).getCode(), e.getMessage(), e);
        } else if (e instanceof NetworkException) {
            // An incoming NetworkException keeps its code, but its message is replaced by the
            // generic server-error text.
            exception = new NetworkException(((NetworkException) e).getErrorCode(),
                    AppUtil.getString(R.string.net_error_server), e);
        } else if (e instanceof IOException) {
            // Connection failures and timeouts such as SocketTimeoutException are IOExceptions and
            // get CODE_NETWORK.
            exception = new NetworkException(CODE_NETWORK, AppUtil.getString(R.string.net_error_network), e);
        } else {
            exception = new NetworkException(CODE_DATA, AppUtil.getString(R.string.net_error_data), e);
        }
        Logger.error(path, exception.getErrorCode() + " " + e);
        return Observable.error(exception);
    }
}
