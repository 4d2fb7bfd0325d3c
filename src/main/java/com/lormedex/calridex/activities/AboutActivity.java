/*
 * Shows the about screen: the version name and code with a fixed build suffix, the app name in the
 * content text in some cases, and the distribution channel after a long press on the logo.
 * initData and initListeners use the views found in initViews, so those lookups must run first.
 */
package com.lormedex.calridex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.ChannelUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.ManifestUtils;
import com.lormedex.calridex.common.Utils;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseFragmentActivity {

    private TextView versionText;
    private ImageView logoView;
    private TextView contentText;

    /**
     * 渲染layout
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        versionText = (TextView) findViewById(R.id.about_tv_version);
        logoView = (ImageView) findViewById(R.id.about_logo);
        contentText = (TextView) findViewById(R.id.about_tv_content);
        // The app name replaces the content text only when ManifestUtils.isSupportedCode() is
        // true; otherwise the layout's own text stays.
        if (ManifestUtils.isSupportedCode()) {
            contentText.setText(R.string.app_name);
        }
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitle() {
        backLayout.setOnClickListener(new BackClickListener());
        titleText.setText(R.string.about);
    }

    @Override
    public void initData() {


        String versionName = Utils.getVersionName(this);
        int versionCode = Utils.getVersionCode(this);
        if (versionName != null) {
            // For version name 1.2.3 and code 45 this shows "V1.2.3(45)", and the next line makes
            // it "V1.2.3(45)build 120". If the name is null, only the suffix is appended to the
            // layout's text.
            versionText.setText("V" + versionName + "(" + versionCode + ")");
        }
        versionText.append("build 120");

        afterInit();
    }


    @Override
    protected void initSavedState(Bundle savedInstanceState) {

    }

    /**
     * 初始化控件的监听事件
     */
    @Override
    protected void initListeners() {

        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                versionText.append(" channel: " + ChannelUtils.getChannel(CalridexApp.appContext));
                // Removing the listener after the first long press stops the channel from being
                // appended again, and returning false leaves the event unconsumed.
                v.setOnLongClickListener(null);
                return false;
            }
        });
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
