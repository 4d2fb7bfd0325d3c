package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 页面片段的基类：加载 {@link #getLayoutRes()} 的布局后按顺序调用
 * initMembers → initWidgets → setEventsListeners → initData(Bundle)。
 * 每次 onResume 调用 {@link #onVisible()}；宿主页切换到本页时调用 {@link #onShow()}。
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Activity mActivity;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutRes();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMembers();
        initWidgets();
        setEventsListeners();
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /** The host switched to this page. */
    public void onShow() {
    }

    /** The page became visible (each onResume). */
    protected void onVisible() {
    }
}
