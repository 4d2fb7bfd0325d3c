/*
 * Opens the fans system web page by starting this UrlActivity subclass with the page's URL, taken
 * from AppUrls, in the "extra_url" extra.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.content.Context;
import android.content.Intent;

import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.common.AppUrls;

/**
 * 主播设置粉丝徽章：粉丝体系页（网页）
 */
public class SetFansMedalActivity extends UrlActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SetFansMedalActivity.class);
        intent.putExtra("extra_url", AppUrls.getUrl(AppUrls.FANS_SYSTEM));
        context.startActivity(intent);
    }
}
