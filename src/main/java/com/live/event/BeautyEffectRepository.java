/*
 * Keeps the list of beauty effects, downloads each effect's file over HTTP into a cache directory,
 * and tracks which effects are present and selected. setEffects merges state from the previous
 * list, re-checks each file on disk and marks the selection saved in LiveEffectPrefs. download
 * runs asynchronously on OkHttp threads, records the expected size in SharedPreferences, and posts
 * success or failure events on EventBus. isDownloaded compares that stored size with the file's
 * length, so a partly written file counts as missing.
 */
package com.live.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.live.OnDownloadEffectFailureEvent;
import com.live.OnDownloadEffectSuccessEvent;
import com.live.SelectCleanTieZhiEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;

public class BeautyEffectRepository {
    private static BeautyEffectRepository instance;
    private List<LiveBeautyEffect> effects;
    /**
     * Names of effects being fetched; the copy-on-write list lets OkHttp callback threads remove
     * entries while isDownloading iterates on another thread.
     */
    public List<String> downloading = new CopyOnWriteArrayList<>();
    private final static int MAX_DOWNLOADING = 5;

    /**
     * Ends with a separator; computed once per instance, and the constructor creates the directory
     * if it is absent.
     */
    public String cacheDir = FileUtils.getCachePath(AppUtil.getContext(), "faceu") + File.separator;

    private OkHttpClient httpClient;

    private static final String REPO_PREFS_NAME = "BEAUTY_EFFECT_REPO_SP";

    public BeautyEffectRepository() {
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        httpClient = new OkHttpClient();
    }

    /**
     * Lazily creates the one shared repository on first call, checking again inside the lock so
     * concurrent first calls build only one.
     */
    public static BeautyEffectRepository getInstance() {
        if (instance == null) {
            synchronized (BeautyEffectRepository.class) {
                if (instance == null) {
                    instance = new BeautyEffectRepository();
                }
            }
        }
        return instance;
    }

    public void setEffects(List<LiveBeautyEffect> effects) {
        if (effects != null) {
            // Index 0 becomes the placeholder entry, and the caller's list itself is changed;
            // syncEffectState skips index 0 in its disk check.
            effects.add(0, LiveBeautyEffect.emptySelectedEffect());
        }
        // Must run before the field is replaced, because it copies state from the old list still
        // held in effects.
        syncEffectState(effects);
        this.effects = effects;
    }

    /**
     * Never returns null: with no list set it returns a one-item list holding just the
     * placeholder.
     */
    public List<LiveBeautyEffect> getEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
            effects.add(LiveBeautyEffect.emptySelectedEffect());
        }
        return effects;
    }

    public boolean isDownloading(LiveBeautyEffect effect) {
        for (String e: downloading) {
            if (e.equals(effect.ename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without enqueuing when five downloads are already in flight; true only means
     * the request was queued, and the result arrives later as an event.
     */
    public boolean download(final @NonNull LiveBeautyEffect effect, final int position) {
        if (downloading.size() >= MAX_DOWNLOADING) {
            return false;
        }
        downloading.add(effect.ename);
        Request request = new Request.Builder().url(effect.url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading.remove(effect.ename);
                effect.isLoading = false;
                EventBus.getDefault().post(new OnDownloadEffectFailureEvent(effect, position));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    // A non-success status is turned into an IOException so it takes the same
                    // failure path as network and file errors.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; that value is stored
                    // first and replaced after the write.
                    long total = response.body().contentLength();
                    saveFileSize(effect.ename, total);
                    is = response.body().byteStream();
                    // effectFile throws for a name that escapes the cache directory, which lands
                    // in the catch below and posts a failure event.
                    fos = new FileOutputStream(effectFile(effect.ename));
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (total < 0) {
                        // unknown length (chunked): the bytes written are the size to check against
                        saveFileSize(effect.ename, effectFile(effect.ename).length());
                    }
                    downloading.remove(effect.ename);
                    effect.isLoading = false;
                    effect.isExist = true;
                    EventBus.getDefault().post(new OnDownloadEffectSuccessEvent(effect, position));
                } catch (IOException e) {
                    effect.isLoading = false;
                    downloading.remove(effect.ename);
                    EventBus.getDefault().post(new OnDownloadEffectFailureEvent(effect, position));
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        Log.e("mmmmm", e.toString());
                    }

                }
            }
        });
        return true;
    }

    /**
     * Example: saved size 2048 and file length 1500 gives false, so an interrupted download is
     * treated as not downloaded; with no saved size, the default 0 matches only an empty file.
     */
    public boolean isDownloaded(LiveBeautyEffect effect) {
        File f;
        try {
            f = effectFile(effect.ename);
        } catch (IOException e) {
            return false;
        }
        if (!f.exists()) {
            return false;
        }
        return getSavedFileSize(effect.ename) == f.length();
    }

    /**
     * Three passes over the new list: copy state from the old list by matching ename (first match
     * only), set isExist from disk for every entry after the placeholder, then set isSelect from
     * the saved effect name.
     */
    private void syncEffectState(List<LiveBeautyEffect> list) {
        if (effects != null && list != null) {
            for (LiveBeautyEffect oldEffect : effects) {
                for (LiveBeautyEffect effect: list) {
                    if (effect.ename.equals(oldEffect.ename)) {
                        effect.update(oldEffect);
                        break;
                    }
                }
            }
        }
        if (list != null && list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                LiveBeautyEffect effect = list.get(i);
                if (isDownloaded(effect)) {
                    effect.isExist = true;
                } else {
                    effect.isExist = false;
                    // This check uses isSelect as copied from the old list in the first pass,
                    // before the last pass resets it; a selected effect whose file is gone
                    // triggers an event so the selection can be cleared.
                    if (effect.isSelect) {
                        EventBus.getDefault().post(new SelectCleanTieZhiEvent(effect));
                    }
                }
            }
        }
        if (list != null) {
            String ename = LiveEffectPrefs.getInstance().effectName;
            for (LiveBeautyEffect effect : list) {
                // Exactly the entries whose ename equals the saved name end up selected; all
                // others are cleared.
                effect.isSelect = ename.equals(effect.ename);
            }
        }
    }

    /**
     * Both paths are canonicalized so that a name such as "../x", which resolves outside the cache
     * directory, fails the prefix check and throws instead of returning that file.
     */
    private File effectFile(String name) throws IOException {
        File base = new File(cacheDir).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid effect name: " + name);
        }
        return file;
    }

    /**
     * Sizes are keyed by ename in their own preferences file; a missing key reads as 0.
     */
    private long getSavedFileSize(String name) {
        SharedPreferences sp = AppUtil.getContext().getSharedPreferences(REPO_PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(name, 0);
    }

    private void saveFileSize(String name, long size) {
        SharedPreferences sp = AppUtil.getContext().getSharedPreferences(REPO_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(name, size);
        // apply writes to disk asynchronously, but later reads through SharedPreferences see the
        // new value at once.
        editor.apply();
    }
}
