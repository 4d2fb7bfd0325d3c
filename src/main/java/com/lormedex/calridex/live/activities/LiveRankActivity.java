/*
 * Opens one room's rank page: start puts the rank type and rid into the intent, and initData hands
 * them to a LiveStarRankFragment placed in fl_rank_container.
 */
package com.lormedex.calridex.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.live.fragment.LiveStarRankFragment;

/**
 * The room's rank page: the rank lists (day, week, all) of one room, of the rank type the room
 * shows.
 */
public class LiveRankActivity extends BaseFragmentActivity {

    private static final String EXTRA_RANK_TYPE = "extra_rank_type";
    private static final String EXTRA_RID = "extra_rid";

    public static void start(Context context, int rankType, String rid) {
        context.startActivity(new Intent(context, LiveRankActivity.class)
                .putExtra(EXTRA_RANK_TYPE, rankType)
                .putExtra(EXTRA_RID, rid));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // backLayout comes from the base class and is null-checked here; when it is present,
        // tapping it closes the page.
        if (backLayout != null) {
            backLayout.setOnClickListener(v -> finish());
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second list. A missing rank type reads as 0, and a missing
        // rid reads as null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_rank_container, LiveStarRankFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_RANK_TYPE, 0), getIntent().getStringExtra(EXTRA_RID)))
                    .commit();
        }
    }
}
