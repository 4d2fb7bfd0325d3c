/*
 * Shows the account's security level, high when the user has a recorded mobile number and low
 * otherwise, and lets a low-level user start binding a number. The bind button opens the bind
 * screen with request code 4098, and a successful result comes back through onActivityResult,
 * which redraws the level from UserInfoConfig. One onClick handles both the back layout and the
 * bind button, told apart by view id.
 */
package com.lormedex.calridex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;

/**
 * 账号安全
 *
 */
public class AccountSaleActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private LinearLayout levelLayout;
    private ImageView levelIcon;
    private TextView levelText;
    private Button bindButton;
    private ImageView bottomIcon;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_account_sale;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.common_top_layout);
        levelLayout = (LinearLayout) findViewById(R.id.account_sale_layout);
        levelIcon = (ImageView) findViewById(R.id.account_sale_level_icon);
        levelText = (TextView) findViewById(R.id.account_sale_level_text);
        bindButton = (Button) findViewById(R.id.account_sale_bind);
        bottomIcon = (ImageView) findViewById(R.id.account_sale_buttom_icon);
        // The shared top bar gets a transparent background on this screen.
        topLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        afterInit();

    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.setting_account_sale_title);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        updateLevelView();
    }

    /**
     * Sets every level widget from UserInfoConfig's recordMobile flag on each call, so calling it
     * again fully replaces the previous state.
     */
    private void updateLevelView() {
        if (UserInfoConfig.getInstance().recordMobile) {
            //高安全
            levelLayout.setBackgroundResource(R.drawable.bgm_high);
            levelIcon.setImageResource(R.drawable.icon_high);
            levelText.setText(R.string.setting_account_sale_level_high);
            // With a number already bound, the button is disabled and shows that number formatted
            // into the bind-content string.
            bindButton.setEnabled(false);
            bindButton.setText(String.format(getResources().getString(R.string.setting_account_bind_content), UserInfoConfig.getInstance().mobile));
            bindButton.setTextColor(getResources().getColor(R.color.a_text_color_058249));
            bottomIcon.setImageResource(R.drawable.bgm_high_bolang);

        } else {
            //低安全
            levelLayout.setBackgroundResource(R.drawable.bgm_low);
            levelIcon.setImageResource(R.drawable.icon_low);
            levelText.setText(R.string.setting_account_sale_level_low);
            // Without a number, the button stays enabled so a click reaches the bind branch in
            // onClick.
            bindButton.setEnabled(true);
            bindButton.setText(R.string.setting_account_bind_tip);
            bindButton.setTextColor(getResources().getColor(R.color.a_text_color_da500e));
            bottomIcon.setImageResource(R.drawable.bgm_low_bolang);
        }

    }

    @Override
    protected void initListeners() {
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void initSavedState(Bundle savedInstanceState) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4098 must match the request code passed to openBindMobile below, so change both
        // together. Only RESULT_OK triggers a refresh; a cancelled bind leaves the view unchanged.
        if (requestCode == 4098 && resultCode == RESULT_OK) {

            updateLevelView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
        } else if (id == R.id.account_sale_bind) {
            //绑定手机
            RoomNavigator.openBindMobile(activity, 4098, false);
        }
    }


}
