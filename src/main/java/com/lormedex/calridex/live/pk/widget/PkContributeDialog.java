/*
 * Shows a two-column contribution ranking in a dialog. setRankData zips the two sides' lists of a
 * PKRankBean into one row per rank and hands the rows to a MultiTypeAdapter, or shows an empty
 * message when there are none. The RecyclerView and adapter are built in onCreate, which Android
 * runs on the first show, so setRankData needs the dialog to have been shown. show itself clears
 * the rows, so data must be set after it. The item binder's callback posts a RankInfoEvent on the
 * default EventBus.
 */
package com.lormedex.calridex.live.pk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.RankInfoEvent;
import com.lormedex.calridex.live.itembinder.PkRankItemBinder;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.model.http.PKRankInfoBoth;
import com.gj.basemodule.ui.dialog.BaseDialog;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class PkContributeDialog extends BaseDialog {

    private MultiTypeAdapter adapter;
    private TextView emptyView;
    /**
     * Holds one PKRankInfoBoth per rank; this list is the one passed to the adapter when rows
     * exist.
     */
    private ArrayList<PKRankInfoBoth> rankList = new ArrayList<>();

    public PkContributeDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    public void show() {
        super.show();
        // Clears rows left from an earlier showing; the empty view keeps its last visibility until
        // setRankData runs.
        rankList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_contribute);

        RecyclerView recyclerView = findViewById(R.id.rcPK);
        emptyView = findViewById(R.id.tvPKRankEmpty);

        adapter = new MultiTypeAdapter();
        adapter.register(PKRankInfoBoth.class, new PkRankItemBinder(getContext(), PkContributeDialog::postRankInfo));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs no dialog state: it only wraps the rank info in a RankInfoEvent for any subscriber.
     */
    private static void postRankInfo(PKRankInfo rankInfo) {
        EventBus.getDefault().post(new RankInfoEvent(rankInfo));
    }

    public void setRankData(PKRankBean rankData) {
        rankList.clear();
        if (rankData == null) {
            refreshEmptyState();
            return;
        }

        // Pair up both sides' entries row by row until both lists run out
        int index = 0;
        // For mine of size 3 and other of size 1, the rows are (m0,o0), (m1,null) and (m2,null),
        // and the loop ends at index 3, where both lookups miss. A null list counts as empty.
        while (true) {
            PKRankInfo mineRankInfo = null;
            PKRankInfo otherRankInfo = null;
            if (rankData.mine != null && rankData.mine.size() > index) {
                mineRankInfo = rankData.mine.get(index);
            }
            if (rankData.other != null && rankData.other.size() > index) {
                otherRankInfo = rankData.other.get(index);
            }

            if (mineRankInfo == null && otherRankInfo == null) {
                refreshEmptyState();
                return;
            }

            PKRankInfoBoth rankInfo = new PKRankInfoBoth(mineRankInfo, otherRankInfo);
            rankList.add(rankInfo);
            index++;
        }
    }

    /**
     * With no rows, only the empty view is shown and the adapter is notified without new items;
     * otherwise the adapter receives rankList.
     */
    private void refreshEmptyState() {
        if (rankList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setItems(rankList);
            adapter.notifyDataSetChanged();
        }
    }

}
