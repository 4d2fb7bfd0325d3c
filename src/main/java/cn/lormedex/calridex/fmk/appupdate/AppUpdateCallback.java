package cn.lormedex.calridex.fmk.appupdate;

/**
 * 应用内更新的下载状态回调
 */
public abstract class AppUpdateCallback {
    /** 下载中 */
    public static final int STATUS_DOWNLOADING = 0;
    /** 下载失败 */
    public static final int STATUS_FAILED = 1;
    /** 下载完成，已打开安装页 */
    public static final int STATUS_DONE = 2;

    /**
     * @param errorCode 失败时非 0
     */
    public abstract void onStatusChanged(int status, int errorCode);
}
