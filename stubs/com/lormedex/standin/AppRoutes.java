/*
 * Part of the backend stand-in (not part of the app): the app-level paths ServerApi, RequestApi and
 * StatUploader call (push id, device ids, anti-fraud token, config, update info, stats), answered from
 * and recorded in BackendServer.State. What the app RSA-encrypts is decrypted with the private half
 * of the test key pair (private_key.pem beside this file; its public half is res/raw/public_key).
 */
package com.lormedex.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

import cn.lormedex.calridex.app.config.ApiUrls;

final class AppRoutes {

    /** errno for a stat upload whose Token does not match its data and time. */
    static final int BAD_SIGN = 40301;
    /** errno for a value that does not decrypt with the private key. */
    static final int BAD_CIPHER = 40001;

    /** Where the stat records arrive (AppUrls.STAT_URL). */
    static final String STAT_PATH = "/stat/report";
    /** Where StatUploader.uploadUserInfo sends (ApiConstants.BASE_URL + "user/reportUserInfo"). */
    static final String USER_INFO_REPORT = "/user/reportUserInfo";

    private static final String PRIVATE_KEY_FILE = "stubs/com/lormedex/standin/private_key.pem";

    private AppRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        Gson gson = new Gson();

        backend.route(STAT_PATH, call -> {
            String data = call.param("data");
            String time = call.param("time");
            if (data == null || time == null || !md5(data + time).equals(call.headers.get("Token"))) {
                throw new BackendServer.ApiError(BAD_SIGN, "签名错误");
            }
            Map<String, Object> record = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
            }.getType());
            state.stats.add(record);
            return null;
        });

        backend.route(USER_INFO_REPORT, call -> {
            Map<String, String> report = new LinkedHashMap<>(call.params);
            state.userInfoReports.add(report);
            return null;
        });

        backend.route(ApiUrls.REGISTER_PUSH, call -> {
            state.pushIds.put(uid(call), call.param("registerationId"));
            return null;
        });

        backend.route(ApiUrls.REPORT_DEVICE, call -> {
            Map<String, String> device = new LinkedHashMap<>();
            for (String name : new String[]{"udid", "imei", "deviceId", "mac"}) {
                if (call.param(name) != null) {
                    device.put(name, decrypt(call.param(name)));
                }
            }
            state.devices.add(device);
            return null;
        });

        backend.route(ApiUrls.ANTI_FRAUD, call -> {
            String token = call.param("tdDeviceInfo");
            String verify = call.param("verify");
            String signed = verify == null ? null
                    : new String(Base64.getDecoder().decode(decrypt(verify)), StandardCharsets.UTF_8);
            if (token == null || !token.equals(signed)) {
                throw new BackendServer.ApiError(BAD_CIPHER, "校验失败");
            }
            state.antiFraudTokens.add(token);
            return null;
        });

        backend.route(ApiUrls.APP_CONFIG, call -> state.appConfig);
        backend.route(ApiUrls.LEVEL_ICON, call -> state.levelIcon);
        backend.route(ApiUrls.UPDATE_INFO, call -> state.updateInfo);
        backend.route(ApiUrls.MEDAL_CONFIG, call -> state.medalConfig);
        backend.route(ApiUrls.CHECK_COMMON_PARAMS, call -> null);
        backend.route(ApiUrls.REQUEST_API, call -> null);
    }

    private static String uid(BackendServer.Call call) {
        String uid = call.cookies.get("uid");
        return uid == null ? "0" : uid;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64) throws BackendServer.ApiError {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new BackendServer.ApiError(BAD_CIPHER, "解密失败");
        }
    }

    private static PrivateKey privateKey() throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(PRIVATE_KEY_FILE)), StandardCharsets.US_ASCII)
                .replaceAll("-----(BEGIN|END) PRIVATE KEY-----|\\s", "");
        return KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }
}
