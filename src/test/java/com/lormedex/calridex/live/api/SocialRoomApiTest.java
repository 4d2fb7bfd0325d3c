/*
 * Drives SocialRoomApi through whole room flows against a local backend: loading the room,
 * applying for and being invited to seats, host controls, leaving and closing, and social PK.
 * Every call is made as the user last passed to signIn, so the order of signIn calls decides who
 * acts. Each test checks the outcome either in the backend's room records, read with room(...), or
 * in the last request it recorded. Each refusal is checked by its errno.
 */
package com.lormedex.calridex.live.api;

import static com.lormedex.calridex.live.LiveStandIn.errno;
import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.signIn;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.standin.BackendServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** SocialRoomApi's jobs against the backend stand-in; "7" hosts the live social room "7". */
@RunWith(AppTestRunner.class)
public class SocialRoomApiTest {

    /**
     * The api is a singleton, so all the tests use the same instance.
     */
    private final SocialRoomApi api = SocialRoomApi.getInstance();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The server is kept so that tests can read back the parameters of the last request to a
        // path.
        backend = LiveStandIn.start("7");
        // The values after the room id come in key and value pairs; room "7" has one audience
        // member, "8".
        room("7", "live", true, "socialType", 2, "encourageFirstRechargeInfo", "first", "hasBarrage", true,
                "audiences", list(map("uid", "8")));
    }

    @Test
    public void roomDataLoads() {
        value(api.getLiveRoomInfo("7"));
        assertTrue(value(api.getExtraInfo("7")).hasBarrage);
        value(api.getActivities("7"));
        // After the room's activities load, UserInfoConfig holds the room's first-recharge text.
        assertEquals("first", UserInfoConfig.getInstance().encourageFirstRechargeInfo);
        value(api.getSocialInfo("7"));
        value(api.getGifts("7"));
        value(api.getAdmins("7"));
        // One score entry, which matches the single audience member.
        assertEquals(1, value(api.getScores("7")).size());
        value(api.getOnlineUsers("7"));
        value(api.getSocialLiveState());
        value(api.startAudioRoom("7", 30));
        // The duration of 30 given to startAudioRoom is stored on the room as socialDuration.
        assertEquals(30, room("7").get("socialDuration"));
    }

    @Test
    public void aUserAppliesTheHostAcceptsAndAnInvitedUserTakesTheNextSeat() {
        signIn("8");
        // "8" applies, and the host "7" then sees exactly one application and accepts it.
        value(api.applyChat("7", 2));
        signIn("7");
        assertEquals(1, value(api.getApplyList("7")).size());
        value(api.acceptApply("8"));
        // The host invites "9", who accepts with a response of 1.
        value(api.invite("7", "9"));
        signIn("9");
        value(api.respondInvite("7", 1, "7"));
        List<SocialLiveAnchorCameraInfoBean> seats = value(api.getConnectModeratorList("7"));
        // The seat list starts with the host, then the guests in the order they got their seats.
        assertEquals(Arrays.asList("7", "8", "9"), Arrays.asList(seats.get(0).mid, seats.get(1).mid, seats.get(2).mid));
        assertEquals(2, seats.get(2).position);
        // While "9" is signed in and already seated, auto-connecting to seat 3 is refused; the
        // newcomer "10" can then take it.
        assertEquals(40902, errno(api.autoConnect("7", 3)));
        signIn("10");
        value(api.autoConnect("7", 3));
    }

    @Test
    public void hostLocksMutesKicksAndHandsOverControl() {
        // This replaces the room's seats with a single guest whose mic is open.
        room("7", "seats", list(map("mid", "8", "position", 1, "isOpenVoice", true)));
        value(api.lockPosition("7", 2));
        assertEquals(list(2), room("7").get("lockedPositions"));
        // The seat number goes out as a string request parameter.
        assertEquals("2", backend.lastCall("/socialRoomAudio/lockPos").param("position"));
        // Indexes 0 and 1 cover the host and the first guest, and false turns both mics off.
        value(api.setAnchorMic("7", Arrays.asList(0, 1), false, false));
        List<SocialLiveAnchorCameraInfoBean> seats = value(api.getConnectModeratorList("7"));
        assertFalse(seats.get(0).isOpenVoice || seats.get(1).isOpenVoice);
        value(api.markAnchorOffline("7", "8"));
        // Marking a guest offline clears isPlaying on that guest's seat.
        assertFalse(value(api.getConnectModeratorList("7")).get(1).isPlaying);
        // Once "9" is given control, "9" may unlock seats and kick guests without being the host.
        value(api.setControl("7", "9"));
        signIn("9");
        value(api.unlockPosition("7", 2));
        value(api.kickModerator("8", "7", 1));
        // After the kick only the host is left.
        assertEquals(1, value(api.getConnectModeratorList("7")).size());
        signIn("7");
        value(api.unsetControl("7", "9"));
        signIn("9");
        // After the host takes control back, the same lock by "9" is refused.
        assertEquals(40302, errno(api.lockPosition("7", 2)));
    }

    @Test
    public void guestsLeaveAndTheHostEndsTheRoom() {
        room("7", "seats", list(map("mid", "8", "position", 1)));
        signIn("8");
        // The guest closes the connection first and leaves the room after that, which empties both
        // the seats and the audience.
        value(api.closeConnection("7"));
        value(api.leaveRoom("7"));
        assertTrue(((List<?>) room("7").get("audiences")).isEmpty());
        assertEquals(1, value(api.getConnectModeratorList("7")).size());
        signIn("7");
        value(api.changeRoom("7", "hello"));
        value(api.sendAudioTxt("7", "text"));
        assertEquals("text", room("7").get("audioTxt"));
        value(api.getSig("7"));
        assertNotEquals("", value(api.getVoiceToken("7")));
        value(api.finishRoom("7"));
        // The backend records that the host closed the room.
        assertEquals("host", room("7").get("closedBy"));
        value(api.timeOutClose("7"));
        value(api.reportCreateRoomFail("7"));
        // Finishing a room that does not exist is refused.
        assertEquals(40401, errno(api.finishRoom("99")));
    }

    @Test
    public void socialPkFromInviteToHistoryAndTheRank() {
        // Room "12" is live with title "b", and its day rank holds "8" and "9".
        room("12", "live", true, "socialType", 2, "title", "b", "rank:day", map("8", 5, "9", 20));
        // Searching online anchors for "b" finds only room "12".
        assertEquals(1, value(api.getOnlineAnchors(1, 10, "b")).size());
        // "7" invites "12" twice: the first invite is refused, and the second is accepted as "12".
        value(api.invitePk("12"));
        signIn("12");
        value(api.refusePk());
        signIn("7");
        value(api.invitePk("12"));
        signIn("12");
        value(api.acceptPk());
        value(api.getPkInfo("12"));
        value(api.finishPk());
        assertEquals(1, value(api.getPkHistory()).size());
        // A second finish of the same PK is refused, because the first one already moved it into
        // history.
        assertEquals(40402, errno(api.finishPk()));
        value(api.getSocialRank(1, "12", 0, "day"));
        // pageSize goes out as "20", which none of the arguments gives, so the api supplies it.
        assertEquals("20", backend.lastCall("/socialRoom/socialRank").param("pageSize"));
    }
}
