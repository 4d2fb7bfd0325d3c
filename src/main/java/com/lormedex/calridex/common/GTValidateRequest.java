/*
 * Runs a captcha dialog and reports its outcome as an Observable<Boolean>. validate creates a
 * fresh AsyncSubject and a new SDK helper for the given activity, then startVerify passes both
 * endpoint URLs (extended by getGTUrl) and a callback object to that helper. The callbacks end the
 * run through finish. The result is true only when the success JSON carries errno 0, and false
 * when the dialog is closed, reports an error, returns a nonzero errno or returns unparsable JSON.
 * Because an AsyncSubject emits only its last value when it completes, subscribers receive at most
 * one Boolean, and only once the run ends.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.content.Context;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.ChannelUtils;
import com.lormedex.calridex.library.bitmap.DeviceUtils;
import com.lormedex.calridex.library.bitmap.VersionUtils;
import com.geetest.sdk.Bind.b;
import com.geetest.sdk.Bind.c;
import com.h.a.j;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.lormedex.calridex.app.config.ApiUrls;
import tv.zenlemex.core.util.AppUtil;

/**
 * 验证码弹窗管理类
 */
public class GTValidateRequest {

    private static final String TAG = "GTValidateRequest";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static GTValidateRequest gtValidateRequest;

    /**
     * Replaced by a new instance on every validate call.
     */
    c gt3GeetestUtils;

    /** Whether the current run passed: true once the server accepted it, false when it failed or was closed. */
    private AsyncSubject<Boolean> result;

    public static GTValidateRequest getInstance() {
        if (gtValidateRequest == null) {
            gtValidateRequest = new GTValidateRequest();
        }
        return gtValidateRequest;
    }


    /**
     * result must be assigned before startVerify runs, because startVerify captures it. The
     * returned Observable therefore belongs to this run only.
     */
    public Observable<Boolean> validate(WeakReference<Activity> weakReference) {
        result = AsyncSubject.create();
        gt3GeetestUtils = new c(weakReference.get());
        gt3GeetestUtils.b(false);
        gt3GeetestUtils.a(15 * 1000);
        gt3GeetestUtils.b(10 * 1000);
        startVerify(weakReference.get());
        return result;
    }

    /**
     * onComplete is what makes the AsyncSubject emit. Once completed, further calls are ignored,
     * so the first callback to finish a run decides its value.
     */
    private void finish(AsyncSubject<Boolean> run, boolean passed) {
        run.onNext(passed);
        run.onComplete();
    }
    /**
     * 得到的链接拼接 version、platform、 packageId、 channel、deviceName 、 androidVersion字段
     */
    public String getGTUrl(String url) {
        // Uses "?" if the URL has no query yet and "&" otherwise, e.g. "/captcha" becomes
        // "/captcha?version=…" and "/captcha?a=1" becomes "/captcha?a=1&version=…". If encoding
        // throws, the partly built string is returned.
        StringBuilder sb = new StringBuilder(url);
        try {
            if (sb.indexOf("?") == -1) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("version=");
            sb.append(VersionUtils.getVersionName());
            sb.append("&platform=");
            sb.append("android");
            sb.append("&packageId=");
            sb.append(AppConstants.APPLICATION_ID);
            sb.append("&channel=");
            sb.append(ChannelUtils.getChannel(CalridexApp.appContext));
            sb.append("&deviceName=");
            // Only the device name is URL-encoded, because it can contain spaces, e.g. "My Phone"
            // becomes "My+Phone". The other values are appended as they are.
            sb.append(URLEncoder.encode(DeviceUtils.getDeviceName(), "UTF-8"));
            sb.append("&androidVersion=");
            sb.append(DeviceUtils.getAndroidVersion());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void startVerify(Context context) {
        // The local copy lets the callbacks complete this run's subject even if a later validate
        // call replaces result.
        final AsyncSubject<Boolean> run = result;
        final String captchaUrl = getGTUrl(ApiUrls.getUrl(ApiUrls.GEETEST_CAPTCHA));
        final String validateUrl = getGTUrl(ApiUrls.getUrl(ApiUrls.GEETEST_VALIDATE));
        gt3GeetestUtils.a(context, captchaUrl, validateUrl, null, new b() {
            @Override
            public void a(boolean isChinese, String result) {
            }

            // Closing ends the run as failed.
            @Override
            public void a(int num) {
                j.c("gt3CloseDialog-->num: " + num);
                finish(run, false);
            }

            @Override
            public Map<String, String> a() {
                j.c("");
                Map<String,String> map = new HashMap<String,String>();
                // The current time in milliseconds, as a decimal string.
                map.put("time", System.currentTimeMillis() + "");
                return map;
            }

            @Override
            public void a(JSONObject jsonObject) {
                j.c("gt3FirstResult-->" + jsonObject);
            }

            @Override
            public void b() {
                j.c("gt3DialogReady");
            }

            @Override
            public void b(JSONObject jsonObject) {
                j.c("gt3GeetestStatisticsJson-->" + jsonObject);
            }

            @Override
            public boolean c() {
                j.c("");
                return false;
            }

            @Override
            public void a(String s) {
                j.c("gt3GetDialogResult-->" + s);
            }

            @Override
            public Map<String, String> d() {
                j.c("gt3SecondResult");
                Map<String,String> map = new HashMap<>();
                map.put("test", "test");
                return map;
            }

            // errno defaults to -1 when it is missing, so a missing errno counts as failure. Only
            // errno 0 calls e() and passes. Any other value, or a parse exception, calls f() and
            // fails.
            @Override
            public void b(String s) {
                j.c("gt3DialogSuccessResult-->" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("errno", -1);
                    if (0 == code) {
                        gt3GeetestUtils.e();
                        finish(run, true);
                    } else {
                        AppUtil.showToast("");
                        gt3GeetestUtils.f();
                        finish(run, false);
                    }
                } catch (Exception e) {
                    AppUtil.showToast("");
                    gt3GeetestUtils.f();
                    finish(run, false);
                }
            }

            @Override
            public void c(String s) {
                // An error ends the run as failed.
                j.c("gt3DialogOnError-->" + s);
                finish(run, false);
            }
        });
        gt3GeetestUtils.a(true);
    }
}
