/*
 * Downloads videos with FileDownloader through a queue that runs one at a time. Each finished file
 * is saved in the DCIM folder, registered with MediaStore, and reported to a single callback. A
 * download is first written under a name without an extension, then renamed with the URL's
 * extension once complete. If a file already exists under the extended name, it is reported at
 * once without downloading. isDownloading and pendingUrls together form the queue, and the
 * completed, error and warn callbacks each move it on. It also fetches and caches first-frame
 * thumbnails of videos.
 */
package com.lormedex.calridex.live.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lormedex.calridex.R;
import com.lormedex.calridex.library.bitmap.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sobot.chat.utils.MD5Util;
import com.tencent.rtmp.downloader.TXVodDownloadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.util.NetworkUtil;
import tv.zenlemex.core.util.AppUtil;

public class VideoDownloadManager extends FileDownloadListener {

  /**
   * The single instance is built when the class loads, and its constructor sets up FileDownloader
   * with the app context.
   */
  private static final VideoDownloadManager instance = new VideoDownloadManager();
  private      List<String>         pendingUrls = new ArrayList<>();
  private      boolean              isDownloading;
  private      DownloadCallback     callback;
  private      TXVodDownloadManager vodDownloadManager;


  /**
   * Thumbnails are keyed by the URL's hashCode and held softly, so the system may reclaim them
   * when memory is low. Two URLs with the same hash share an entry.
   */
  private Map<Integer, SoftReference<Bitmap>> thumbCache;

  private VideoDownloadManager() {
    FileDownloader.setup(AppUtil.getContext());
  }

  public interface DownloadCallback {
    void onSuccess(String path, String url);

    void onError(String url, String message);
  }

