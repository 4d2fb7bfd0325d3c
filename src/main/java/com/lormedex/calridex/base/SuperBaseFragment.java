/*
 * Adds two hooks that run from onViewCreated, which the fragment framework calls after
 * onCreateView returns, so both come after every BaseMvpFragment hook, including initData.
 */
package com.lormedex.calridex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 带下拉刷新和数据加载的页面 Fragment：在 {@link BaseMvpFragment} 建好视图之后依次调用
 * {@link #setRefreshListeners()}、{@link #loadData()}。{@link #activity} 为所在的 Activity。
 */
public abstract class SuperBaseFragment extends BaseMvpFragment {

    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Holds the same host Activity as the inherited context field.
        activity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshListeners();
        loadData();
    }

    /** Sets the pull-to-refresh and load-more listeners. */
    protected void setRefreshListeners() {
    }

    /** Loads the page's first data. */
    protected void loadData() {
    }
}
