// Stand-in for the closed Tencent LiteAV SDK: the player's event listener. Event codes and
// bundle keys are in TXLiveConstants. Only the members the app calls.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    /** event: a TXLiveConstants.PLAY_EVT_* / PLAY_ERR_* code; param carries EVT_MSG. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
