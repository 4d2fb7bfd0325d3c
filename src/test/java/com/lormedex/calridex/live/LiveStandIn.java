/*
 * All helpers share one static BackendServer, so start must run before room, signIn or startRoom,
 * which read it. startRoom puts message and flower socket servers on new ports and writes those
 * ports into the room. openRoom, audienceRoom and anchorRoom build the page from the intent
 * RoomNavigator starts and record its controller. stopSockets, called at the next startRoom, can
 * then destroy the old page before its sockets go away. await, value and errno run RxJava chains
 * to completion by idling the Robolectric main looper between short waits.
 */
package com.lormedex.calridex.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lonzh.lib.network.ApiHelper;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.standin.BackendServer;
import com.lormedex.standin.SocketServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Cookie;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * The backend stand-in for the live tests: started once, rooms forgotten per test, the app pointed
 * at it and signed in (the "uid" cookie) as the given user.
 */
public final class LiveStandIn {

    /**
     * Static, so it lasts for the whole test run in this JVM; it stays null until the first start.
     */
    private static BackendServer backend;
    /** The room's message and flower sockets, started by {@link #startRoom}. */
    public static SocketServer messages;
    /**
     * Always started and stopped together with messages; a null messages means neither is running.
     */
    public static SocketServer flowers;
    /** The rooms opened since the sockets started; left when they stop. */
    private static final List<ActivityController<? extends Activity>> rooms = new ArrayList<>();

