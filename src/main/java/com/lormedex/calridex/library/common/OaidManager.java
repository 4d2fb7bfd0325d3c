/*
 * Fetches and caches the device OAID through MdidSdkHelper, using a lazily created singleton.
 * initSdk starts the SDK; the listener stores the identifier in oaid and passes it to an optional
 * OaidCallback unless initResult is a failure code. On a failure code, initSdk reports the failure
 * to the callback itself. getOaid blocks the caller and polls the cached field, while requestOaid
 * answers through the callback. Both return the cached value at once when it is already set.
 */
package com.lormedex.calridex.library.common;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.lormedex.calridex.library.bitmap.Logger;

import tv.zenlemex.core.util.AppUtil;

public class OaidManager {
    private static OaidManager sInstance;
    private int initResult;
    private String oaid;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (sInstance == null) {
            sInstance = new OaidManager();
        }
        return sInstance;
    }

    private int initSdk(Context context, OaidCallback callback) {
        initResult = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                if (supplier != null) {
                    Logger.i("MdidManager", "isSupport :" + supplier.isSupported());
                    Logger.i("MdidManager", "AAID :" + supplier.getAAID());
                    Logger.i("MdidManager", "OAID :" + supplier.getOAID());
                    Logger.i("MdidManager", "VAID :" + supplier.getVAID());

                    // The field is written even when a failure code suppresses the callback, so a
                    // later getOaid or requestOaid can still use the value.
                    OaidManager.this.oaid = supplier.getOAID();
                    // 1008611, 1008612 and 1008615 are SDK init failure codes
                    if (initResult != 1008611
                        && initResult != 1008612
                        && initResult != 1008615) {
                        if (callback != null) {
                            callback.onResult(isSupport, null, supplier.getOAID());
                        }
                    }
                }
            }
        });
        Logger.i("MdidManager", "init MdidSdk result is :" + initResult);
        if (initResult == 1008611
            || initResult == 1008612
            || initResult == 1008615) {
            if (callback != null) {
                // Failure is reported with empty strings for reason and oaid rather than null.
                callback.onResult(false, "", "");
            }
        }
        return initResult;
    }

    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        // No callback is passed, so the result can only arrive through the oaid field that the
        // loop below reads.
        initSdk(AppUtil.getContext(), null);
        if (initResult == 1008611
            || initResult == 1008612
            || initResult == 1008615) {
            return null;
        }
        // poll for the asynchronously delivered OAID; an interrupted sleep does not count as an attempt
        int i = 0;
        // Waits about ten seconds at most, checking once per second after each sleep.
        while (i < 10) {
            try {
                Thread.sleep(1000);
                if (!TextUtils.isEmpty(oaid)) {
                    return oaid;
                }
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void requestOaid(OaidCallback callback) {
        if (!TextUtils.isEmpty(oaid)) {
            if (callback != null) {
                // A cached OAID is reported as supported with a null reason, without calling the
                // SDK again.
                callback.onResult(true, null, oaid);
            }
            return;
        }
        initSdk(AppUtil.getContext(), callback);
    }

    public interface OaidCallback {
        void onResult(boolean isSupport, String reason, String oaid);
    }

}
