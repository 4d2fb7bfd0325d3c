/*
 * An envelope whose data is a single object of type T.
 */
package com.lormedex.calridex.model;

/**
 * data 为对象的 {@link Result}。
 */
public class ResultBean<T> extends Result {

    public T data;
}
