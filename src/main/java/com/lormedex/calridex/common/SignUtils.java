/*
 * Signs report data by hashing the content with the time appended, so a change to either gives a
 * different signature.
 */
package com.lormedex.calridex.common;

import java.security.MessageDigest;

/**
 * 上报数据的签名。
 */
public class SignUtils {

    /**
     * MD5 (lower-case hex) of the content followed by the time; the server recomputes it from the
     * data and time it receives.
     *
     * @param content     上报的内容
     * @param timeSeconds 与内容一起发出的时间，秒
     */
    public static String sign(String content, String timeSeconds) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((content + timeSeconds).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Each byte gives exactly two digits and is treated as unsigned, so byte 10 gives "0a"
            // and byte -1 gives "ff", and the result is always 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