  @Override
  protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    Logger.log("VideoDownloadManager", "pending");
  }

  @Override
  protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

  }

  @Override
  protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

  }

  @Override
  protected void completed(BaseDownloadTask task) {
    Logger.log("VideoDownloadManager", "completed filepath :" + task.getPath());
    // saveToGallery runs right here on the calling thread, because Observable.just takes a value
    // that is already computed. Only delivery to the callback moves to the main thread.
    Observable.just(saveToGallery(task.getPath(), task.getUrl()))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override
          public void accept(String path) throws Exception {
            if (callback != null) {
              callback.onSuccess(path, task.getUrl());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            if (callback != null) {
              callback.onError(task.getUrl(), AppUtil.getContext().getString(R.string.video_download_error_msg));
            }
          }
        });

    // The next queued URL starts without waiting for the callback.
    startNextPending();
  }

  @Override
  protected void error(BaseDownloadTask task, Throwable e) {
    Logger.log("VideoDownloadManager", "download " + task.getUrl() + " error :" + e.getMessage());
    e.printStackTrace();
    if (callback != null) {
      callback.onError(task.getUrl(), e.getMessage());
    }

    // Removes any partial file under the name without an extension, on an IO thread.
    deleteFile(task.getUrl());

    startNextPending();
  }

  @Override
  protected void warn(BaseDownloadTask task) {
    Logger.log("VideoDownloadManager", "warn :");
    // A warn is treated as the end of this task, and the queue moves on.
    startNextPending();
  }

  public static VideoDownloadManager getInstance() {
    return instance;
  }


  public Bitmap getVideoThumb(String url) {
    int key = url.hashCode();
    Log.w("VideoFragment", "getVideoThumb key " + key + " url is " + url);
    // A cached entry counts only while its soft reference still holds a bitmap. A cleared entry
    // falls through to a fresh fetch and is overwritten.
    if (thumbCache != null && thumbCache.containsKey(key) && thumbCache.get(key).get() != null) {
      return thumbCache.get(key).get();
    }

    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    try {
      Map<String, String> headerMap = new HashMap<>();
      // An empty header map is passed. The retriever reads from the URL and blocks until a frame
      // is fetched.
      retriever.setDataSource(url, headerMap);
      // A null frame is stored too, but it is never served from the cache.
      Bitmap bitmap = retriever.getFrameAtTime();
      if (thumbCache == null) {
        thumbCache = new HashMap<>();
      }
      thumbCache.put(key, new SoftReference<Bitmap>(bitmap));
      return bitmap;
    } catch (Exception e1) {
      e1.printStackTrace();
      return null;
    } finally {
      try {
        // Release runs on both success and failure, so the retriever is always freed.
        retriever.release();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
  }

  public void setCallback(DownloadCallback callback) {
    this.callback = callback;
  }

  public void startDownload(String url) {
    Logger.log("VideoDownloadManager", "start download video :" + url);
    // With no network nothing is queued: the callback gets an error and a toast is shown.
    if (NetworkUtil.isNetworkAvailable(AppUtil.getContext())) {
      playOrDownload(url, false);
    } else {
      if (callback != null) {
        callback.onError(url, AppUtil.getContext().getString(R.string.record_not_net));
      }
      AppUtil.showToast(R.string.record_not_net);
    }

  }

  private void playOrDownload(String url, boolean isQueuePlay) {
    // The extended name is what saveToGallery gives a finished download, so a file there means the
    // video was already saved.
    String path = buildFilePath(url, true);
    if (new File(path).exists()) {
      if (callback != null) {
        callback.onSuccess(path, url);
      }
      if (isQueuePlay) {
        // 已下载过的文件不会触发下载回调，直接接着下载队列里的下一个
        startNextPending();
      }
    } else {
      AppUtil.showToast(R.string.video_play_download_start);
      // Calls from the queue download at once, since isDownloading is already true. Direct calls
      // start only when idle; otherwise the URL waits in pendingUrls.
      if (isQueuePlay) {
        downloadFile(buildFilePath(url, false), url);
      } else {
        if (!isDownloading) {
          downloadFile(buildFilePath(url, false), url);
          isDownloading = true;
        } else {
          pendingUrls.add(url);
        }
      }
    }
  }

  /**
   * Uses DCIM/Camera when that folder exists, otherwise DCIM. The name is gj_ plus the MD5 of the
   * URL, and when asked, adds the URL's text from the last dot on. For example, a URL ending a.mp4
   * gives gj_ plus the hash plus .mp4. If the URL has no dot, substring gets -1 and throws.
   */
  private String buildFilePath(String url, boolean isWithSuffix) {
    String path;
    if (new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera").exists()) {
      path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
    } else {
      path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
    }
    if (isWithSuffix) {
      path += "gj_" + MD5Util.encode(url) + url.substring(url.lastIndexOf("."));
    } else {
      path += ("gj_" + MD5Util.encode(url));
    }
    return path;
  }

  private void downloadFile(String targetPath, String url) {
    // Forced re-download overwrites any file at the target path, and this manager is the listener
    // for every task.
    FileDownloader.getImpl().create(url).setPath(targetPath).setForceReDownload(true).setListener(this).start();
  }

  /**
   * synchronized because it changes the queue. The head is removed before it is started, since a
   * head already on disk goes straight on to the next.
   */
  private synchronized void startNextPending() {
    // An empty queue marks the manager idle, so the next startDownload begins at once.
    if (pendingUrls.size() > 0) {
      String url = pendingUrls.remove(0);
      playOrDownload(url, true);
    } else {
      isDownloading = false;
    }
  }

  public void clearCallback() {
    callback = null;
  }

  /**
   * 构建视频写入媒体库所需的信息，文件不存在时返回 null
   *
   * @param time 作为拍摄、修改、添加时间的时间戳
   */
  public static ContentValues buildVideoValues(Context context, String filePath, long time) {
    // time fills all three date columns.
    ContentValues videoValues = new ContentValues();
    File f = new File(filePath);
    if (f.exists()) {
      videoValues.put(MediaStore.Video.VideoColumns.TITLE, f.getName());
      videoValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, f.getName());
      videoValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
      videoValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, time);
      videoValues.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, time);
      videoValues.put(MediaStore.Video.VideoColumns.DATE_ADDED, time);
      videoValues.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
      videoValues.put(MediaStore.Video.Media.SIZE, f.length());
    } else {
      return null;
    }
    return videoValues;
  }

  /**
   * 保存视频，返回真实路径
   */
  public String saveToGallery(String filePath, String url) {

    File file = new File(filePath);
    if (file.exists()) {
      // Gives the download the URL's extension, the name that playOrDownload later checks for.
      file.renameTo(new File(filePath + url.substring(url.lastIndexOf("."))));
      //刷新相册

      ContentResolver contentResolver = AppUtil.getContext().getContentResolver();
      // The values are built from the renamed path. If the rename did not happen, buildVideoValues
      // finds no file and nothing is inserted.
      ContentValues contentValues =
        buildVideoValues(AppUtil.getContext(), filePath + url.substring(url.lastIndexOf(".")), System.currentTimeMillis());
      if (contentValues != null) {
        Uri uri =
          contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        // The broadcast carries the content URI returned by the insert and asks the media scanner
        // to scan it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        AppUtil.getContext().sendBroadcast(intent);
      }
    }
    // The extended path is returned even when the file was missing.
    return filePath + url.substring(url.lastIndexOf("."));
  }


  private void deleteFile(final String url) {
    Observable
      .create(new ObservableOnSubscribe<Object>() {
        @Override
        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
          // Only the name without an extension is deleted, which is the name an unfinished
          // download uses.
          String filePath = buildFilePath(url, false);
          File file = new File(filePath);
          // The emitter never emits or completes, so neither consumer runs unless the deletion
          // throws.
          if (file.exists()) {
            file.delete();
          }
        }
      })
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {

        }
      }, new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
          if (o instanceof Throwable) {
            ((Throwable) o).printStackTrace();
          }
        }
      });
  }

}
