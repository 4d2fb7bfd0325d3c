/*
 * Stand-in for the closed JVerification (Jiguang one-tap sign-in) SDK: the callback its calls answer through.
 */
package cn.jiguang.verifysdk.api;

/**
 * Result of an asynchronous JVerification call.
 *
 * @param <T> type of the message
 */
public interface RequestCallback<T> {

    /**
     * @param code result code of the call
     * @param msg  message that goes with the code
     */
    void onResult(int code, T msg);
}
