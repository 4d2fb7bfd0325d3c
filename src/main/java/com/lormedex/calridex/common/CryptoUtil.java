/*
 * Makes a one-off random AES key and encrypts bytes with whatever key it is given; no key is kept
 * here, so the caller must hold on to it.
 */
package com.lormedex.calridex.common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密（AES/ECB/PKCS5Padding）：第三方登录信息用一次性密钥加密，密钥再经 RSA 加密后一起发出。
 */
public class CryptoUtil {

    /** A new random 128-bit AES key. */
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static byte[] encrypt(byte[] plain, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A key that is not 16, 24 or 32 bytes long makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(plain);
    }
}
