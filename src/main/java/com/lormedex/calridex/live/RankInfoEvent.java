/*
 * EventBus payload carrying the tapped PKRankInfo; the field is final and set only by the
 * constructor, and getRankInfo returns that same object.
 */
package com.lormedex.calridex.live;

import com.lormedex.calridex.live.model.http.PKRankInfo;

/**
 * 点了 PK 贡献榜上的一位用户（EventBus 事件，直播间打开他的资料卡）。
 */
public class RankInfoEvent {

    private final PKRankInfo rankInfo;

    public RankInfoEvent(PKRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public PKRankInfo getRankInfo() {
        return rankInfo;
    }
}
