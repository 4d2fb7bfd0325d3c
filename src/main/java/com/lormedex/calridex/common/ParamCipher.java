/*
 * Encrypts coin-payment parameters with AES and returns them as single-line Base64 text; decodeKey
 * never yields a key, so the key passed to encrypt has to come from elsewhere.
 */
package com.lormedex.calridex.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 金币支付参数的加密。密钥由 {@link com.lormedex.calridex.common.toast.KeyHolder} 以隐藏形式保存。
 */
public class ParamCipher {

    /**
     * The build hides the key and the way it is read; neither is in this source, so no key comes out.
     *
     * @throws UnsupportedOperationException always
     */
    public static byte[] decodeKey(String hiddenKey) {
        throw new UnsupportedOperationException("the coin-pay key is hidden and not in this build");
    }

    /** AES/ECB/PKCS5Padding of the UTF-8 text, in Base64 on one line. */
    public static String encrypt(String plain, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the output free of line breaks, so it can go into a request value as one
        // string.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
