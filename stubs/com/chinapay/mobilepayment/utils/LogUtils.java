/*
 * Stand-in for the closed ChinaPay (UnionPay) mobile payment SDK: its log switch.
 */
package com.chinapay.mobilepayment.utils;

public class LogUtils {

    /** Whether the payment SDK writes its info logs. */
    public static boolean allowI;

    private LogUtils() {
    }
}
