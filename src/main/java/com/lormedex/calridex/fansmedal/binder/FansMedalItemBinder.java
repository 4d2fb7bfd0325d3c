/*
 * Binds one FansMedalBean to a row and sets both click listeners again on every bind, so a
 * recycled row never acts for the medal it showed before. The wear button posts a WearEvent on the
 * default EventBus for any subscriber to act on. A tap elsewhere on the row calls the Callback
 * with the medal's liveId. The fragment is used only to format the level text.
 */
package com.lormedex.calridex.fansmedal.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 一枚粉丝勋章的行：名称和等级、主播，右边"佩戴"/"取下"。点按钮发出 {@link WearEvent}，点行进入主播的直播间。
 */
public class FansMedalItemBinder extends ItemViewBinder<FansMedalBean, FansMedalItemBinder.ViewHolder> {

    private final Fragment fragment;
    private final Callback callback;

    public FansMedalItemBinder(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_fans_medal, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FansMedalBean medal) {
        // Example: a medal named Star at level 5 shows Star, a space, then fans_medal_level
        // formatted with 5.
        holder.nameView.setText(medal.medalName + " " + fragment.getString(R.string.fans_medal_level, medal.level));
        holder.anchorView.setText(medal.anchorName);
        // A worn medal offers take off; an unworn one offers wear.
        holder.wearView.setText(medal.isWear ? R.string.fans_medal_take_off : R.string.fans_medal_wear);
        // isWear is read when the button is tapped, not when the row was bound.
        holder.wearView.setOnClickListener(v -> EventBus.getDefault().post(new WearEvent(medal.isWear, medal)));
        holder.itemView.setOnClickListener(v -> callback.openAnchorRoom(medal.liveId));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView anchorView;
        final TextView wearView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_medal_name);
            anchorView = itemView.findViewById(R.id.tv_medal_anchor);
            wearView = itemView.findViewById(R.id.tv_medal_wear);
        }
    }

    /** What a row asks of its page. */
    public interface Callback {

        /** The row was tapped: go to the anchor's room liveId. */
        void openAnchorRoom(String liveId);
    }

    /** The wear button of a row: worn is whether the medal was worn when tapped. */
    public static class WearEvent {
        /**
         * Copied from isWear at tap time; the same bean is carried as medal.
         */
        public final boolean worn;
        public final FansMedalBean medal;

        public WearEvent(boolean worn, FansMedalBean medal) {
            this.worn = worn;
            this.medal = medal;
        }
    }
}
