/*
 * Exposes one public string constant, key, which other code reads through the class without making
 * an instance.
 */
package com.lormedex.calridex.common.toast;

/**
 * 金币支付参数的密钥。The build hides its value; it is not in this source, so it is left blank.
 */
public class KeyHolder {

    public static final String key = "";
}
