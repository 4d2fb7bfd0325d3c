package com.lormedex.calridex.live.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.api.VideoDownloadManager;
import com.lormedex.calridex.live.itembinder.VideoPlayListBinder;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.standin.BackendServer;
import com.sobot.chat.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Clips from a user's page: play and swipe, delete one of mine, share and download another's. */
@RunWith(AppTestRunner.class)
public class VideoPlayActivityTest {

    private static final String ME = "2001";
    private static final String ANCHOR = "1001";
    private BackendServer backend;
    /** The page's request that opened the player. */
    private Intent playRequest;

    @Before
    public void setUp() throws Exception {
        backend = LiveStandIn.start(ME);
        backend.state.clips.clear();
        UserInfoConfig.getInstance().id = ME;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A clip on the stand-in, its file served at its url. */
    private void clip(String id, String mid, String recorder) {
        String path = "/vod/" + id + "/video.mp4";
        backend.state.files.put(path, ("clip " + id).getBytes(StandardCharsets.UTF_8));
        backend.state.clips.add(LiveStandIn.map("id", id, "code", "vod" + id, "url", "http://" + backend.getDomain() + path,
                "cover", "", "mid", mid, "recorderUid", recorder));
    }

    /** A user's page, from which the clip at position is opened. */
    private ActivityController<VideoPlayActivity> open(String uid, int position, ActivityController<OVOOtherActivity>[] page) {
        page[0] = Robolectric.buildActivity(OVOOtherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OVOOtherActivity.class).putExtra("USER_ID", uid)).setup();
        LinearLayout videos = page[0].get().findViewById(R.id.ll_user_videos);
        waitUntil(() -> videos.getChildCount() > position);
        videos.getChildAt(position).performClick();
        playRequest = shadowOf(page[0].get()).getNextStartedActivity();
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, playRequest).setup();
        idle();
        return player;
    }

    @Test
    public void myClipsPlayFollowTheLifecycleSwipeAndOneIsDeleted() {
        clip("1", ANCHOR, ME);
        clip("2", ANCHOR, ME);
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        main.findViewById(R.id.btn_my_videos).performClick();
        assertEquals(ME, shadowOf(main).getNextStartedActivity().getStringExtra("USER_ID"));

        ActivityController<OVOOtherActivity>[] page = new ActivityController[1];
        ActivityController<VideoPlayActivity> player = open(ME, 1, page);
        VideoPlayListBinder binder = field(player.get(), "binder");
        // newest first: position 1 is clip 1; the list is tripled for looping, so it plays at 1 + 2
        assertEquals(3, binder.getCurrentPosition());
        VideoPlayListBinder.VideoPlayListHolder first = binder.getCurrentHolder();
        assertTrue(first.isPlaying());
        player.pause().stop();
        assertFalse(first.isPlaying());
        player.restart().start().resume();
        assertTrue(first.isPlaying());

        RecyclerView list = player.get().findViewById(R.id.recycler_video_list);
        list.smoothScrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, binder.getCurrentPosition());
        assertFalse(first.isPlaying());
        assertTrue(binder.getCurrentHolder().isPlaying());

        binder.getCurrentHolder().itemView.findViewById(R.id.tv_video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_choice_positive).performClick();
        waitUntil(() -> player.get().isFinishing());
        assertEquals(VideoPlayActivity.RESULT_VIDEO_DELETED, shadowOf(player.get()).getResultCode());
        ArrayList<String> deleted = shadowOf(player.get()).getResultIntent().getStringArrayListExtra(VideoPlayActivity.RESULT_VIDEO_ID);
        assertEquals("2", deleted.get(0));
        assertEquals(1, backend.state.clips.size());

        shadowOf(page[0].get()).receiveResult(playRequest,
                VideoPlayActivity.RESULT_VIDEO_DELETED, shadowOf(player.get()).getResultIntent());
        LinearLayout videos = page[0].get().findViewById(R.id.ll_user_videos);
        waitUntil(() -> videos.getChildCount() == 1);
    }

    @Test
    public void anotherUsersClipsAreSharedEachWithItsOwnLinkAndDownloadedInTurn() throws Exception {
        String other = "3001";
        clip("7", ANCHOR, other);
        clip("8", other, other);
        clip("9", ANCHOR, other);
        bindFileDownloader();
        LegacyMediaStore gallery = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        ActivityController<OVOOtherActivity>[] page = new ActivityController[1];
        VideoPlayActivity player = open(other, 0, page).get();
        VideoPlayListBinder.VideoPlayListHolder holder = ((VideoPlayListBinder) field(player, "binder")).getCurrentHolder();
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_video_delete).getVisibility());

        // share clip 9 (a viewer's), then clip 8 (the anchor's own): each with its own share config
        holder.itemView.findViewById(R.id.tv_video_share).performClick();
        idle();
        shareTo(player, R.id.tv_video_share_wechat);
        waitUntil(() -> backend.lastCall("/videoRecord/shareConfig") != null);
        assertEquals("vod9", backend.lastCall("/videoRecord/shareConfig").param("code"));
        assertEquals("1", backend.lastCall("/videoRecord/shareConfig").param("type"));
        waitUntil(() -> player.getString(R.string.share_error).equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<PersonVideo> videos = field(player, "videos");
        player.shareVideo(videos.get(1));
        shareTo(player, R.id.tv_video_share_qq);
        waitUntil(() -> "vod8".equals(backend.lastCall("/videoRecord/shareConfig").param("code")));
        assertEquals("2", backend.lastCall("/videoRecord/shareConfig").param("type"));

        // download clip 9 from its page; then 8, with 9 (already saved) and 7 queued behind it
        holder.itemView.findViewById(R.id.tv_video_download).performClick();
        waitUntil(() -> videos.get(0).downLoadStatus == 2);
        assertEquals(player.getString(R.string.video_play_download_success_toast), ShadowToast.getTextOfLatestToast());
        assertArrayEquals("clip 9".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved(videos.get(0)).toPath()));
        assertEquals(saved(videos.get(0)).getPath(), gallery.videos.get(0).getAsString(MediaStore.Video.Media.DATA));
        VideoDownloadManager.getInstance().startDownload(videos.get(1).url);
        VideoDownloadManager.getInstance().startDownload(videos.get(0).url);
        VideoDownloadManager.getInstance().startDownload(videos.get(2).url);
        waitUntil(() -> saved(videos.get(2)).isFile());
        waitUntil(() -> videos.get(2).downLoadStatus == 2);
        assertTrue(saved(videos.get(1)).isFile());
    }

    /** The media store as an app of targetSdk 29 (legacy storage) has it: a file is entered by its path. */
    public static class LegacyMediaStore extends ContentProvider {
        final List<ContentValues> videos = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            videos.add(values);
            return ContentUris.withAppendedId(uri, videos.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void shareTo(Activity player, int platform) {
        idle();
        DialogFragment dialog = (DialogFragment) ((VideoPlayActivity) player).getSupportFragmentManager()
                .findFragmentByTag("VideoShareDialog");
        dialog.getView().findViewById(platform).performClick();
        idle();
    }

    /** Where a downloaded clip lands: the gallery's folder, named by its url's MD5. */
    private static File saved(PersonVideo video) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/gj_" + MD5Util.encode(video.url) + ".mp4");
    }

    /** FileDownloader's download service, bound in process as Android would bind it. */
    private static void bindFileDownloader() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                .create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                service.onBind(bind));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) {
        PreLivePage.waitUntil(done);
    }

    private static <T> T field(Object owner, String name) {
        return PreLivePage.field(owner, name);
    }
}
