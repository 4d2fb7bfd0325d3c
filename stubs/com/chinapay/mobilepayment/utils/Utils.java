/*
 * Stand-in for the closed ChinaPay (UnionPay) mobile payment SDK: the package name it reports itself under.
 */
package com.chinapay.mobilepayment.utils;

public class Utils {

    private static String packageName;

    private Utils() {
    }

    /**
     * Sets the package name the payment SDK uses for this app.
     */
    public static void setPackageName(String name) {
        packageName = name;
    }
}
