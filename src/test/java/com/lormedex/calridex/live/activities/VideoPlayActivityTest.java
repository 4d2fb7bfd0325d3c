/*
 * Tests VideoPlayActivity as opened from a user's page, OVOOtherActivity. Clips are put on the
 * server with their files, the page lists them in ll_user_videos, and tapping one gives the play
 * intent the player is built from. The player's private binder and videos fields expose the
 * current position, play state and clip list. The tests cover lifecycle pauses, swiping, deleting
 * a clip with its result sent back to the page, the share config requested for each clip,
 * downloads into the gallery and the "no more" toast on a single clip. setUp signs in as ME and
 * grants storage permissions.
 */
package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.activities.PreLivePage.app;
import static com.lormedex.calridex.live.activities.PreLivePage.field;
import static com.lormedex.calridex.live.activities.PreLivePage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.api.VideoDownloadManager;
import com.lormedex.calridex.live.itembinder.VideoPlayListBinder;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.standin.BackendServer;
import com.lormedex.standin.LegacyMediaStore;
import com.sobot.chat.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Clips from a user's page: play and swipe, delete one of mine, share and download another's. */
@RunWith(AppTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The signed-in user; clips on ME's page can be deleted, while another user's page hides the
     * delete button.
     */
    private static final String ME = "2001";
    private BackendServer backend;
    /**
     * Kept so the player's result can be delivered back to the page with the same play intent.
     */
    private ActivityController<OVOOtherActivity> page;
    private Intent playRequest;

    @Before
    public void setUp() throws Exception {
        backend = LiveStandIn.start(ME);
        UserInfoConfig.getInstance().id = ME;
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** A clip on the stand-in (recorded in mid's room), its file served at its url. */
    private void clip(String id, String mid, String recorder) {
        // The file's bytes are "clip " plus the id, and the clip's url points at this path on the
        // server; its code "vod" plus the id is what share config requests send.
        String path = "/vod/" + id + "/video.mp4";
        backend.state.files.put(path, ("clip " + id).getBytes());
        backend.state.clips.add(LiveStandIn.map("id", id, "code", "vod" + id, "url", "http://" + backend.getDomain() + path,
                "cover", "", "mid", mid, "recorderUid", recorder));
    }

    /** The user's page, and the player opened from its clip at position. */
    private ActivityController<VideoPlayActivity> open(String uid, int position) {
        // USER_ID picks whose clips the page lists.
        page = Robolectric.buildActivity(OVOOtherActivity.class,
                new Intent(app(), OVOOtherActivity.class).putExtra("USER_ID", uid)).setup();
        LinearLayout videos = page.get().findViewById(R.id.ll_user_videos);
        // Waits until the list has more than position children; position 1 needs at least 2.
        waitUntil(() -> videos.getChildCount() > position);
        videos.getChildAt(position).performClick();
        playRequest = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, playRequest).setup();
        // Runs the player's posted work so that its binder has a current holder before the test
        // reads it.
        idle();
        return player;
    }

    @Test
    public void myClipsPlayWithTheLifecycleSwipeAndOneIsDeleted() {
        clip("1", "1001", ME);
        clip("2", "1001", ME);
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        main.findViewById(R.id.btn_my_videos).performClick();
        // The main page's own-videos button opens the page for the signed-in user.
        assertEquals(ME, shadowOf(main).getNextStartedActivity().getStringExtra("USER_ID"));

        ActivityController<VideoPlayActivity> player = open(ME, 1);
        VideoPlayListBinder binder = field(player.get(), "binder");
        // newest first, so position 1 is clip 1; tripled for looping, it plays at 1 + 2
        assertEquals(3, binder.getCurrentPosition());
        VideoPlayListBinder.VideoPlayListHolder first = binder.getCurrentHolder();
        assertTrue(first.isPlaying());
        // Pausing and stopping the player stops the current holder, and restarting resumes the
        // same holder rather than another.
        player.pause().stop();
        assertFalse(first.isPlaying());
        player.restart().start().resume();
        assertTrue(first.isPlaying());

        ((RecyclerView) player.get().findViewById(R.id.recycler_video_list)).smoothScrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, binder.getCurrentPosition());
        assertFalse(first.isPlaying());
        assertTrue(binder.getCurrentHolder().isPlaying());

        // With 2 clips tripled, position 4 maps to index 4 − 2·2 = 0, the newest clip "2". That is
        // why the result carries id "2" and the server keeps one clip.
        binder.getCurrentHolder().itemView.findViewById(R.id.tv_video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        waitUntil(() -> player.get().isFinishing());
        Intent result = shadowOf(player.get()).getResultIntent();
        assertEquals(VideoPlayActivity.RESULT_VIDEO_DELETED, shadowOf(player.get()).getResultCode());
        assertEquals("2", result.getStringArrayListExtra(VideoPlayActivity.RESULT_VIDEO_ID).get(0));
        assertEquals(1, backend.state.clips.size());
        // Delivering the result to the page removes the deleted clip from its list, leaving one
        // row.
        shadowOf(page.get()).receiveResult(playRequest, VideoPlayActivity.RESULT_VIDEO_DELETED, result);
        waitUntil(() -> ((LinearLayout) page.get().findViewById(R.id.ll_user_videos)).getChildCount() == 1);
    }

    @Test
    public void anotherUsersClipsAreSharedEachWithItsOwnLinkAndDownloadedInTurn() throws Exception {
        String other = "3001";
        // Newest first, the player's list is 9, 8, 7. Clips 7 and 9 are recorded in room 1001 by
        // user 3001, and clip 8 in user 3001's own room.
        clip("7", "1001", other);
        clip("8", other, other);
        clip("9", "1001", other);
        bindFileDownloader();
        // Registers the gallery provider under the MediaStore authority, so the downloaded file's
        // insert is recorded in its rows.
        LegacyMediaStore gallery = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        VideoPlayActivity player = open(other, 0).get();
        View row = ((VideoPlayListBinder) field(player, "binder")).getCurrentHolder().itemView;
        assertEquals(View.GONE, row.findViewById(R.id.tv_video_delete).getVisibility());

        // clip 9 (recorded by a viewer), then clip 8 (by the anchor): each its own share config
        row.findViewById(R.id.tv_video_share).performClick();
        shareTo(player, R.id.tv_video_share_wechat);
        waitUntil(() -> player.getString(R.string.share_error).equals(ShadowToast.getTextOfLatestToast()));
        // Clip 9's recorder differs from its room's mid, and its request carries type "1"; clip
        // 8's recorder is its room's mid, and its request carries type "2".
        assertEquals("vod9", backend.lastCall("/videoRecord/shareConfig").param("code"));
        assertEquals("1", backend.lastCall("/videoRecord/shareConfig").param("type"));
        ArrayList<PersonVideo> videos = field(player, "videos");
        // Shares index 1, clip 8, directly, without scrolling the list.
        player.shareVideo(videos.get(1));
        shareTo(player, R.id.tv_video_share_qq);
        waitUntil(() -> "vod8".equals(backend.lastCall("/videoRecord/shareConfig").param("code")));
        assertEquals("2", backend.lastCall("/videoRecord/shareConfig").param("type"));

        row.findViewById(R.id.tv_video_download).performClick();
        // A downLoadStatus of 2 marks a finished download.
        waitUntil(() -> videos.get(0).downLoadStatus == 2);
        assertEquals(player.getString(R.string.video_play_download_success_toast), ShadowToast.getTextOfLatestToast());
        // The saved file holds clip 9's bytes, and the gallery row's DATA column points at that
        // file.
        assertEquals("clip 9", new String(Files.readAllBytes(saved(videos.get(0)).toPath())));
        assertEquals(saved(videos.get(0)).getPath(), gallery.rows.get(0).getAsString(MediaStore.Video.Media.DATA));
        // 8 downloads; 9 (saved already) and 7 wait in the queue, and 7 is reached past 9
        VideoDownloadManager.getInstance().startDownload(videos.get(1).url);
        VideoDownloadManager.getInstance().startDownload(videos.get(0).url);
        VideoDownloadManager.getInstance().startDownload(videos.get(2).url);
        // Only clip 7's finish is awaited, since it is last in the queue; clip 8's file is checked
        // afterwards.
        waitUntil(() -> videos.get(2).downLoadStatus == 2);
        assertTrue(saved(videos.get(1)).isFile() && saved(videos.get(2)).isFile());
    }

    @Test
    public void aSingleClipSaysThereIsNoMoreOnlyOnALongUpwardDrag() {
        clip("1", "1001", ME);
        View list = open(ME, 0).get().findViewById(R.id.recycler_video_list);
        int toasts = ShadowToast.shownToastCount();
        // A 10-pixel drag shows no toast; the 800-pixel upward drag that follows shows
        // video_list_no_more.
        drag(list, 900, 890);
        assertEquals(toasts, ShadowToast.shownToastCount());
        drag(list, 900, 100);
        assertEquals(app().getString(R.string.video_list_no_more), ShadowToast.getTextOfLatestToast());
    }

    private static void drag(View list, float fromY, float toY) {
        // Down, move and up at 0, 10 and 20 ms, all at x 10, so only the vertical distance varies.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static void shareTo(VideoPlayActivity player, int platform) {
        // Idling first lets the share dialog fragment attach; idling after runs the work the
        // platform click posts.
        idle();
        ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("VideoShareDialog"))
                .getView().findViewById(platform).performClick();
        idle();
    }

    /** Where a downloaded clip lands: the gallery's folder, named by its url's MD5. */
    private static File saved(PersonVideo video) {
        // For example, a url whose MD5 is h is saved as DCIM/gj_h.mp4 under external storage.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/gj_" + MD5Util.encode(video.url) + ".mp4");
    }

    /** FileDownloader's download service, bound in process as Android would bind it. */
    private static void bindFileDownloader() {
        // The service is created in this process, and the shadow returns its binder to any
        // bindService call for this intent, as with the permission bridge.
        Intent bind = new Intent(app(), SeparateProcessService.class);
        SeparateProcessService service = Robolectric.buildService(SeparateProcessService.class, bind).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), SeparateProcessService.class), service.onBind(bind));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
