package com.gj.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calridex.videolive.AppTestRunner;
import com.gj.effect.element.AnchoredElement;
import com.gj.effect.element.SkottieElement;
import com.lonzh.lib.network.RxLoadTask;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.standin.BackendServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Full-screen effects fetched from the backend stand-in, loaded and played as the room does. */
@RunWith(AppTestRunner.class)
public class EffectPlaybackTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Receives load callbacks. It is shared by every load call and cleared at the start of each,
     * so only one load may be in flight at a time.
     */
    private final List<Object> loaded = new ArrayList<>();

    @Test
    public void anEffectFromTheStandInIsLoadedOnceAndPlayedToItsEnd() throws Exception {
        BackendServer backend = LiveStandIn.start("7");
        // The config asks for mode 1 and width 0.5. The assertions below expect mode 1 to read
        // back as MODE_TOP and the element to be half as wide as the view.
        backend.state.files.put("/effect/car.zip", zip("{\"duration\": 1000, \"elements\": [{\"type\": \"anchored\","
                + " \"mode\": 1, \"frames\": [\"car.png\"], \"width\": 0.5}]}"));
        backend.state.files.put("/effect/fly.json", ("{\"v\":\"5.5.2\",\"fr\":25,\"ip\":0,\"op\":25,\"w\":100,"
                + "\"h\":100,\"layers\":[]}").getBytes(StandardCharsets.UTF_8));
        // A set-up activity gives the effect view a window, so it gets measured and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = "http://" + backend.getDomain() + "/effect/";

        EffectComposition car = load(activity, base + "car.zip", null);
        assertEquals(1000, car.getDuration());
        assertEquals(AnchoredElement.MODE_TOP, ((AnchoredElement) car.getElements().get(0)).getMode());
        GJEffectView view = new GJEffectView(activity);
        activity.setContentView(view);
        // Running the looper lets layout finish, so the view has a width before playback sizes its
        // element from it.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        // The composition is set before playEffect. The listener sees start during the playEffect
        // call itself, since "[start]" is already recorded before any further looper time passes.
        view.setConfig(car);
        view.playEffect(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                heard.add("start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heard.add("end");
            }
        });
        // The single anchored element is added as the view's first child.
        View element = view.getChildAt(0);
        assertEquals(View.VISIBLE, element.getVisibility());
        // In top mode the element begins with no vertical offset.
        assertEquals(0f, element.getTranslationY(), 0f);
        assertTrue(view.getWidth() > 0);
        // Width 0.5 of the view: for a 480 px view this gives 240.
        assertEquals(view.getWidth() / 2, element.getLayoutParams().width);
        assertEquals("[start]", heard.toString());
        // Advancing looper time by the composition's 1000 ms duration is enough to run the
        // animator to its end callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[start, end]", heard.toString());

        // fetched once: a second load comes from the cache
        load(activity, base + "car.zip", null);
        assertEquals(1, backend.calls().stream().filter(call -> call.path.equals("/effect/car.zip")).count());
        // a skottie effect is a Lottie animation; a missing file loads as null
        EffectComposition fly = load(activity, base + "fly.json", EffectLoader.TYPE_SKOTTIE);
        // 25 frames at 25 fps: Lottie ends a hundredth of a frame early
        assertEquals(999, fly.getDuration());
        assertTrue(fly.getElements().get(0) instanceof SkottieElement);
        // No file is stored under this name, so the callback delivers null. ArrayList accepts
        // null, so the list becomes non-empty and the wait loop in load still ends.
        assertNull(load(activity, base + "none.zip", null));
    }

    /**
     * Starts a load and blocks until its callback fires. A null type leaves the choice of format
     * to EffectLoader.
     */
    private EffectComposition load(Activity activity, String url, String type) throws InterruptedException {
        loaded.clear();
        EffectLoader.with(activity).setLoadTask(new RxLoadTask()).load(url, type, loaded::add);
        // The wait uses a five-second wall-clock limit because the fetch runs off the main thread.
        // Only the callback that is posted back is driven by the looper.
        long end = System.currentTimeMillis() + 5000;
        while (loaded.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("not loaded: " + url);
            }
            // Runs callbacks that were posted to the main thread. The short sleep gives the
            // background fetch real time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A null result passes through the cast unchanged.
        return (EffectComposition) loaded.get(0);
    }

    /**
     * Builds a two-entry archive: the given config as config.json, plus the PNG under the name
     * that config refers to.
     */
    private static byte[] zip(String config) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's central directory. Reading the bytes before the try
        // block ends would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            // putNextEntry closes the previous entry before opening this one.
            zip.putNextEntry(new ZipEntry("car.png"));
            zip.write(PNG);
        }
        return bytes.toByteArray();
    }
}
