/*
 * Fingerprints the app's signing certificate: it reads this package's signatures from
 * PackageManager, hashes the first one with MD5 and returns the digest as uppercase hex.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * 包签名证书的 MD5（十六进制）；包管理器没有报告签名时为空串
     */
    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, even when more are reported.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X gives two uppercase digits per byte and treats the byte as unsigned: 0x0A
                // gives 0A and -1 gives FF, so the result is 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
