package com.lormedex.calridex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 页面 Fragment 的基类：按 {@link #getLayoutId()} 建出 {@link #rootView}，再依次调用
 * {@link #initViews()}、{@link #bindListeners()}。
 */
public abstract class BaseMvpFragment extends Fragment {

    protected View rootView;

    protected abstract int getLayoutId();

    /** Looks up the views of rootView. */
    protected void initViews() {
    }

    /** Sets the listeners, after initViews. */
    protected void bindListeners() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        bindListeners();
        return rootView;
    }
}
