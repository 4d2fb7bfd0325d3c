/*
 * Lists one entry per LUT resource, labelled from a string array, and one entry is always chosen
 * (index 0 at start). A tap selects that index, stores it through UserInfoConfig.updateFilter and
 * redraws the rows. It then hands the listener null for index 0, or else a newly decoded, unscaled
 * bitmap of the LUT. setSelectedFilter only moves the mark; it does not store or decode anything.
 */
package com.lormedex.calridex.live.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;

/**
 * The colour filters of the basic beauty popup. A pick is kept in UserInfoConfig.txFilter and
 * handed on as its LUT bitmap (null for the first entry, no filter).
 */
public class LiveFilterAdapter extends RecyclerView.Adapter<LiveFilterAdapter.FilterHolder> {

    /** LUT images indexed by UserInfoConfig.txFilter; index 0 is "no filter" and is not applied. */
    public static final int[] FILTER_RES_IDS = {
            R.drawable.beauty_filter_origin,
            R.drawable.beauty_filter_white,
            R.drawable.beauty_filter_pink,
            R.drawable.beauty_filter_fresh,
            R.drawable.beauty_filter_cold,
    };

    /**
     * Kept so select() can reach resources when it decodes a LUT.
     */
    private final Context context;
    /**
     * Must have at least as many labels as FILTER_RES_IDS, because onBindViewHolder indexes it by
     * row position and the row count comes from FILTER_RES_IDS.
     */
    private final String[] labels;
    /**
     * Starts at 0, so the first entry is marked until something else is set or tapped.
     */
    private int selected;
    private OnFilterSelectedListener listener;

    public LiveFilterAdapter(Context context) {
        this.context = context;
        labels = context.getResources().getStringArray(R.array.beauty_filter_labels);
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks a filter as chosen without handing it on. */
    public void setSelectedFilter(int index) {
        // The index is not range-checked; a value outside the list leaves no row marked.
        selected = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.name.setText(labels[position]);
        holder.name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the resource table, not from the labels.
        return FILTER_RES_IDS.length;
    }

    private void select(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Tapping the chosen entry again keeps it chosen; it stores and reports it once more.
        selected = position;
        // Stored before the listener is called, so the listener already sees the new index in
        // UserInfoConfig.
        UserInfoConfig.getInstance().updateFilter(position);
        notifyDataSetChanged();
        if (listener != null) {
            // Each pick decodes a new bitmap. Index 0 sends null. Tapping index 3 decodes
            // FILTER_RES_IDS[3].
            listener.onFilterSelected(position == 0 ? null : decodeFilter(context.getResources(), FILTER_RES_IDS[position]));
        }
    }

    /** A LUT must keep its pixel size, so it is not scaled to the screen density. */
    private static Bitmap decodeFilter(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(Bitmap filterBitmap);
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FilterHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
