/*
 * Checks the room's web dialogs and game page under Robolectric. The full and half dialogs are
 * shown through the fragment manager, the main looper is run so that their views exist, and then
 * the WebView inside them is inspected through its shadow. Calls from JavaScript are made on the
 * interface the dialog registered, and they reach the Bridge subclass, which records them in seen.
 * The same list also collects dismiss calls and EventBus game events, so each test asserts the
 * exact order of everything that reached the room.
 */
package com.lormedex.calridex.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.jsbridge.JsBridgeHandler;
import com.lormedex.calridex.live.activities.GameActivity;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The room's H5 dialogs with their JS bridge, the queue of pending dialogs and the game page. */
@RunWith(AppTestRunner.class)
public class LiveWebDialogsTest {

    private FragmentActivity activity;
    /**
     * Bridge calls, dismiss calls and game events are all recorded here in the order they arrive.
     */
    private final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Records only the coin and recharge callbacks; the JavaScript-facing methods of
     * JsBridgeHandler pass their calls on to these.
     */
    private class Bridge extends JsBridgeHandler {
        @Override
        public void onCoinChanged(int v) {
            seen.add("coin" + v);
        }

        @Override
        public void onRecharge(boolean success, String url, String rechargeFrom) {
            seen.add("recharge" + url);
        }
    }

    /**
     * Works only after the looper has run the show transaction, because the dialog has no view
     * before that.
     */
    private ShadowWebView web(androidx.fragment.app.DialogFragment dialog) {
        return shadowOf((WebView) dialog.getView().findViewById(R.id.live_web_view));
    }

    @Test
    public void fullDialogLoadsThePageTakesBridgeCallsAndLaterScripts() {
        LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance("http://127.0.0.1/blast", -1);
        dialog.show(activity.getSupportFragmentManager(), "LiveFullUrlDialog");
        // The callback is set while the show transaction is still pending, so it must still reach
        // the bridge once the view is created.
        dialog.setJsCallback(new Bridge());
        // Runs the pending fragment transaction, which creates the dialog's view and loads the
        // URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        ShadowWebView web = web(dialog);
        assertEquals("http://127.0.0.1/blast", web.getLastLoadedUrl());
        assertFalse(dialog.isLoaded());
        // The dialog counts as loaded only once its WebViewClient reports that the page finished.
        web.getWebViewClient().onPageFinished(null, "http://127.0.0.1/blast");
        assertTrue(dialog.isLoaded());

        JsBridgeHandler bridge = (JsBridgeHandler) web.getJavascriptInterface(JsBridgeHandler.NAME);
        bridge.coinChanged(5);
        // The url argument is passed through to onRecharge, so the recorded entry is "recharge"
        // followed by "rechargeApp".
        bridge.recharged(true, "rechargeApp", "H5");
        assertEquals(Arrays.asList("coin5", "rechargerechargeApp"), seen);

        // Later scripts are sent through the same WebView, as a javascript: URL.
        dialog.loadUrl("javascript:showWebviewAnimation(\"x\")");
        assertEquals("javascript:showWebviewAnimation(\"x\")", web.getLastLoadedUrl());
    }

    @Test
    public void halfDialogSitsAtTheBottomTellsItsDismissAndShowsAgain() {
        LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance("http://127.0.0.1/fans", false, 2);
        dialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        dialog.setJsBridgeCallback(new Bridge());
        dialog.setOnDismissListener(d -> seen.add("dismissed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/fans", web(dialog).getLastLoadedUrl());
        ((JsBridgeHandler) web(dialog).getJavascriptInterface(JsBridgeHandler.NAME)).coinChanged(1);
        // Hiding the Dialog directly leaves the fragment in place, so showAgain can show it again
        // and no dismiss is reported.
        dialog.getDialog().hide();
        assertFalse(dialog.isShowing());
        dialog.showAgain();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // The looper is run so that the dismiss listener gets called; this leaves exactly one
        // "dismissed", after "coin1".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("coin1", "dismissed"), seen);
    }

    @Test
    public void pendingDialogsComeOutInOrderOnceAndResetDropsThem() {
        // The queue is a shared singleton, so it is cleared first.
        LiveFullDialogQueue queue = LiveFullDialogQueue.INSTANCE;
        queue.reset();
        queue.push(new LiveDialogShowTask(2, "b"));
        queue.push(new LiveDialogShowTask(1, "a"));
        assertTrue(queue.contains(new LiveDialogShowTask(2, "b")));
        // contains matches on both type and URL; a task with the same URL but a different type
        // does not count.
        assertFalse(queue.contains(new LiveDialogShowTask(1, "b")));
        // Tasks come out in the order they were pushed, not sorted by type, and poll returns null
        // once the queue is empty.
        assertEquals("b", queue.poll().getUrl());
        assertEquals(1, queue.poll().getType());
        assertEquals(null, queue.poll());
        queue.push(new LiveDialogShowTask(1, "c"));
        queue.reset();
        assertEquals(null, queue.poll());
    }

    /**
     * Receives game events only while this test is registered on the default EventBus.
     */
    @Subscribe
    public void onGame(GameContentDialog.GameEvent event) {
        seen.add(event.success ? "recharged" : "package");
    }

    @Test
    public void fullScreenGameLoadsItsUrlAndItsBridgeReachesTheRoom() throws Exception {
        LiveGame game = new LiveGame();
        game.url = "http://127.0.0.1/game";
        GameActivity.start(activity, game);
        // start only sends an intent, which is captured here and used to build the game activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity page = controller.get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.game_web_view));
        assertEquals("http://127.0.0.1/game", web.getLastLoadedUrl());
        // The game page registers its bridge under "gBridge", and its methods are called by name
        // through reflection.
        Object bridge = web.getJavascriptInterface("gBridge");
        EventBus.getDefault().register(this);
        // recharge posts a successful GameEvent and refreshPackage posts an unsuccessful one,
        // which become "recharged" and "package".
        bridge.getClass().getMethod("recharge").invoke(bridge);
        bridge.getClass().getMethod("refreshPackage").invoke(bridge);
        // The test is unregistered before closeWeb, so the close call adds nothing to seen.
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList("recharged", "package"), seen);
        bridge.getClass().getMethod("closeWeb").invoke(bridge);
        // closeWeb finishes the game activity.
        assertTrue(page.isFinishing());
    }
}
