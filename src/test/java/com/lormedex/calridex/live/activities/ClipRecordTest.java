package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.activities.PreLivePage.app;
import static com.lormedex.calridex.live.activities.PreLivePage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.RecordSavedEvent;
import com.lormedex.calridex.live.RecordSuccessEvent;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.ui.RecordButton;
import com.lormedex.standin.BackendServer;
import com.tencent.rtmp.TXLivePusher;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** A live room's clip recorder, upload and share pages, hosted as the room hosts them. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipRecordTest {

    private static final String HOST = "1001";
    /**
     * Every computation scheduler RxJava hands out is this one, so timers created with it never
     * fire until the clock is advanced.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Registered on the default EventBus in setUp and unregistered in tearDown, so each test gets
     * one fresh subscriber.
     */
    private final Room room = new Room();
    private BackendServer backend;
    private FragmentActivity activity;

    /** What LiveBaseActivity does on the record events: the upload page, the share page, closing. */
    public class Room {
        /**
         * Null until the first show; after a RecordFailedEvent it still refers to the fragment
         * just removed, until the next show replaces it.
         */
        Fragment shown;
        /**
         * Counts RecordFailedEvent posts; the tests read it as the number of times the recorder
         * asked the room to close.
         */
        int closed;

        @Subscribe
        public void onEvent(RecordSuccessEvent event) {
            // The upload page receives the finished recording's model. The first test reads that
            // model back from the page's "RECORD_MODEL" argument.
            show(LiveUploadRecordVideoFragment.newInstance(event.getModel(), HOST, false));
        }

        @Subscribe
        public void onEvent(RecordSavedEvent event) {
            // The share page receives the uploaded clip's model; the screenshot test casts
            // room.shown to this type.
            show(LiveShareRecordVideoFragment.newInstance(event.getModel(), true, "Anchor", HOST, null));
        }

        @Subscribe
        public void onEvent(RecordFailedEvent event) {
            closed++;
            // commitNow removes the page before the poster's call returns, so an assertion right
            // after the triggering tap already sees the close.
            activity.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }

        void show(Fragment fragment) {
            // The old page is removed and the new one added in a single transaction. commitNow
            // makes the new fragment's view exist when show returns, which view() needs.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (shown != null) {
                transaction.remove(shown);
            }
            transaction.add(android.R.id.content, fragment).commitNow();
            shown = fragment;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The returned server records each request and keeps its state. The tests read both
        // through lastCall and state.
        backend = LiveStandIn.start(HOST);
        // Installed before any fragment is built, so the recorder's timers are scheduled on clock;
        // tearDown undoes it with RxJavaPlugins.reset.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Granted before the activity is built, so any permission check made by the pages sees
        // both as granted.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // setup() carries the activity through create, start and resume, so fragments added later
        // come straight up to the resumed state.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Registered only after activity exists, because every Room handler works through
        // activity's fragment manager.
        EventBus.getDefault().register(room);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test, so leaving room registered would give later
        // tests a second subscriber.
        EventBus.getDefault().unregister(room);
        // Puts back the default schedulers that setUp replaced with clock.
        RxJavaPlugins.reset();
    }

    /** The recorder as the host's room adds it, its pusher set and pushing. */
    private LiveRecordScreenFirstFragment hostRecorder(boolean canRecord) {
        // canRecord false makes the recorder refuse to start; recordingRules then expects the
        // record_video_limit toast.
        LiveRecordScreenFirstFragment recorder = LiveRecordScreenFirstFragment.newInstance(HOST, true, canRecord, 0);
        // The pusher is set and marked ready before the fragment is shown, so the recorder starts
        // out with a ready stream.
        recorder.livePusher = new TXLivePusher(activity);
        recorder.setPusherReady(true);
        room.show(recorder);
        return recorder;
    }

    @Test
    public void aHostRecordsAClipUploadsItAndSharesItsLink() {
        // Recording runs on clock: 6 s of scheduler time, then an idle to draw, leaves the
        // button's progress at 0.1 (within 0.001).
        hostRecorder(true);
        tap(R.id.recordButton);
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        idle();
        assertEquals(0.1f, ((RecordButton) view(R.id.recordButton)).getProgress(), 0.001f);
        // The second tap stops the recording. The recorder's success event makes the Room show the
        // upload page, whose arguments carry the clip's video and cover paths.
        tap(R.id.recordButton);
        RecordEventModel clip = room.shown.getArguments().getParcelable("RECORD_MODEL");
        assertTrue(new File(clip.videoPath).isFile() && new File(clip.coverPath).isFile());

        // Uploading makes the Room show the share page, and that page asks the backend for its
        // share config.
        tap(R.id.tvUpload);
        waitUntil(() -> room.shown instanceof LiveShareRecordVideoFragment && backend.lastCall("/videoRecord/shareConfig") != null);
        assertEquals(HOST, backend.state.clips.get(0).get("recorderUid"));
        assertEquals(backend.state.clips.get(0).get("code"), backend.lastCall("/videoRecord/shareConfig").param("code"));
        assertEquals("2", backend.lastCall("/videoRecord/shareConfig").param("type"));
        tap(R.id.tvWechat);
        // the share stand-in starts, then finds the platform's app missing
        waitUntil(() -> activity.getString(R.string.share_error).equals(ShadowToast.getTextOfLatestToast()));
        // Closing the share page counts as the one close the test expects.
        tap(R.id.ivClose);
        assertEquals(1, room.closed);
    }

    @Test
    public void aScreenshotIsSavedWithItsQrCodeAndSharedOnceAppraised() {
        hostRecorder(true);
        // The screenshot's bytes land in this buffer instead of on a device gallery.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Only writes to the MediaStore image URI ending in "/1" are captured, so the save must be
        // the first image inserted in this test.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        // Taking a screenshot switches the Room to the share page and saves the picture.
        tap(R.id.ivClip);
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        // the picture with its strip and QR code, taller than the 640 px screenshot
        assertEquals(((LiveShareRecordVideoFragment) room.shown).getRecordBitmap().getHeight(), saved.getHeight());
        assertTrue(saved.getHeight() > 640);
        // The share bar at the top is already visible. The picture's appraisal reaches the backend
        // after this, so the test waits for it before sharing.
        assertEquals(View.VISIBLE, view(R.id.tvShareTop).getVisibility());
        waitUntil(() -> backend.state.appraisedPictures.size() == 1);
        tap(R.id.tvWechatCircle);
        // tap has already idled the looper, so the error toast is there without waiting.
        assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingRules() {
        hostRecorder(true);
        tap(R.id.recordButton);
        // Only 3 s of clock pass before the stop, under the 5 s minimum the toast names.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        tap(R.id.recordButton);
        assertEquals(activity.getString(R.string.record_less_5), ShadowToast.getTextOfLatestToast());
        // re-record: the cover shows for half a second, then a new recording starts
        tap(R.id.ivReRecord);
        // At 499 ms the cover must still show, and 1 ms more must hide it, pinning the switch to
        // exactly 500 ms of clock time.
        clock.advanceTimeBy(499, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(View.VISIBLE, view(R.id.vCover).getVisibility());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(View.GONE, view(R.id.vCover).getVisibility());
        // giving up after 5 s asks first
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        tap(R.id.ivCancel);
        // Confirming in the dialog ends with one RecordFailedEvent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals(1, room.closed);
        // a host going into PK closes the recorder
        hostRecorder(true).setInPk(true);
        assertEquals(activity.getString(R.string.record_in_pk_close_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(2, room.closed);
        // This recorder is built with canRecord false, so the first tap only shows the limit
        // toast.
        hostRecorder(false);
        tap(R.id.recordButton);
        assertEquals(activity.getString(R.string.record_video_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keptBeforeItsResultARecordingDoesNotHandOnTheOneRedone() {
        // A recording of 6 s, a re-record after its 500 ms cover, and another 6 s of recording
        // come before the stream breaks.
        LiveRecordScreenFirstFragment recorder = hostRecorder(true);
        tap(R.id.recordButton);
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        tap(R.id.ivReRecord);
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        idle();
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        idle();
        // the stream breaks, and "keep" is tapped before the recorder hands over the new recording
        recorder.setPlayerReady(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel).performClick();
        // The only check is a single close; no upload page is expected to take over.
        assertEquals(1, room.closed);
    }

    private View view(int id) {
        // Looks ids up inside room.shown's view, so it needs a page that is shown and has a view.
        return room.shown.getView().findViewById(id);
    }

    /** A tap that Utils.isFastDoubleClick lets through. */
    private void tap(int id) {
        // lastClickTime is a static field, hence the null target. Setting it to 0 makes the next
        // click count as far from any earlier one.
        try {
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once, instead of letting taps be
            // dropped silently.
            throw new AssertionError(e);
        }
        // Advances the main looper's clock by a second and runs what comes due. The RxJava clock
        // is left alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
        // Runs whatever the click posted, so the tap's effects are done when tap returns.
        idle();
    }

    private static void idle() {
        // Runs the tasks due now without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
