/*
 * An immutable value that names one full-screen page to open. It compares by type and url, so a
 * queue's contains check finds an equal task that is already waiting.
 */
package com.lormedex.calridex.live.model;

import android.text.TextUtils;

/**
 * 一个等着打开的全屏 H5：type 1 活动页，type 2 炸房动画页。
 */
public class LiveDialogShowTask {

    private final int type;
    private final String url;

    public LiveDialogShowTask(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LiveDialogShowTask)) {
            return false;
        }
        LiveDialogShowTask other = (LiveDialogShowTask) o;
        // TextUtils.equals counts two null urls as equal.
        return type == other.type && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, type 2 with a null url hashes to 31 × 2 + 0 = 62.
        return 31 * type + (url == null ? 0 : url.hashCode());
    }
}
