/*
 * Shows one page of the social live rank. newInstance stores the keyword, time and rank type in
 * the fragment arguments, and refreshData reads them back to ask SocialRoomApi for that page's
 * list. Each reply replaces the contents of the shared ranks list, which RankAdapter reads
 * directly; showRanks then toggles the empty text and redraws. refreshData may run before
 * initViews: the reply waits in ranks and is shown when initViews calls showRanks.
 */
package com.lormedex.calridex.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpFragment;
import com.lormedex.calridex.live.api.SocialRoomApi;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtil;

/**
 * 多人直播榜单的一页：某一时段（time）的榜单，由 {@link #refreshData()} 从服务器取。
 */
public class SocialLiveRankFragment extends BaseMvpFragment {

    /**
     * Bundle keys that newInstance writes and refreshData reads back; both sides must use the same
     * key.
     */
    private static final String KEY_KEYWORD = "keyword";
    private static final String KEY_TIME = "time";
    private static final String KEY_RANK_TYPE = "rank_type";

    private RecyclerView rankView;
    private TextView emptyView;
    /**
     * The rows on screen, read in place by RankAdapter. Each reply refills this same list object
     * rather than replacing it, so the adapter never holds a stale list.
     */
    private final List<LiveRoomRankBean> ranks = new ArrayList<>();
    private final RankAdapter adapter = new RankAdapter();

    /**
     * @param keyword  whose rank: sent as the uid of the rank request
     * @param time     the period of this page
     * @param rankType the rank's type
     */
    public static SocialLiveRankFragment newInstance(String keyword, String time, int rankType) {
        // The values go through setArguments rather than fields so that they are still there when
        // Android recreates the fragment.
        SocialLiveRankFragment fragment = new SocialLiveRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putString(KEY_TIME, time);
        bundle.putInt(KEY_RANK_TYPE, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_rank;
    }

    @Override
    protected void initViews() {
        rankView = rootView.findViewById(R.id.rv_social_rank);
        emptyView = rootView.findViewById(R.id.tv_social_rank_empty);
        rankView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankView.setAdapter(adapter);
        // Shows whatever refreshData already put into ranks before the views existed; with no data
        // yet, the empty text shows.
        showRanks();
    }

    /**
     * Loads this page's rank again; the rows show when it arrives.
     */
    public void refreshData() {
        Bundle arguments = getArguments();
        SocialRoomApi.getInstance()
                .getSocialRank(arguments.getInt(KEY_RANK_TYPE), arguments.getString(KEY_KEYWORD), 0,
                        arguments.getString(KEY_TIME))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    // Clear, then add all: the adapter keeps its list, and an empty reply leaves
                    // no rows and shows the empty text.
                    ranks.clear();
                    ranks.addAll(list);
                    showRanks();
                }, error -> AppUtil.showToast(error.getMessage()));
    }

    private void showRanks() {
        // The views are null until initViews has run; the data waits in ranks until then.
        if (rankView == null) {
            return;
        }
        emptyView.setVisibility(ranks.isEmpty() ? View.VISIBLE : View.GONE);
        // The whole list may have changed, so every row is redrawn instead of single items.
        adapter.notifyDataSetChanged();
    }

    private class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_social_rank, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows come straight from the fragment's ranks list; coin is shown as decimal text, so
            // 1200 shows as "1200".
            LiveRoomRankBean rank = ranks.get(position);
            holder.nameText.setText(rank.nickname);
            holder.coinText.setText(String.valueOf(rank.coin));
        }

        @Override
        public int getItemCount() {
            return ranks.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final TextView coinText;

            ViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_social_rank_name);
                coinText = itemView.findViewById(R.id.tv_social_rank_coin);
            }
        }
    }
}
