/*
 * Stand-in for the closed JVerification (Jiguang one-tap sign-in) SDK: the result of the login page.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    /**
     * @param code     6000 for a verified number, another code otherwise
     * @param content  the login token for 6000, otherwise a message
     * @param operator the carrier
     */
    void onResult(int code, String content, String operator);
}
