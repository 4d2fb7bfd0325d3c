package com.lormedex.calridex.live;

/**
 * 截图文件不存在（EventBus）：分享页无法上传截图时发出。
 */
public class RecordWriteFailedEvent {
}
