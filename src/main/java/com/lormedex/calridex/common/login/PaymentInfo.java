/*
 * Immutable value passed from ThirdPartyLoginHelper to the login request. Each platform leaves
 * some fields null: QQ leaves data and amount, WeChat leaves amount, and Weibo leaves reason and
 * data and puts its access token in amount.
 */
package com.lormedex.calridex.common.login;

/**
 * 第三方平台（QQ、微信、微博）授权得到的用户，提交给服务端登录。字段：toId 平台用户 id，reason 访问令牌，
 * data 跨应用 id（微信 unionid），img 头像地址，window 昵称，amount 访问令牌（微博登录接口用这个字段）。
 */
public class PaymentInfo {

    private final String toId;
    private final String reason;
    private final String data;
    private final String img;
    private final String window;
    private final String amount;

    /**
     * Any field may also be null when the platform's answer lacks that key.
     */
    public PaymentInfo(String toId, String reason, String data, String img, String window, String amount) {
        this.toId = toId;
        this.reason = reason;
        this.data = data;
        this.img = img;
        this.window = window;
        this.amount = amount;
    }

    public String getToId() {
        return toId;
    }

    public String getReason() {
        return reason;
    }

    public String getData() {
        return data;
    }

    public String getImg() {
        return img;
    }

    public String getWindow() {
        return window;
    }

    public String getAmount() {
        return amount;
    }
}
