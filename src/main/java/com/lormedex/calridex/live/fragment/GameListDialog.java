package com.lormedex.calridex.live.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.itembinder.GameItemBinder;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.gj.basemodule.model.UserInfoConfig;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppUtil;

/**
 * 游戏列表
 */
public class GameListDialog extends DialogFragment {
    public static final String TAG = "GameListDialogFragment";
    private static final String EXTRA_GAMES = "extra_games";
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private GameItemBinder gameItemBinder;

    public GameItemBinder.OnItemClickListener listener;

    public static GameListDialog newInstance(ArrayList<LiveGame> games) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GAMES, games);
        GameListDialog f = new GameListDialog();
        f.setArguments(bundle);
        return f;
    }

    /**
     * A game counts as unread when it is red-pointed and its type is absent from the
     * comma-separated readGames. If that check throws, for example on a null readGames, every
     * red-point game counts as unread, and a null list gives false.
     */
    public static boolean hasUnreadGames(List<LiveGame> liveGames) {
        try {
            String readGame = UserInfoConfig.getInstance().readGames;
            List<String> games = Arrays.asList(readGame.split(","));
            LogUtil.logFormat("本地已读游戏：" + readGame);
            for (LiveGame liveGame : liveGames) {
                if (liveGame.isRedPoint && !games.contains(liveGame.type)) {
                    LogUtil.logFormat("还有未读的游戏：" + liveGame.type);
                    return true;
                }
            }
            LogUtil.logText("么有未读的游戏了");
            return false;
        } catch (Exception e) {
            if(liveGames == null) {
                return false;
            }

            for (LiveGame liveGame : liveGames) {
                if(liveGame.isRedPoint) {
                    return true;
                }
            }

            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_game_list, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        initRecyclerView();
        bindGames();
        return v;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(AppUtil.dpToPx(28), true, true));
        adapter = new MultiTypeAdapter();
        gameItemBinder = new GameItemBinder(getContext());
        gameItemBinder.setOnItemClickListener(new GameItemBinder.OnItemClickListener() {
            @Override
            public void onItemClick(LiveGame game) {
                // 本地记录已读游戏
                if (game.isRedPoint) {
                    // Only red-point games are recorded as read, since only they can show the
                    // unread badge.
                    UserInfoConfig.getInstance().updateReadGame(game.type);
                }

                // 通知监听者处理游戏点击
                // A dialog the system recreated has no listener.
                if (listener != null) {
                    listener.onItemClick(game);
                }
            }
        });
        adapter.register(LiveGame.class, gameItemBinder);
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(GameItemBinder.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void bindGames() {
        // The list comes only from the arguments, so the dialog must be built through newInstance.
        ArrayList<LiveGame> games = getArguments().getParcelableArrayList(EXTRA_GAMES);
        String readGame = UserInfoConfig.getInstance().readGames;
        try {
            // 刷新未读状态
            List<String> readGames = Arrays.asList(readGame.split(","));
            for (LiveGame game : games) {
                // This uses the same unread rule as hasUnreadGames, so the badge here and the
                // outside check stay consistent.
                game.isUnread = game.isRedPoint && !readGames.contains(game.type);
            }
        } catch (Exception e) {
            // On failure every red-point game falls back to unread, matching the fallback in
            // hasUnreadGames.
            LogUtil.logError(e, e.getMessage() == null ? "null" : e.getMessage());

            for (LiveGame game : games) {
                game.isUnread = game.isRedPoint;
            }
        }

        adapter.setItems(games);
        // setItems only swaps the backing list, so the notify call is what redraws the items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustWindow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    private void adjustWindow() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
