package com.lormedex.calridex.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;

/**
 * 首次登录后的推荐关注页
 */
public class RecommendFollowingActivity extends BaseFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecommendFollowingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_following;
    }
}