    public static BackendServer start(String uid) throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        // Only rooms and clips are cleared; users persist across tests.
        backend.state.rooms.clear();
        backend.state.clips.clear();
        // The target IP is stored first, and then ApiConstants.updateDomain is called, so the
        // app's requests go to this server.
        AppLocalConfig.getInstance().updateTargetIP(backend.getDomain());
        ApiConstants.updateDomain();
        signIn(uid);
        return backend;
    }

    public static void signIn(String uid) {
        // a signed-in caller is a user the backend knows ("0" is nobody)
        if (!"0".equals(uid)) backend.state.users.computeIfAbsent(uid, id -> new java.util.concurrent.ConcurrentHashMap<>(Collections.singletonMap("uid", id)));
        // The "uid" cookie is set even for "0"; only the login status tells the app that nobody is
        // signed in.
        Cookie cookie = new Cookie.Builder().name("uid").value(uid).domain("127.0.0.1").build();
        ApiHelper.getInstance().updateCookieDomain(Collections.singletonList(cookie), backend.getDomain());
        AppLocalConfig.getInstance().updateLoginStatus(!"0".equals(uid));
        com.gj.basemodule.model.UserInfoConfig.getInstance().updateUserId(uid);
    }

    /** The room, with these keys and values put in. */
    public static Map<String, Object> room(String rid, Object... keyValues) {
        Map<String, Object> room = backend.state.room(rid);
        // Arguments are read as key, value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException; for
        // example room("100", "isPlaying", true) sets isPlaying to true.
        for (int i = 0; i < keyValues.length; i += 2) {
            room.put((String) keyValues[i], keyValues[i + 1]);
        }
        return room;
    }

    public static Map<String, Object> map(Object... keyValues) {
        // LinkedHashMap keeps the keys in the order given.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static List<Object> list(Object... items) {
        // Copied into an ArrayList because Arrays.asList alone is fixed-size.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Lets the main looper run (most chains observe on it) until the observable ends. */
    public static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        long end = System.currentTimeMillis() + 20000;
        // For up to 20 s: idle the looper so work observed on it runs, then wait 20 ms for the
        // end; once ended, one more idle runs anything posted last. On timeout the observer is
        // returned unfinished, and value or errno then fail on their checks.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (observer.awaitTerminalEvent(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            }
        }
        return observer;
    }

    public static <T> T value(Observable<T> observable) {
        TestObserver<T> observer = await(observable);
        // Exactly one value and no error, or the assertion fails.
        observer.assertNoErrors();
        observer.assertValueCount(1);
        return observer.values().get(0);
    }

    /** The errno the call failed with. */
    public static int errno(Observable<?> observable) {
        TestObserver<?> observer = await(observable);
        observer.assertNoValues();
        assertEquals(1, observer.errors().size());
        // The single error must be a NetworkException, or the cast throws; its error code is
        // returned.
        return ((NetworkException) observer.errors().get(0)).getErrorCode();
    }

    /**
     * Room rid of anchor user rid (nickname "Anchor", live) with its two sockets on fresh
     * websocket stand-ins (the message socket pays for gifts through the backend).
     */
    public static Map<String, Object> startRoom(String rid, Object... keyValues) throws IOException {
        // The previous room's pages and sockets go first, so no earlier presenter reaches the new
        // servers.
        stopSockets();
        messages = SocketServer.start(0).useBackend(backend);
        flowers = SocketServer.start(0);
        // The anchor user shares the room's id; the nickname is set to "Anchor" even when the user
        // already exists.
        backend.state.users.computeIfAbsent(rid, id -> new java.util.concurrent.ConcurrentHashMap<>(
                Collections.singletonMap("uid", id))).put("nickname", "Anchor");
        // These defaults are written before keyValues, so the caller can override them, for
        // example with "isPlaying", false.
        room(rid, "isPlaying", true, "msgPort", messages.getPort(), "flowerPort", flowers.getPort());
        return room(rid, keyValues);
    }

    /** Leaves the rooms opened (so their presenters and subscriptions reach no later room), then stops the sockets. */
    public static void stopSockets() {
        for (ActivityController<? extends Activity> room : rooms) {
            // Rooms already destroyed by a test are skipped; the others are finished and taken
            // through pause, stop and destroy.
            if (!room.get().isDestroyed()) {
                room.get().finish();
                room.pause().stop().destroy();
            }
        }
        rooms.clear();
        if (messages != null) {
            messages.stop();
            flowers.stop();
            // Only messages is nulled; its null check guards flowers as well.
            messages = null;
        }
    }

    /**
     * Starts the room page as its intent asks (what RoomNavigator starts) and waits until the room
     * has loaded and its message socket is open.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openRoom(Intent intent) {
        try {
            // The page class comes from the intent's component, so it is whatever activity the
            // navigator chose.
            Class<T> page = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> room = Robolectric.buildActivity(page, intent);
            rooms.add(room);
            room.setup();
            // The room counts as loaded once each socket server holds exactly one session, meaning
            // the page connected to both.
            waitFor(() -> messages.sessions().size() == 1 && flowers.sessions().size() == 1);
            return room.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Room 100 (with these keys and values) as a viewer opens it from an activity through RoomNavigator. */
    public static <T extends Activity> T audienceRoom(Activity from, Object... keyValues) throws IOException {
        startRoom("100", keyValues);
        com.lormedex.calridex.android.util.RoomNavigator.open(from, "100");
        // The intent is the next one started from the calling activity, as the Robolectric shadow
        // captured it.
        return openRoom(shadowOf(from).getNextStartedActivity());
    }

    /** Room 7 (with these keys and values), the signed-in user's own, as going live opens it. */
    public static <T extends Activity> T anchorRoom(Activity from, Object... keyValues) throws IOException {
        startRoom("7", keyValues);
        com.lormedex.calridex.android.util.RoomNavigator.startLiveRoom(from, "7", true, 2);
        return openRoom(shadowOf(from).getNextStartedActivity());
    }

    /** The controller of a room opened by {@link #openRoom}, to take it through its lifecycle. */
    public static ActivityController<? extends Activity> controller(Activity room) {
        // Matches by identity; a page not opened through openRoom throws NoSuchElementException.
        return rooms.stream().filter(opened -> opened.get() == room).findFirst().get();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 1000 rounds of 20 ms looper time plus a 10 ms real sleep, about 10 s of real
        // time; the final idle runs whatever the last round posted.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
