/*
 * Checked exception that carries the API's error number alongside its message.
 * ExceptionTransformer throws it for any non-zero errno.
 */
package tv.zenlemex.core.network.exception;

/**
 * 接口返回了非 0 的 errno；message 是接口给的 msg。
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
