/*
 * Shows the medal page by placing UserFansMedalFragment in its container and pairing it with a new
 * UserFansMedalPresenter.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.content.Context;
import android.content.Intent;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.fansmedal.fragment.UserFansMedalFragment;
import com.lormedex.calridex.fansmedal.presenter.UserFansMedalPresenter;

/**
 * 我的粉丝勋章：承载 {@link UserFansMedalFragment} 和它的 Presenter。
 */
public class UserFansMedalActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserFansMedalActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_fans_medal;
    }

    @Override
    protected void initViews() {
        UserFansMedalFragment fragment = (UserFansMedalFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fans_medal_container);
        // After recreation, the fragment manager has already restored the fragment, so it is
        // looked up first and added only when absent, which avoids a second copy.
        boolean added = fragment != null;
        if (!added) {
            fragment = UserFansMedalFragment.newInstance();
        }
        // A presenter is made every time, for a restored fragment as well as for a new one.
        new UserFansMedalPresenter(fragment);
        if (!added) {
            getSupportFragmentManager().beginTransaction().add(R.id.fans_medal_container, fragment).commit();
        }
    }
}
