/*
 * Binds the single Boolean item, true when no medal is worn, to a checkbox row. Taps post an
 * UnwearEvent on the default EventBus with the box's state after the tap. The binder changes no
 * data itself, so the shown state stays until the list is bound again.
 */
package com.lormedex.calridex.fansmedal.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * "不佩戴粉丝勋章"一行：勾选表示没有佩戴勋章。点击发出 {@link UnwearEvent}（点击后的勾选状态）。
 */
public class NotWearItemBinder extends ItemViewBinder<Boolean, NotWearItemBinder.ViewHolder> {

    private final Fragment fragment;

    public NotWearItemBinder(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_not_wear_fans_medal, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Boolean notWearing) {
        holder.checkBox.setText(fragment.getString(R.string.dont_wear_fans_medal));
        holder.checkBox.setChecked(notWearing);
        // A CheckBox toggles itself before its click listener runs, so isChecked here is the new
        // state.
        holder.checkBox.setOnClickListener(v -> EventBus.getDefault().post(new UnwearEvent(holder.checkBox.isChecked())));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_not_wear);
        }
    }

    public static class UnwearEvent {
        /**
         * The checkbox state just after the tap.
         */
        public final boolean checked;

        public UnwearEvent(boolean checked) {
            this.checked = checked;
        }
    }
}
