/*
 * Shown after a first login. It lists recommended users from page 1 of UserApi.fetchPersonPage as
 * inflated rows, each with a follow button. Each tap sends one follow request, and success
 * switches the button to its followed, disabled state. Leaving through the enter button or back
 * replaces the whole task with the home page, which also removes the login page beneath.
 */
package com.lormedex.calridex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.response.BaseResponse;

/**
 * 首次登录后的推荐关注页：推荐的用户（UserApi.fetchPersonPage 第一页），每人一个关注按钮；进入首页（或返回）打开主页，登录页随之关闭。
 */
public class RecommendFollowingActivity extends BaseFragmentActivity {

    private ViewGroup listView;

    /**
     * Starts the page with no extras and no result. The caller stays beneath it until toMainPage
     * clears the task.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecommendFollowingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_following;
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.recommend_list);
        findViewById(R.id.recommend_btn_enter).setOnClickListener(v -> toMainPage());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only page 1 is requested; nothing here loads further pages.
        UserApi.getInstance().fetchPersonPage(1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Person>>() {
                    @Override
                    public void onNext(List<Person> people) {
                        for (Person person : people) {
                            addPerson(person);
                        }
                    }
                });
    }

    private void addPerson(Person person) {
        // Inflated with the list as parent for layout params but not attached, then appended, so
        // rows keep the server's order.
        View row = LayoutInflater.from(this).inflate(R.layout.item_recommend_following, listView, false);
        ((TextView) row.findViewById(R.id.recommend_tv_nickname)).setText(person.nickname);
        Button follow = row.findViewById(R.id.recommend_btn_follow);
        // Users already followed start disabled and cannot be followed again.
        showFollowed(follow, person.isAttention);
        follow.setOnClickListener(v -> UserApi.getInstance().followUser(person.uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The button switches state only after the server confirms. A failure
                        // leaves it enabled for another try.
                        showFollowed(follow, true);
                    }
                }));
        listView.addView(row);
    }

    private static void showFollowed(Button follow, boolean followed) {
        follow.setText(followed ? R.string.people_card_followed : R.string.people_card_follow);
        follow.setEnabled(!followed);
    }

    /** 主页取代本页和其下的登录页 */
    private void toMainPage() {
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, including this one and the
        // login page, before the home page starts.
        startActivity(new Intent(this, CalMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the login page; it goes home the same way the enter button does.
        toMainPage();
    }
}
