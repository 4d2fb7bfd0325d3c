/*
 * Gives fragments a base with a zero layout id and empty hooks for data, listeners, visibility and
 * stopping video, each left for a subclass to fill.
 */
package com.lormedex.calridex.live;

import android.os.Bundle;

import com.lormedex.calridex.base.BaseMvpFragment;

public class LiveBaseVideoFragment extends BaseMvpFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    public void stopVideo(){

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }
}
