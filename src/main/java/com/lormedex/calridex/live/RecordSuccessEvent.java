/*
 * EventBus wrapper holding the RecordEventModel of a finished recording; the model is set once in
 * the constructor and returned unchanged by getModel.
 */
package com.lormedex.calridex.live;

import com.lormedex.calridex.live.model.RecordEventModel;

/**
 * 录制完成事件（EventBus）：带着视频与封面路径，直播间随后打开上传页。
 */
public class RecordSuccessEvent {

    private final RecordEventModel model;

    public RecordSuccessEvent(RecordEventModel model) {
        this.model = model;
    }

    public RecordEventModel getModel() {
        return model;
    }
}
