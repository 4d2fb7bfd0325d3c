/*
 * Part of the backend stand-in (not part of the app): the login, register, SMS-code, user-info and Geetest
 * paths that UserApi and GTValidateRequest call, answered from and recorded in BackendServer.State. Every path
 * that signs a user in sets the "uid" cookie. The SMS code and its verification belong to the client's session
 * (cookie "PHPSESSID", set when a code is sent). What the app RSA-encrypts is decrypted as AppRoutes does; the Huawei
 * login's parameters are AES-encrypted with a key that comes RSA-encrypted beside them. The one-click token is
 * the one the JVerification stand-in makes from the device number ("jv:" + number, URL-safe Base64); third-party
 * logins are taken as the platform stand-ins hand them over (the platforms' servers cannot be asked).
 */
package com.lormedex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.lormedex.calridex.app.config.ApiUrls;

final class UserRoutes {

    static final int NOT_LOGGED_IN = 40100;
    static final int WRONG_PASSWORD = 40102;
    static final int NOT_VERIFIED = 40103;
    static final int WRONG_CODE = 40002;
    static final int BAD_TOKEN = 40003;
    static final int MISSING_USER = 40004;
    static final int GEETEST_FAILED = 40005;

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    /** A client session: the phone a code was sent to, and the phone whose code was verified. */
    private static final class Session {
        volatile String phone;
        volatile String verifiedPhone;
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        Map<String, Session> sessions = new ConcurrentHashMap<>();
        AtomicInteger nextUid = new AtomicInteger(10001);

        // 发送短信验证码（value = RSA(手机号)）
        backend.route(ApiUrls.ENCRYPTED_PASSWORD, call -> {
            String phone = AppRoutes.decrypt(call.param("value"));
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            state.smsCodes.put(phone, code);
            String sid = call.cookies.get("PHPSESSID");
            if (sid == null || !sessions.containsKey(sid)) {
                sid = Long.toHexString(RANDOM.nextLong());
                sessions.put(sid, new Session());
                call.setCookie("PHPSESSID", sid);
            }
            sessions.get(sid).phone = phone;
            return null;
        });

        // 校验短信验证码（id = 验证码），与本会话中发出验证码的手机号比对
        backend.route(ApiUrls.RECORD_DETAIL, call -> {
            Session session = sessions.get(String.valueOf(call.cookies.get("PHPSESSID")));
            String code = call.param("id");
            if (session == null || session.phone == null || code == null
                    || !code.equals(state.smsCodes.get(session.phone))) {
                throw new BackendServer.ApiError(WRONG_CODE, "验证码错误");
            }
            state.smsCodes.remove(session.phone);
            session.verifiedPhone = session.phone;
            return null;
        });

        // 设置密码：本会话已验证的手机号（注册、找回密码），或已登录用户自己的账号；随之登录
        backend.route(ApiUrls.PASSWORD, call -> {
            String account = call.param("account");
            String password = "true".equals(call.param("encrypted"))
                    ? AppRoutes.decrypt(call.param("password")) : call.param("password");
            Session session = sessions.get(String.valueOf(call.cookies.get("PHPSESSID")));
            Map<String, Object> user;
            if (session != null && account != null && account.equals(session.verifiedPhone)) {
                user = findOrCreate(state, nextUid, "mobile", account, account);
            } else {
                user = state.users.get(String.valueOf(call.cookies.get("uid")));
                if (user == null || !account.equals(user.get("mobile"))) {
                    throw new BackendServer.ApiError(NOT_VERIFIED, "手机号未验证");
                }
            }
            user.put("password", password);
            call.setCookie("uid", (String) user.get("uid"));
            return null;
        });

        // 账号密码登录（password = RSA(密码)）；账号为手机号
        backend.route(ApiUrls.CHANGE_PASSWORD, call -> {
            String account = call.param("account");
            String password = AppRoutes.decrypt(call.param("password"));
            Map<String, Object> user = find(state, "mobile", account);
            if (user == null || !password.equals(user.get("password"))) {
                throw new BackendServer.ApiError(WRONG_PASSWORD, "账号或密码错误");
            }
            signIn(call, user);
            return null;
        });

        // 一键登录（value = 登录令牌）
        backend.route(ApiUrls.SUBMIT_DETAIL, call -> {
            String phone = phoneFromToken(call.param("value"));
            signIn(call, findOrCreate(state, nextUid, "mobile", phone, phone));
            return null;
        });

        // QQ、微信、微博登录：toId 平台用户 id，reason / amount 访问令牌，window 昵称，img 头像
        backend.route(ApiUrls.ACCOUNT_INFO, call -> platformLogin(call, state, nextUid, "qq", call.param("reason")));
        backend.route(ApiUrls.PAYMENT_INFO, call -> platformLogin(call, state, nextUid, "wx", call.param("reason")));
        backend.route(ApiUrls.WITHDRAW, call -> platformLogin(call, state, nextUid, "wb", call.param("amount")));

