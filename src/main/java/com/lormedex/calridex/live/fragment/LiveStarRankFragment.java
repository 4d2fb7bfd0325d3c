/*
 * Hosts a three-tab ranking screen in which each page is a SocialLiveRankFragment sharing one rank
 * type and room id but asking for a different period. TabLayout is bound to the ViewPager, and
 * each tab selection jumps to its page and refreshes it. The first page also gets one refresh 500
 * ms after the views are built. The adapter keeps its page list in step with the fragments the
 * manager actually restores, so refresh calls reach the live instances.
 */
package com.lormedex.calridex.live.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.AutoDispose;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LiveStarRankFragment extends BaseMvpFragment {

    private static final String KEY_RID = "";
    private static final String KEY_RANK_TYPE = "RANK_TYPE";

    /**
     * Set in initViews. bindListeners uses both, so it must run after initViews.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;

    private StarRankPagerAdapter pagerAdapter;

    public static LiveStarRankFragment newInstance(int rankType, String rid) {
        LiveStarRankFragment starRankFragment = new LiveStarRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RANK_TYPE, rankType);
        bundle.putString(KEY_RID, rid);
        starRankFragment.setArguments(bundle);
        return starRankFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_rank_container;
    }

    @Override
    protected void initViews() {
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Assumes the fragment was created through newInstance, because getArguments() is not
        // checked for null.
        int rankType = getArguments().getInt(KEY_RANK_TYPE);
        String rid = getArguments().getString(KEY_RID);
        pagerAdapter = new StarRankPagerAdapter(getChildFragmentManager(), rankType, rid);
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every page alive, since 2 on each side already
        // covers them all.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Disposed at ON_DESTROY, so the delayed refresh cannot run on a destroyed fragment.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::refreshCurrentPage);
    }

    private void refreshCurrentPage(Long ignored) throws Exception {
        // The list is filled in the adapter constructor, so entry 0 is present. It may be the
        // instance restored through instantiateItem.
        if (pagerAdapter.getItem(0) != null) {
            SocialLiveRankFragment starRankFragment = (SocialLiveRankFragment) pagerAdapter.getItem(0);
            starRankFragment.refreshData();
        }
    }

    @Override
    protected void bindListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switches without smooth scrolling, then refreshes the fragment now held at that
                // position.
                viewPager.setCurrentItem(tab.getPosition(), false);
                //切换tab的时候刷新数据
                SocialLiveRankFragment starRankFragment = (SocialLiveRankFragment) pagerAdapter.getItem(tab.getPosition());
                starRankFragment.refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private class StarRankPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position. Entries start as fresh instances and are replaced by the ones
         * instantiateItem returns.
         */
        private ArrayList<SocialLiveRankFragment> fragments;

        private int rankType;

        private String keyword;

        /**
         * The room id is passed in as the keyword shared by all three pages. Only the period
         * differs between them.
         */
        public StarRankPagerAdapter(FragmentManager fm, int rankType, String keyword) {
            super(fm);
            this.rankType = rankType;
            this.keyword = keyword;
            fragments = new ArrayList<>();

            SocialLiveRankFragment dayFragment = SocialLiveRankFragment.newInstance(keyword, "day", rankType);
            SocialLiveRankFragment middleFragment = SocialLiveRankFragment.newInstance(keyword, "", rankType);
            SocialLiveRankFragment allFragment = SocialLiveRankFragment.newInstance(keyword, "all", rankType);
            fragments.add(dayFragment);
            fragments.add(middleFragment);
            fragments.add(allFragment);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A recreated page gets its restored fragments back, and the list must hold those.
            fragments.set(position, (SocialLiveRankFragment) super.instantiateItem(container, position));
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Must stay equal to the three entries added in the constructor, or getItem would read
            // past the list.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int i) {
            switch (i) {
                case 0:
                    return "";
                case 1:
                    return "";
                default:
                    return "";
            }
        }
    }

}
