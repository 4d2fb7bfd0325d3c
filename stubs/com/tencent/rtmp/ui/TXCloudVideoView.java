// Stand-in for the closed Tencent LiteAV SDK: the view the pusher draws the camera preview in.
// Here it draws nothing; it can be inflated from XML like the SDK's.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
