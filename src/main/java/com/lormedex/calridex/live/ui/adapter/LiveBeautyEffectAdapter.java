/*
 * Keeps its own copy of the effect list and the index of the chosen effect. Each row shows the
 * effect's name, and the chosen row is marked through setSelected. A tap goes through select(),
 * which toggles the choice and reports either the effect's url or an empty string together with
 * the tapped position. setData replaces the list and clears the choice without telling the
 * listener.
 */
package com.lormedex.calridex.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.lormedex.calridex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion effects of the basic beauty popup. A pick hands on the effect's url; picking the
 * chosen one again takes it off (an empty url).
 */
public class LiveBeautyEffectAdapter extends RecyclerView.Adapter<LiveBeautyEffectAdapter.EffectHolder> {

    private final Context context;
    /**
     * Filled by copying in setData, so later changes to the caller's list don't reach the adapter.
     */
    private final List<LiveBeautyEffect> data = new ArrayList<>();
    /**
     * NO_POSITION means no effect is chosen; no row is then marked.
     */
    private int selected = RecyclerView.NO_POSITION;
    private OnEffectSelectedListener listener;

    public LiveBeautyEffectAdapter(Context context) {
        this.context = context;
    }

    public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<LiveBeautyEffect> effects) {
        data.clear();
        if (effects != null) {
            data.addAll(effects);
        }
        // Cleared because the old index could point at a different effect in the new list.
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(context).inflate(R.layout.item_live_beauty_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        holder.name.setText(data.get(position).name);
        holder.name.setSelected(position == selected);
        // Reads the position at click time rather than capturing the bound position, so the value
        // stays right if rows shift after binding.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void select(int position) {
        // getAdapterPosition gives NO_POSITION for a holder that is no longer bound, and such a
        // tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // With effect 2 chosen, tapping 2 again clears the choice and the listener gets "" and 2.
        // Tapping 3 instead chooses 3 and the listener gets item 3's url and 3.
        selected = position == selected ? RecyclerView.NO_POSITION : position;
        notifyDataSetChanged();
        if (listener != null) {
            // The tapped position is passed even when the choice is cleared.
            listener.onEffectSelected(selected == RecyclerView.NO_POSITION ? "" : data.get(position).url, position);
        }
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(String effect, int position);
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        final TextView name;

        EffectHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_effect_name);
        }
    }
}
