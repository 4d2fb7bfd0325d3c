/*
 * Calls the LiveRoomApi singleton's requests against the server signed in as user "7", checking
 * what the server records and returns. LiveStandIn.room(id, key, value...) sets up a room's map
 * and returns it for checks, value(...) gives a request's result, and errno(...) gives the error
 * number of a refused request. Tests build rooms first, then call the api, then read both the
 * returned beans and the room maps. The PK test switches the signed-in user with
 * LiveStandIn.signIn to act as the invited anchor.
 */
package com.lormedex.calridex.live.api;

import static com.lormedex.calridex.live.LiveStandIn.errno;
import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calridex.videolive.AppTestRunner;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.standin.BackendServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** LiveRoomApi's jobs against the backend stand-in, signed in as user "7". */
@RunWith(AppTestRunner.class)
public class LiveRoomApiTest {

    private final LiveRoomApi api = LiveRoomApi.getInstance();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Every call here is made as user "7" unless a test signs in as someone else.
        backend = LiveStandIn.start("7");
    }

    @Test
    public void goLivePrepReportsTheScreenAndAsksAsTheCaller() {
        room("7");
        // A 720 by 1280 screen is reported; the server stores the height 1280 in room "7".
        value(api.reportScreen("7", 720, 1280));
        assertEquals(1280, room("7").get("screenHeight"));
        value(api.getLiveState());
        // The uid cookie shows that the request is made as the caller, "7".
        assertEquals("7", backend.lastCall("/room/liveState").cookies.get("uid"));
    }

    @Test
    public void roomLoadGivesTheCallersRoleAndTheRoomsData() {
        room("12", "isPlaying", true, "hasBarrage", true, "barrageTxt", "say", "encourageFirstRechargeInfo", "first",
                "admins", list("7"), "audiences", list(map("uid", "7"), map("uid", "8")));
        // User 7 is in the room's admins, giving userType 3, and with two audiences onlineNum is
        // 2. User 7 is not a guard here, so isGuard is false.
        LiveRoomInfoBean info = value(api.getRoomInfo("12"));
        assertEquals(3, info.userType);
        assertEquals(2, info.onlineNum);
        assertTrue(info.isPlaying && !info.isGuard);
        assertTrue(value(api.getRoomExtra("12")).hasBarrage);
        assertEquals("say", value(api.getRoomExtraInfo("12")).barrageTxt);
        value(api.getRoomActivities("12"));
        // Loading the room's activities copies the room's first-recharge text into UserInfoConfig.
        assertEquals("first", UserInfoConfig.getInstance().encourageFirstRechargeInfo);
        value(api.getRoomPlaying("12"));
        value(api.getOnlineAudiences("12"));
        room("15", "isPlaying", true);
        // Room 15 is playing so the slide has a room to go to; true is sent as direction "up".
        value(api.slideRoom("12", true));
        assertEquals("up", backend.lastCall("/room/slideUpOrDown").param("direction"));
        // An unknown room id is refused with 40401.
        assertEquals(40401, errno(api.getRoomInfo("99")));
    }

    @Test
    public void giftsBackpackAndCardsComeFromTheRoomAndTheCaller() {
        room("12", "gifts", list(map("id", "g1", "num", 2)));
        // The backpack and broadcast cards belong to the caller's room "7", not to the room whose
        // gifts are listed.
        room("7", "package", list(map("id", "g2")), "broadcastCards", 3);
        assertEquals("g1", value(api.getRoomGiftList("12")).get(0).id);
        assertEquals(2, value(api.getGiftsForMid("12")).get(0).num);
        value(api.getRoomGifts("12"));
        value(api.getLivePackage("12"));
        assertEquals(3, value(api.getBroadcastCard()).cardNum);
    }

    @Test
    public void hotRankAndGuardsOfAnAnchor() {
        room("12", "hotRank", 4, "guards", list(map("uid", "7", "nickname", "g")));
        assertEquals("4", value(api.getHotRank("12")).rank);
        assertEquals("g", value(api.getAnchorGuards("12")).get(0).nickname);
        // The guards list contains uid 7, so the same room info now reports the caller as a guard.
        assertTrue(value(api.getRoomInfo("12")).isGuard);
    }

    @Test
    public void pkRunsFromInviteToHistory() {
        room("7", "isPlaying", true);
        room("12", "isPlaying", true);
        // With rooms 7 and 12 both playing, page 1 of size 10 holds one room.
        assertEquals(1, value(api.getPlayingRooms(1, 10, null)).size());
        value(api.invitePk("12", "12", 600, 3));
        // The invite's pkId is read from the invited room, 12, and used for every later PK call.
        String pkId = (String) ((Map<?, ?>) room("12").get("pkInvite")).get("pkId");
        // Accepts the invite as the invited anchor; calls after this run as user "12".
        LiveStandIn.signIn("12");
        value(api.dealInvite(pkId, true));
        assertTrue(value(api.getPkStatus("7")).isPk);
        ((List<Object>) room("12").get("pkContribution")).add(map("uid", "9"));
        PKRankBean rank = value(api.getPkRank("7"));
        assertEquals("9", rank.other.get(0).uid);
        // Using card 1 sets the PK's pkType to 1.
        value(api.useCard(pkId, 1));
        assertEquals(1, value(api.getPkStatus("7")).pkType);
        value(api.endPk(pkId));
        assertFalse(value(api.getPkStatus("12")).isPk);
        assertEquals(1, value(api.getPkHistory()).size());
        // Ending the same PK again is refused with 40402.
        assertEquals(40402, errno(api.endPk(pkId)));
    }

    @Test
    public void anchorSetsAndUnsetsAdminsAndInvitesToAPrivateLive() {
        room("7");
        value(api.setAdminUid("8"));
        assertEquals(1, value(api.getRoomManagers("7")).size());
        value(api.unsetAdminUid("8"));
        assertTrue(value(api.getRoomManagers("7")).isEmpty());
        value(api.getInvitePrivateLive("9"));
        // The invited uid "9" is stored in the caller's room "7".
        assertEquals(list("9"), room("7").get("privateInvites"));
    }

    @Test
    public void aBoxOpensOnceAndTheGameMenuIsTheRooms() {
        room("12", "boxes", map("b1", map("coin", 50)), "games", list(map("type", "dice", "widthHeight", 1.5)));
        // The first open removes box b1 from the room, so a second open is refused with 40402.
        value(api.openBox("12", "b1", null));
        assertNull(((Map<?, ?>) room("12").get("boxes")).get("b1"));
        assertEquals(40402, errno(api.openBox("12", "b1", "12")));
        assertEquals("dice", value(api.getLiveGames("12")).get(0).type);
    }
}
