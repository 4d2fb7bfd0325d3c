/*
 * EventBus wrapper around one RecordEventModel fixed at construction; whether it describes a video
 * upload or a screenshot is read from the model, such as its isVideo.
 */
package com.lormedex.calridex.live;

import com.lormedex.calridex.live.model.RecordEventModel;

/**
 * 录屏结果已保存（EventBus）：视频上传完成（isVideo，带上传地址和 code），或截图已写入文件；
 * 直播间随后打开分享页。
 */
public class RecordSavedEvent {

    private final RecordEventModel model;

    public RecordSavedEvent(RecordEventModel model) {
        this.model = model;
    }

    public RecordEventModel getModel() {
        return model;
    }
}
