/*
 * Shows the anchor's hot-list rank in a wrap-sized popup that closes when its content or anything
 * outside it is tapped. updateRank writes the rank and a name line. release dismisses the popup
 * and nulls its views, and after that updateRank does nothing.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveHotRank;

/**
 * The room's hot-rank popup: where the anchor stands on the hot list ("-1": not on it). The room
 * shows it from the rank badge and refreshes it with updateRank.
 */
public class LiveDialog extends PopupWindow {

    private TextView rankText;
    private TextView nameText;

    public LiveDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_live_hot_rank, null);
        rankText = view.findViewById(R.id.tv_hot_rank);
        nameText = view.findViewById(R.id.tv_hot_rank_name);
        view.setOnClickListener(v -> dismiss());
        setContentView(view);
        // A fully transparent background drawable is set together with setOutsideTouchable, so
        // taps outside close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * @param name the line shown under the rank (the room passes one of its params)
     */
    public void updateRank(LiveHotRank rank, String name) {
        if (rankText == null) {
            return;
        }
        // A null rank, an empty rank and "-1" all show the not-ranked text. Any other string, such
        // as "12", goes into the rank text as it is.
        if (rank == null || TextUtils.isEmpty(rank.rank) || "-1".equals(rank.rank)) {
            rankText.setText(R.string.people_hot_rank_none);
        } else {
            rankText.setText(rankText.getContext().getString(R.string.people_hot_rank_now, rank.rank));
        }
        nameText.setText(name);
    }

    /** The room is closing: dismiss and drop the views. */
    public void release() {
        dismiss();
        rankText = null;
        nameText = null;
    }
}
