/*
 * An envelope whose data is a list of T.
 */
package com.lormedex.calridex.model;

import java.util.List;

/**
 * data 为数组的 {@link Result}。
 */
public class ResultListBean<T> extends Result {

    public List<T> data;
}
