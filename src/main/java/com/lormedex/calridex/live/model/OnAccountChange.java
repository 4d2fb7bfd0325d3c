/*
 * Balance push; coin arrives as text, so readers must parse it.
 */
package com.lormedex.calridex.live.model;

/**
 * 账户余额变化的推送：uid 的金币余额变为 coin。
 */
public class OnAccountChange {

    public String uid;

    public String coin;
}
