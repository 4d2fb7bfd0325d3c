/*
 * Binds each LiveGame in a multitype list to a row that shows its type text and an unread dot, and
 * passes row clicks to the listener. The click handler reads the listener field only when a click
 * happens, so the listener can be set or replaced after rows are bound. With no listener, a click
 * does nothing.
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
import com.lormedex.calridex.live.model.LiveGame;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 游戏列表的一项：游戏和未读红点，点击交给监听者。
 */
public class GameItemBinder extends ItemViewBinder<LiveGame, GameItemBinder.ViewHolder> {

    private OnItemClickListener listener;

    public GameItemBinder(Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiveGame game) {
        holder.typeText.setText(game.type);
        // The dot follows isUnread, the locally computed flag, not the server's isRedPoint.
        holder.unreadView.setVisibility(game.isUnread ? View.VISIBLE : View.GONE);
        // The handler is set again on every bind, so a recycled row always reports the game it
        // shows now, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(game);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(LiveGame game);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView typeText;
        final View unreadView;

        ViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_game_type);
            unreadView = itemView.findViewById(R.id.v_game_unread);
        }
    }
}
