/*
 * Splits the record share page into a presenter, which sends a record to each share target and
 * loads the video's share config, and a view, which supplies the screenshot and the lifecycle for
 * requests.
 */
package com.lormedex.calridex.live.contract;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

/**
 * 录屏结果（视频或截图）分享页的 Presenter 与视图之间的约定。
 */
public interface RecordShareContract {

    interface Presenter {
        void shareToMoments();

        void shareToWeChat();

        void shareToWeibo();

        void shareToQq();

        void shareToQzone();

        /** Loads the share config (title, text, link, icon) of a video record. */
        void requestShareInfo();
    }

    interface View {
        /** The picture a screenshot share sends; null when the view has none in memory. */
        Bitmap getRecordBitmap();

        /** Whose lifecycle the presenter's requests follow. */
        LifecycleOwner getLifecycleOwner();
    }
}
