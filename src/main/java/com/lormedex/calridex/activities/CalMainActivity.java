package com.lormedex.calridex.activities;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;

/**
 * 主页
 */
public class CalMainActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cal_main;
    }
}
