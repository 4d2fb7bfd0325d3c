// Stand-in for the closed Tencent LiteAV SDK: the pusher's event listener. Event codes and
// bundle keys are in TXLiveConstants. Only the members the app calls.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    /** event: a TXLiveConstants.PUSH_EVT_* / PUSH_ERR_* code; param carries EVT_MSG. */
    void onPushEvent(int event, Bundle param);

    /** Network status every two seconds while pushing (CPU_USAGE, VIDEO_WIDTH, NET_SPEED ...). */
    void onNetStatus(Bundle status);
}
