/*
 * Hosts the conversation list as a child fragment and keeps it in step with login-status
 * broadcasts. initWidgets attaches the list and registers a receiver for
 * "login_status_change_action". A status of 1 marks the list logged in and reconnects to the IM
 * service one second later, refreshing the list when the connection succeeds. Any other status
 * logs the IM client out. The receiver is unregistered in onDestroy, and showing the fragment
 * refreshes the list once it is attached.
 */
package com.lormedex.calridex.fragments;

import android.content.IntentFilter;
import android.os.Bundle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongManager;
import com.gj.rong.fragment.RongConversationListFragment;

import io.rong.imlib.RongIMClient;

/**
 * 消息页面
 */
public class MessageFragment extends BaseFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initWidgets() {

        // An instance already in the container, for example one restored from saved state, is
        // reused so a second list is not added.
        conversationListFragment = (RongConversationListFragment)getChildFragmentManager().findFragmentById(R.id.container_conversations);
        if(conversationListFragment == null){
            conversationListFragment = new RongConversationListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.container_conversations, conversationListFragment).commit();
        }

        registerLoginStatusReceiver();
    }

    private LoginStatusChangeReceiver loginStatusReceiver;
    /**
     * 注册登录状态变化监听
     */
    private void registerLoginStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setListener(new LoginStatusChangeReceiver.LoginStatusListener() {
            @Override
            public void onLoginStatusChanged(int loginStatus) {
                if (loginStatus == 1) {
                    conversationListFragment.setLoggedIn(true);

                    // The reconnect is posted on mHandler to run 1000 ms later rather than inside
                    // the broadcast callback.
                    mHandler.postDelayed(() -> {
                        // 开始重新连接
                        reconnect();
                    }, 1000L);

                } else {
                    RongIMClient.getInstance().logout();
                }
            }

            private void reconnect() {
                connectRongIM();
            }
        });

        mActivity.registerReceiver(loginStatusReceiver, intentFilter);
    }

    /**
     * 注销登录状态监听
     */
    private void unregisterLoginStatusReceiver(){
        // The receiver is null if initWidgets never ran, and unregistering a receiver that was
        // never registered would throw.
        if (loginStatusReceiver != null) {
            mActivity.unregisterReceiver(loginStatusReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This call relies on mActivity still being set, since the receiver was registered on it.
        unregisterLoginStatusReceiver();
    }

    private RongConversationListFragment conversationListFragment;
    @Override
    public void initMembers() {
    }

    @Override
    protected void setEventsListeners() {

    }

    /**
     * 连接融云
     */
    private void connectRongIM() {
        // Token连接融云
        RongManager.getInstance().connect(UserInfoConfig.getInstance().ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // Token 无效
            }

            @Override
            public void onSuccess(Object o) {
                // The success value is cast to a String user id, which connectRYSuccess ignores
                // apart from refreshing the list. A token or connection error leaves the list as
                // it was.
                connectRYSuccess((String)o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    /**
     * 连接融云成功
     */
    private void connectRYSuccess(String userId) {
        // 刷新会话列表
        conversationListFragment.refresh();
    }

    @Override
    public void onShow() {
        super.onShow();
        // onShow goes through onVisible, so both entry points use the same refresh path.
        onVisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // commit in initWidgets is asynchronous, so isAdded prevents refreshing a list that has
        // not yet been attached.
        if(conversationListFragment != null && conversationListFragment.isAdded()){
            conversationListFragment.refresh();
        }
    }
}
