/*
 * Immutable pair; its fields are final and set only by the constructor.
 */
package com.lormedex.calridex.live.model.http;

/**
 * PK 贡献榜同一名次的两方；没有人的一方为 null。
 */
public class PKRankInfoBoth {

    public final PKRankInfo mine;
    public final PKRankInfo other;

    /**
     * Nothing is copied or checked.
     */
    public PKRankInfoBoth(PKRankInfo mine, PKRankInfo other) {
        this.mine = mine;
        this.other = other;
    }
}
