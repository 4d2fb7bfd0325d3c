/*
 * Fragment base that builds its view and runs its setup hooks inside onCreateView, then turns
 * lifecycle and hide/show calls into one pair of visibility hooks. A fragment counts as visible
 * only when it is resumed and not hidden. onVisible and onInvisible therefore follow both another
 * activity covering the page and a hide/show transaction swapping it out.
 */
package com.lormedex.calridex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 页面 Fragment 的基类：按 {@link #getLayoutId()} 建出 {@link #rootView}，再依次调用
 * {@link #initViews()}、{@link #restoreArguments(Bundle)}（有参数时）、{@link #initPresenter()}、
 * {@link #bindListeners()}、{@link #initListener()}、{@link #initData(Bundle)}。
 * 显示与隐藏（resume/pause、hide/show）时调用 {@link #onVisible()} / {@link #onInvisible()}。
 */
public abstract class BaseMvpFragment extends Fragment {

    protected View rootView;
    /** The activity the fragment is attached to. */
    protected Activity context;

    protected abstract int getLayoutId();

    /** Looks up the views of rootView. */
    protected void initViews() {
    }

    /** Reads the fragment's arguments, after initViews. */
    protected void restoreArguments(Bundle argument) {
    }

    /** Creates the presenter, after the arguments are read. */
    protected void initPresenter() {
    }

    /** Sets the listeners, after initViews. */
    protected void bindListeners() {
    }

    /** Sets further listeners, after bindListeners. */
    protected void initListener() {
    }

    /** Loads the data, last of the hooks. */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // context holds the host Activity from getActivity, not the Context argument.
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        // restoreArguments is skipped when no arguments were set, so it never gets null.
        if (getArguments() != null) {
            restoreArguments(getArguments());
        }
        initPresenter();
        bindListeners();
        initListener();
        initData(savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment gets no call on resume or pause. Trace: shown and resumed gives
        // onVisible; hide gives onInvisible; pause while hidden gives nothing; show gives
        // onVisible.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }
}
