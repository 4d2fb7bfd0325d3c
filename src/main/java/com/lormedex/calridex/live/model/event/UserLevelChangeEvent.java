package com.lormedex.calridex.live.model.event;

/**
 * 当前用户的等级变了（EventBus）：直播间据此重新加载礼物面板。
 */
public class UserLevelChangeEvent {
}
