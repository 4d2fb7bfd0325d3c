/*
 * Turns an effect url into a playable EffectComposition. The download task fetches the file, and a
 * map step parses it. A Lottie JSON file becomes a single SkottieElement. A zip is unpacked next
 * to the file, and its config.json builds anchored or free elements with decoded frame bitmaps.
 * Downloading and parsing run on the io scheduler, and the callback always runs on the main
 * thread. Every failure ends in the error branch and becomes a null result.
 */
package com.gj.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieComposition;
import com.gj.effect.element.AnchoredElement;
import com.gj.effect.element.EffectElement;
import com.gj.effect.element.FreeElement;
import com.gj.effect.element.SkottieElement;
import com.lonzh.lib.network.RxLoadTask;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.library.bitmap.ZipUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 加载特效：用下载任务取来特效文件（有缓存），在后台读成 {@link EffectComposition}，回到主线程交给回调。
 * <p>
 * 特效文件是一个 zip：config.json 加上它提到的帧图片。config.json 形如
 * {"duration": 3000, "elements": [{"type": "anchored"|"free", "mode": 0, "frames": ["a.png", ...],
 * "start": 0, "end": 3000, "width": 0.5, "frameDuration": 100, "from": [0, 0.5], "to": [1, 0.5]}]}。
 * 类型为 "skottie" 时文件是一段 Lottie 动画（JSON）。
 */
public class EffectLoader {

    public static final String TYPE_SKOTTIE = "skottie";
    private static final String TAG = "EffectLoader";
    private static final String CONFIG = "config.json";

    private final Context context;
    /**
     * A default download task is made for each loader; setLoadTask replaces it and returns the
     * loader, so calls can be chained before load.
     */
    private RxLoadTask loadTask = new RxLoadTask();

    private EffectLoader(Context context) {
        // Only the application context is kept, so a loader still loading holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static EffectLoader with(Context context) {
        return new EffectLoader(context);
    }

    public EffectLoader setLoadTask(RxLoadTask loadTask) {
        this.loadTask = loadTask;
        return this;
    }

    /**
     * 加载 url 的特效；type 为 "skottie" 或 null。失败时回调得到 null。
     */
    public void load(String url, String type, EffectLoadCallback callback) {
        // subscribeOn affects the upstream, so both the download and the parsing in map run on io.
        // An exception thrown by skottie or composition reaches the error consumer, which logs it
        // and hands null to the callback.
        loadTask.load(context, url)
                .map(file -> TYPE_SKOTTIE.equals(type) ? skottie(file) : composition(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onLoadComplete, error -> {
                    Logger.i(TAG, "effect not loaded: " + url + " " + error);
                    callback.onLoadComplete(null);
                });
    }

    /**
     * The composition lasts as long as the Lottie animation. Its one element has end equal to that
     * duration, so it is shown for the whole effect. For example, 2499.6 ms rounds to 2500.
     */
    private static EffectComposition skottie(File file) throws IOException {
        LottieResult<LottieComposition> result;
        try (InputStream in = new FileInputStream(file)) {
            result = LottieCompositionFactory.fromJsonInputStreamSync(in, file.getName());
        }
        // The synchronous Lottie parse reports failure as a null value, not as a thrown exception,
        // so the failure is turned into an IOException here.
        if (result.getValue() == null) {
            throw new IOException("not a Lottie animation: " + file, result.getException());
        }
        EffectComposition composition = new EffectComposition();
        composition.duration = Math.round(result.getValue().getDuration());
        SkottieElement element = new SkottieElement(result.getValue());
        element.end = composition.duration;
        composition.elements.add(element);
        return composition;
    }

    private static EffectComposition composition(File file) throws Exception {
        // The zip is unpacked into a sibling folder named after it; for example, ".../abc" unpacks
        // to ".../abc.d".
        File dir = new File(file.getPath() + ".d");
        // Unpacking is skipped when config.json already exists, so a later load of the same cached
        // file reuses the folder.
        if (!new File(dir, CONFIG).isFile()) {
            ZipUtils.unzip(file.getPath(), dir.getPath());
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File(dir, CONFIG).toPath()),
                StandardCharsets.UTF_8));
        EffectComposition composition = new EffectComposition();
        // A config without duration plays for 3000 ms, and one without an elements array gives an
        // empty composition.
        composition.duration = config.optInt("duration", 3000);
        JSONArray elements = config.optJSONArray("elements");
        for (int i = 0; elements != null && i < elements.length(); i++) {
            composition.elements.add(element(elements.getJSONObject(i), dir, composition.duration));
        }
        return composition;
    }

    /**
     * Any type other than "free" becomes an AnchoredElement, including a missing type. A missing
     * mode is 0. Missing start, end, width and frameDuration become 0, the effect duration, 0.5
     * and the element's existing 100 ms.
     */
    private static EffectElement element(JSONObject json, File dir, int duration) throws IOException {
        int mode = json.optInt("mode", 0);
        EffectElement element;
        if ("free".equals(json.optString("type"))) {
            FreeElement free = new FreeElement(mode);
            point(json.optJSONArray("from"), free.from);
            point(json.optJSONArray("to"), free.to);
            element = free;
        } else {
            element = new AnchoredElement(mode);
        }
        element.start = json.optInt("start", 0);
        element.end = json.optInt("end", duration);
        element.width = (float) json.optDouble("width", 0.5);
        element.frameDuration = json.optInt("frameDuration", element.frameDuration);
        JSONArray frames = json.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            // Frame names are relative to the unpacked folder. A single frame that will not decode
            // throws, and that fails the whole effect.
            File image = new File(dir, frames.optString(i));
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            if (bitmap == null) {
                throw new IOException("not an image: " + image);
            }
            element.frames.add(bitmap);
        }
        return element;
    }

    /**
     * Only an array of exactly two entries changes the point. An entry that is not a number keeps
     * its current value, so the FreeElement defaults survive a bad or missing array.
     */
    private static void point(JSONArray json, float[] into) {
        if (json != null && json.length() == 2) {
            into[0] = (float) json.optDouble(0, into[0]);
            into[1] = (float) json.optDouble(1, into[1]);
        }
    }
}
