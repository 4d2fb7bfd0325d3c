/*
 * Covers ReadyToLiveActivity, the page before going live, in its five modes: single host opened
 * from the main page, record, multi-live video, audio only, and camera denied. Each test resets
 * the server through PreLivePage.backend and usually grants the live permissions. It then opens
 * the page and waits until private fields such as pusher, shareHelper or audioTags are set. Before
 * each tap on btn_live the test calls pause, then checks the started activity, the latest toast
 * and the room map on the server. Reading params back from the TXLivePusher shows how the page
 * configured streaming.
 */
package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.activities.PreLivePage.RID;
import static com.lormedex.calridex.live.activities.PreLivePage.app;
import static com.lormedex.calridex.live.activities.PreLivePage.field;
import static com.lormedex.calridex.live.activities.PreLivePage.open;
import static com.lormedex.calridex.live.activities.PreLivePage.pause;
import static com.lormedex.calridex.live.activities.PreLivePage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.CalMainActivity;
import com.lormedex.standin.BackendServer;
import com.tencent.rtmp.TXLivePusher;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class ReadyToLiveActivityTest {

    /**
     * The server reset by setUp; tests read and preset values in room RID's map.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = PreLivePage.backend();
    }

    @Test
    public void singleHostFromTheMainPageStartsOnceInTheRoomWithCameraClarityAndPosition() {
        shadowOf(app()).grantPermissions(PreLivePage.LIVE_PERMISSIONS);
        // The signed-in user gets the room's id, so the page goes live in room RID.
        UserInfoConfig.getInstance().id = RID;
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS fix at 31.2, 121.5 is simulated; it reaches the server as the room's location
        // "31.2,121.5", checked at the end.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(1);
        shadowOf(locations).simulateLocation(fix);

        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        main.findViewById(R.id.btn_go_live).performClick();
        // The page is built from the intent the main page's go-live button started, as the app
        // would open it.
        ReadyToLiveActivity page = Robolectric.buildActivity(ReadyToLiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Both fields are filled asynchronously; touching the controls earlier could hit an unset
        // pusher.
        waitUntil(() -> field(page, "pusher") != null && field(page, "shareHelper") != null);
        TXLivePusher pusher = field(page, "pusher");
        assertNotNull(pusher.getParam("previewView"));
        assertNotNull(pusher.getParam("videoProcessListener"));
        // Quality 2 is what the page sets before any clarity is chosen; choosing the super option
        // changes it to 3 and stores clarity_type 3 in AppConfig.
        assertEquals(2, pusher.getParam("videoQuality"));

        ((RadioGroup) page.findViewById(R.id.live_clarity_layout)).check(R.id.live_clarity_super);
        assertEquals(3, pusher.getParam("videoQuality"));
        assertEquals(3, AppConfig.getInstance().clarity_type);
        pause();
        page.findViewById(R.id.playing_btn_camera_change).performClick();
        // One camera switch turns off the front camera; the room intent later carries this as
        // extra_is_front_camera false, which differs from the default true used to read it.
        assertEquals(false, pusher.getParam("frontCamera"));
        ((EditText) page.findViewById(R.id.live_topic_title)).setText("晚安");
        ((RadioGroup) page.findViewById(R.id.fragment_share_rg)).check(R.id.fragment_share_rb_weixin);
        pause();
        page.findViewById(R.id.btn_live).performClick();
        // Finishing alone is not enough: the wait also needs the title stored on the server, which
        // shows the start request has been answered.
        waitUntil(() -> page.isFinishing() && "晚安".equals(backend.state.room(RID).get("title")));

        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals("com.lormedex.calridex.live.activities.LiveCameraStreamActivity", room.getComponent().getClassName());
        // The room's data travels as a serializable map under anchor_rid, and its rid is the
        // page's room.
        assertEquals(RID, ((Map<?, ?>) room.getSerializableExtra("anchor_rid")).get("rid"));
        assertFalse(room.getBooleanExtra("extra_is_front_camera", true));
        assertEquals(3, room.getIntExtra("extra_clarity_type", 0));
        assertNull("the room opens once", shadowOf(page).getNextStartedActivity());
        assertEquals("31.2,121.5", backend.state.room(RID).get("location"));
        // With the share platform chosen before starting, the latest toast is share_error.
        assertEquals(page.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordModeAsksPermissionsStartsNoCameraAndOpensTheRoomWithoutAShare() {
        shadowOf(app()).grantPermissions(PreLivePage.LIVE_PERMISSIONS);
        ReadyToLiveActivity page = open(true, false, false);
        // In record mode the page still runs its permission check and share setup but never
        // creates a pusher, checked right after.
        waitUntil(() -> !(boolean) field(page, "isCameraDenied") && field(page, "shareHelper") != null);
        assertNull(field(page, "pusher"));
        pause();

        page.findViewById(R.id.btn_live).performClick();
        waitUntil(page::isFinishing);
        assertEquals("com.lormedex.calridex.live.activities.LiveCameraStreamActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the room opened twice.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void multiLiveVideoLoadsItsConfigNeedsANoticeAndBeginsOnTheBackend() {
        shadowOf(app()).grantPermissions(PreLivePage.LIVE_PERMISSIONS);
        // The notice and socialType are preset on the server; the page must load the notice into
        // its field, and socialType 1 must still be stored after going live.
        backend.state.room(RID).put("notice", "欢迎");
        backend.state.room(RID).put("socialType", 1);
        ReadyToLiveActivity page = open(false, true, false);
        waitUntil(() -> field(page, "pusher") != null);
        EditText notice = page.findViewById(R.id.et_notice);
        assertEquals("欢迎", notice.getText().toString());
        assertTrue("the play rules show once", ((Dialog) field(page, "socialRulesDialog")).isShowing());

        // An empty notice blocks the start: the toast asks for an announcement first and the
        // server's room gets no live flag.
        notice.setText("");
        pause();
        page.findViewById(R.id.btn_live).performClick();
        assertEquals(page.getString(R.string.set_announcement_first), ShadowToast.getTextOfLatestToast());
        assertNull("not begun", backend.state.room(RID).get("live"));

        // With a notice set, the start succeeds: the server marks the room live and stores the new
        // notice.
        notice.setText("今晚八点");
        pause();
        page.findViewById(R.id.btn_live).performClick();
        waitUntil(page::isFinishing);
        Map<String, Object> room = backend.state.room(RID);
        assertEquals(true, room.get("live"));
        assertEquals("今晚八点", room.get("notice"));
        assertEquals(1, room.get("socialType"));
        // A multi-live start only finishes the page and opens no room activity.
        assertNull("multi-live opens no room", shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void audioOnlyStartsNoCameraAndNeedsATagForAGameRoom() {
        shadowOf(app()).grantPermissions(PreLivePage.LIVE_PERMISSIONS);
        // The notice is preset so that the missing tag is the only thing that can block the start.
        backend.state.room(RID).put("notice", "来聊天");
        ReadyToLiveActivity page = open(false, true, true);
        waitUntil(() -> !(boolean) field(page, "isAudioDenied") && field(page, "audioTags") != null);
        assertNull(field(page, "pusher"));
        // The game type is checked by default, and a game room needs a tag, so the first start is
        // refused with choose_audio_live_tag.
        assertEquals(R.id.rb_audio_game, ((RadioGroup) page.findViewById(R.id.rdgp_audio_type)).getCheckedRadioButtonId());
        pause();

        page.findViewById(R.id.btn_live).performClick();
        assertEquals(page.getString(R.string.choose_audio_live_tag), ShadowToast.getTextOfLatestToast());
        pause();
        page.findViewById(R.id.tvAudioTag).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LinearLayout) picker.findViewById(R.id.ll_audio_tags)).getChildAt(1).performClick();
        assertEquals("和平精英", ((TextView) page.findViewById(R.id.tvAudioTag)).getText().toString());
        pause();
        page.findViewById(R.id.btn_live).performClick();
        waitUntil(page::isFinishing);
        Map<String, Object> room = backend.state.room(RID);
        assertEquals("2", room.get("tagId"));
        assertEquals(2, room.get("socialType"));
    }

    @Test
    public void deniedCameraShowsTheDialogAndTheStartIsRefused() {
        // The bridge is bound before the page opens because the page asks for permissions as it
        // starts.
        bindPermissionBridge();
        ReadyToLiveActivity page = open(false, false, false);
        denyEveryRequest();
        // The denied dialog is created only after the requests have been answered, so the test
        // waits for the field.
        waitUntil(() -> field(page, "cameraDeniedDialog") != null);
        Dialog denied = field(page, "cameraDeniedDialog");
        assertTrue(denied.isShowing());
        assertEquals(page.getString(R.string.no_camera_audio_phone_state_permission_message),
                ((TextView) denied.findViewById(R.id.tv_confirm_message)).getText().toString());
        // After the dialog is dismissed, tapping start shows the same dialog again and sends
        // nothing to the server.
        denied.dismiss();
        pause();

        page.findViewById(R.id.btn_live).performClick();
        assertTrue(denied.isShowing());
        assertNull("no title was set", backend.state.room(RID).get("title"));
    }

    /** AndPermission asks through its bridge service (another process on a device): here it runs in process. */
    private static void bindPermissionBridge() {
        // The bind intent uses the package name plus ".andpermission.bridge", limited to the app's
        // package; the shadow then hands the in-process service's binder to any bindService call
        // for it.
        Intent bind = new Intent(app().getPackageName() + ".andpermission.bridge").setPackage(app().getPackageName());
        BridgeService service = Robolectric.buildService(BridgeService.class, bind).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), BridgeService.class), service.onBind(bind));
    }

    /** Answers each permission request of the bridge's activity as a user who refuses. */
    private static void denyEveryRequest() {
        // Twenty rounds of one second each. In every round that started a BridgeActivity, the
        // activity is built and its last permission request is answered.
        for (int i = 0; i < 20; i++) {
            pause();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && BridgeActivity.class.getName().equals(next.getComponent().getClassName())) {
                // The bridge activity must be set up so that its own permission request is
                // recorded on its shadow before the answer is given.
                Activity bridge = Robolectric.buildActivity(BridgeActivity.class, next).setup().get();
                ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
                bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
        }
    }
}
