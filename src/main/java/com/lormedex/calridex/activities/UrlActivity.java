package com.lormedex.calridex.activities;

import android.content.Intent;
import android.content.Context;
import android.webkit.WebView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;

/**
 * 打开 extra_url 指定的网页
 */
public class UrlActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    protected void initViews() {
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, UrlActivity.class).putExtra("extra_url", url));
    }
}
