/*
 * Checked exception with an integer error code. ApiClient uses the two-argument form for HTTP
 * status errors; the three-argument form keeps an underlying cause.
 */
package tv.zenlemex.core.network.exception;

/**
 * 交给观察者的请求失败：错误码和可以直接提示给用户的消息。
 * 接口错误时 cause 是 {@link ApiException}，错误码是接口的 errno；
 * HTTP 状态错误时错误码是状态码。
 */
public class NetworkException extends Exception {

    private final int errorCode;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public NetworkException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
