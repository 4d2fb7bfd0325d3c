package com.lormedex.calridex.base;

/**
 * MVP 中视图的标记接口。
 *
 * @param <P> 这个视图的 Presenter
 */
public interface BaseView<P extends BasePresenter> {
}