        // 华为帐号登录：params = AES(JSON)，key = RSA(Base64(AES 密钥))
        backend.route(ApiUrls.THIRD_PARTY_LOGIN, call -> {
            JsonObject json;
            try {
                byte[] key = Base64.getMimeDecoder().decode(AppRoutes.decrypt(call.param("key")));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(call.param("params")));
                json = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (BackendServer.ApiError e) {
                throw e;
            } catch (Exception e) {
                throw new BackendServer.ApiError(AppRoutes.BAD_CIPHER, "解密失败");
            }
            String openId = json.has("openId") ? json.get("openId").getAsString() : "";
            String token = json.has("accessToken") ? json.get("accessToken").getAsString() : "";
            if (openId.isEmpty() || token.isEmpty()) {
                throw new BackendServer.ApiError(MISSING_USER, "缺少用户");
            }
            Map<String, Object> user = findOrCreate(state, nextUid, "hw", openId, json.get("nickName").getAsString());
            user.put("headPic", json.get("headPic").getAsString());
            signIn(call, user);
            return null;
        });

        // 当前用户的信息
        backend.route(ApiUrls.USER_INFO_CONFIG, call -> {
            Map<String, Object> user = loggedIn(call, state);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", user.get("uid"));
            info.put("nickname", user.get("nickname"));
            info.put("headPic", user.get("headPic"));
            info.put("mobile", user.get("mobile"));
            info.put("recordMobile", user.get("mobile") != null);
            info.put("isFirstLogin", user.get("isFirstLogin"));
            info.put("ryToken", "ry-" + user.get("uid"));
            GiftRoutes.putCoins(state, user.get("uid"), info);
            return info;
        });

        // 当前用户的状态
        backend.route(ApiUrls.USER_STATUS, call -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("logged", state.users.containsKey(String.valueOf(call.cookies.get("uid"))));
            return status;
        });

        // 极验：第一步给出 challenge，第二步校验 geetest_validate 是否由它得出
        backend.route(ApiUrls.GEETEST_CAPTCHA, call -> {
            Map<String, Object> captcha = new LinkedHashMap<>();
            captcha.put("success", 1);
            captcha.put("gt", "standin");
            captcha.put("challenge", Long.toHexString(RANDOM.nextLong()));
            return captcha;
        });
        backend.route(ApiUrls.GEETEST_VALIDATE, call -> {
            String challenge = call.param("geetest_challenge");
            if (challenge == null || !md5(challenge + ":passed").equals(call.param("geetest_validate"))) {
                throw new BackendServer.ApiError(GEETEST_FAILED, "验证失败");
            }
            state.geetestPassed.add(challenge);
            return null;
        });
    }

    private static Object platformLogin(BackendServer.Call call, BackendServer.State state, AtomicInteger nextUid,
                                        String platform, String token) throws BackendServer.ApiError {
        String id = call.param("toId");
        if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
            throw new BackendServer.ApiError(MISSING_USER, "缺少用户");
        }
        Map<String, Object> user = findOrCreate(state, nextUid, platform, id, call.param("window"));
        if (call.param("img") != null) {
            user.put("headPic", call.param("img"));
        }
        signIn(call, user);
        return null;
    }

    private static Map<String, Object> loggedIn(BackendServer.Call call, BackendServer.State state)
            throws BackendServer.ApiError {
        Map<String, Object> user = state.users.get(String.valueOf(call.cookies.get("uid")));
        if (user == null) {
            throw new BackendServer.ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** Signs in an existing user: not a first login any more. */
    private static void signIn(BackendServer.Call call, Map<String, Object> user) {
        call.setCookie("uid", (String) user.get("uid"));
    }

    private static Map<String, Object> find(BackendServer.State state, String key, String value) {
        for (Map<String, Object> user : state.users.values()) {
            if (value != null && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    /** The user with this id on the platform; a new one (first login) when there is none yet. */
    private static synchronized Map<String, Object> findOrCreate(BackendServer.State state, AtomicInteger nextUid,
                                                                 String key, String value, String nickname) {
        Map<String, Object> user = find(state, key, value);
        if (user != null) {
            user.put("isFirstLogin", false);
            return user;
        }
        user = new ConcurrentHashMap<>();
        String uid = String.valueOf(nextUid.getAndIncrement());
        user.put("uid", uid);
        user.put(key, value);
        user.put("nickname", nickname == null || nickname.isEmpty() ? "user" + uid : nickname);
        user.put("headPic", "");
        user.put("isFirstLogin", true);
        state.users.put(uid, user);
        return user;
    }

    private static String phoneFromToken(String token) throws BackendServer.ApiError {
        try {
            String text = new String(Base64.getUrlDecoder().decode(token.trim()), StandardCharsets.UTF_8);
            if (text.startsWith("jv:") && text.length() > 3) {
                return text.substring(3);
            }
        } catch (RuntimeException e) {
            // falls through to the error
        }
        throw new BackendServer.ApiError(BAD_TOKEN, "登录令牌无效");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
