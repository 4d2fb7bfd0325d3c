/*
 * Feeds a list or grid view with guard head pictures. Callers append guards with addData or empty
 * the list with clearData, and each of these asks the view to redraw. getView then binds the head
 * picture of the guard at each position.
 */
package com.lormedex.calridex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's guards in the room's guard row: one head picture each, in the server's order.
 */
public class ModeratorGuardAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<LiveAnchorGuard> data = new ArrayList<>();

    public ModeratorGuardAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends without checking for repeats, so loading the same list twice shows each guard twice;
     * call clearData first to replace the contents.
     */
    public void addData(List<LiveAnchorGuard> guards) {
        data.addAll(guards);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it directly skips notifyDataSetChanged.
     */
    public List<LiveAnchorGuard> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the view offers one and only inflates a new row otherwise.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_moderator_guard, parent, false);
        ImageView head = view.findViewById(R.id.iv_guard_head);
        ImageLoader.getInstance().loadImage(activity, head, data.get(position).headPic);
        return view;
    }
}
