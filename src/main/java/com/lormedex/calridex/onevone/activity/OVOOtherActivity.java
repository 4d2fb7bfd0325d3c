package com.lormedex.calridex.onevone.activity;

import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;

/**
 * 他人主页，extra USER_ID 为用户 id
 */
public class OVOOtherActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ovo_other;
    }

    @Override
    protected void initViews() {
        TextView userIdView = findViewById(R.id.tv_user_id);
        userIdView.setText(getIntent().getStringExtra("USER_ID"));
    }
}
