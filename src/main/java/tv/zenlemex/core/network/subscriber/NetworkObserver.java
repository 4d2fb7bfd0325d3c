/*
 * Base RxJava observer for network calls: subclasses supply onNext, while onError turns a
 * NetworkException into a toast of its message. Two overridable hooks, keyed on the exception's
 * error code, decide whether the toast appears. Subscribe and complete events are ignored.
 */
package tv.zenlemex.core.network.subscriber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * 处理网络接口的观察者
 * 实现了onError，用于展示Api或Network的错误消息
 */
public abstract class NetworkObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public abstract void onNext(T value);

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        // Any other error type is dropped here, with no toast and no rethrow.
        if (e instanceof NetworkException) {
            NetworkException networkException = ((NetworkException) e);
            // If the API hook returns false, control falls to the else-if, so the network hook
            // still decides and can still show the toast.
            if (networkException.getCause() instanceof ApiException
                    && shouldToastApiError(networkException.getErrorCode())) {// Api相关异常
                AppUtil.showToast(e.getMessage());
            } else if (shouldToastNetworkError(networkException.getErrorCode())) {// 其他异常，或Api错误消息未弹出
                AppUtil.showToast(e.getMessage());
            }
        }
    }

    /**
     * 若子类不想弹出网络错误消息，可重写返回false
     */
    protected boolean shouldToastNetworkError(int code) {
        // Defaults to true, so every NetworkException toasts unless overridden.
        return true;
    }

    /**
     * 若子类不想弹出Api错误消息，可重写返回false
     */
    protected boolean shouldToastApiError(int code) {
        return true;
    }
}
