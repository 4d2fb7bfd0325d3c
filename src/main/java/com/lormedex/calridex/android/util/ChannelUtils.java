/*
 * Reads the channel name from the app manifest's meta-data and turns a missing entry into an empty
 * string, so callers never get null.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;

import com.lormedex.calridex.common.ManifestUtils;

public class ChannelUtils {

    /**
     * 渠道号，来自 manifest 的 meta-data UMENG_CHANNEL
     */
    public static String getChannel(Context context) {
        String channel = ManifestUtils.getMetaDataString("UMENG_CHANNEL");
        return channel == null ? "" : channel;
    }
}
