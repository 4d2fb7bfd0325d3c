/*
 * Binds a PKRankInfoBoth row, one rank place for both sides, into two name texts: our side on the
 * left, the opponent's on the right. Both sides go through bind, which sets the name and the click
 * handler together. A click passes that side's PKRankInfo to the listener given to the
 * constructor.
 */
package com.lormedex.calridex.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.model.http.PKRankInfoBoth;

import me.drakeet.multitype.ItemViewBinder;

/**
 * PK 贡献榜的一行：左边本方、右边对方同一名次的用户；点击一方交给监听者。
 */
public class PkRankItemBinder extends ItemViewBinder<PKRankInfoBoth, PkRankItemBinder.ViewHolder> {

    private final OnRankClickListener listener;

    public PkRankItemBinder(Context context, OnRankClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_pk_rank, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PKRankInfoBoth item) {
        bind(holder.mineText, item.mine);
        bind(holder.otherText, item.other);
    }

    /**
     * When a side has no user at this place (null), the text is cleared and the click handler
     * removed. A recycled row then shows no stale name and does not report the user it showed
     * before.
     */
    private void bind(TextView view, PKRankInfo info) {
        view.setText(info == null ? null : info.nickname);
        view.setOnClickListener(info == null ? null : v -> listener.onRankClick(info));
    }

    public interface OnRankClickListener {
        void onRankClick(PKRankInfo rankInfo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mineText;
        final TextView otherText;

        ViewHolder(View itemView) {
            super(itemView);
            mineText = itemView.findViewById(R.id.tv_pk_rank_mine);
            otherText = itemView.findViewById(R.id.tv_pk_rank_other);
        }
    }
}
