/*
 * Lists conversations from RongIMClient as plain text rows, mapping each target id to a cached
 * nickname when one exists. refresh does the work. It runs after the views exist and whenever the
 * owner calls it again. Login state starts from the stored user id and can be changed with
 * setLoggedIn.
 */
package com.gj.rong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.RongUserCache;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 融云会话列表：每行为对方的昵称（缓存里没有时为其 id）和未读条数。未登录时只提示登录。
 */
public class RongConversationListFragment extends Fragment {

    /**
     * Login state is read once, when the fragment is created; an id of "0" counts as logged out.
     */
    private boolean loggedIn = !"0".equals(UserInfoConfig.getInstance().id);
    private TextView hintView;
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rong_conversation_list, container, false);
        hintView = root.findViewById(R.id.conversation_tv_hint);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) root.findViewById(R.id.conversation_list)).setAdapter(adapter);
        // The first refresh runs here because refresh does nothing until the adapter exists.
        refresh();
        return root;
    }

    /**
     * Changing the flag does not reload the list; call refresh afterwards.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Loads the list again; not logged in, the list is cleared and the login hint shown. When the
     * IM is not connected the list stays as it is.
     */
    public void refresh() {
        // Called before onCreateView, there is nothing to fill yet.
        if (adapter == null) {
            return;
        }
        if (!loggedIn) {
            adapter.clear();
            hintView.setText(R.string.conversation_login_hint);
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The IM answer can arrive after the fragment has left its activity, and getString
                // would then fail.
                if (!isAdded()) {
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    // Falls back to the raw target id when no nickname is cached for that user.
                    String name = RongUserCache.getInstance().getNickname(conversation.getTargetId());
                    rows.add(getString(R.string.conversation_unread, name != null ? name : conversation.getTargetId(),
                            conversation.getUnreadMessageCount()));
                }
                adapter.clear();
                adapter.addAll(rows);
                // The empty hint shows only when there are no rows; otherwise the hint is cleared.
                hintView.setText(rows.isEmpty() ? getString(R.string.conversation_empty) : "");
            }

            // Errors are ignored, so the previous rows and hint stay on screen.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
