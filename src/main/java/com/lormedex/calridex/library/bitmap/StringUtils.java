/*
 * Holds static string helpers: an emptiness check, and decryption of backend payloads that arrive
 * as Base64 text.
 */
package com.lormedex.calridex.library.bitmap;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串工具。
 */
public final class StringUtils {

    /**
     * Key shared with the backend for the payloads it encrypts (AES-128, ECB, PKCS5 padding,
     * Base64 text). The backend stand-in uses the same scheme.
     */
    private static final byte[] PAYLOAD_KEY = "live-push-addr-k".getBytes(StandardCharsets.UTF_8);

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        // Only null and zero length count as empty; a string of spaces is not empty.
        return text == null || text.length() == 0;
    }

    /**
     * Decrypts a payload the backend encrypted, e.g. the push address.
     */
    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PAYLOAD_KEY, "AES"));
        // The text is Base64-decoded, then decrypted, then read as UTF-8. Malformed Base64 or bad
        // padding throws, and the exception goes to the caller, which is why the method declares
        // throws Exception.
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
