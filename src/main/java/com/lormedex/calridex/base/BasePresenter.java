package com.lormedex.calridex.base;

/**
 * MVP 中 Presenter 的标记接口。
 */
public interface BasePresenter {
}
