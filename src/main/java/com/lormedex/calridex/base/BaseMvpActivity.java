/*
 * Base for MVP pages: onCreate calls fixed hooks in one order, and every hook except getLayoutId
 * has an empty default. activity is set before the first hook, so each hook can pass it to calls
 * that need an Activity.
 */
package com.lormedex.calridex.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * MVP 页面的基类：onCreate 中依次调用 {@link #readIntentExtras()}、setContentView({@link #getLayoutId()})、
 * {@link #initViews()}、{@link #initPresenter()}、{@link #initData(Bundle)}、{@link #bindListeners()}。
 */
public abstract class BaseMvpActivity extends AppCompatActivity {

    /** This page, for the calls that take an Activity. */
    protected Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs before setContentView, so no view can be looked up here; values read here are ready
        // for initViews and initPresenter.
        readIntentExtras();
        setContentView(getLayoutId());
        initViews();
        initPresenter();
        initData(savedInstanceState);
        bindListeners();
    }

    protected abstract int getLayoutId();

    /** Reads the extras of the intent, before the layout is set. */
    protected void readIntentExtras() {
    }

    /** Looks up the views. */
    public void initViews() {
    }

    /** Creates the page's presenter(s), once the views exist. */
    protected void initPresenter() {
    }

    /** Fills the page with its data. */
    protected void initData(Bundle savedInstanceState) {
    }

    /** Sets the listeners, last. */
    protected void bindListeners() {
    }

    /** Loads again after a failure; pages that offer a retry override it. */
    protected void onRetry() {
    }
}
