/*
 * Stand-in for the closed Tencent LiteAV SDK's VOD download manager: the app only declares a field
 * of this type and never uses it, so the class has no members.
 */
package com.tencent.rtmp.downloader;

public class TXVodDownloadManager {
}
