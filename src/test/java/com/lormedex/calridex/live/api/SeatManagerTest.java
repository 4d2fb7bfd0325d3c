/*
 * Checks SeatManager, which keeps the room host plus a fixed row of guest seats. It fills the
 * seats from the server's seat list, tracks each seat's mic by seat number and occupant, and keeps
 * seat locks when a new list arrives. The layout flag and the two keyed singletons are static
 * state shared by all tests, so each test starts by clearing them. The later tests build their own
 * instance, so nothing from another test reaches them.
 */
package com.lormedex.calridex.live.api;

import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.room;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calridex.videolive.AppTestRunner;
import com.google.gson.Gson;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.calridex.live.model.OnSocialRoomCloseVoice;
import com.lormedex.calridex.live.model.OnSocialRoomOpenVoice;
import com.lormedex.calridex.live.model.SocialLiveAnchorCameraInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SeatManagerTest {

    @Before
    public void fresh() {
        // The first test leaves this static flag true, so it is cleared before the singletons are
        // rebuilt.
        SeatManager.useLargeSeats = false;
        // Both keyed instances are reset so that neither carries seats from an earlier test.
        SeatManager.resetInstance(true);
        SeatManager.resetInstance(false);
    }

    @Test
    public void seatsFromTheServerFillSevenOrNineSeatsAroundTheHost() throws Exception {
        // Starts the backend for user "7". The next line sets that user's room "7" live with two
        // guests, listed in the order they joined.
        LiveStandIn.start("7");
        // 9 joined first, at seat 3
        room("7", "live", true, "seats", list(map("mid", "9", "position", 3, "earnCoin", "300"),
                map("mid", "8", "position", 1, "earnCoin", "100")));
        SeatManager seats = SeatManager.getInstance(true);
        // The server's list has only the two guests; the host comes from the room itself.
        seats.setSeats(value(SocialRoomApi.getInstance().getConnectModeratorList("7")));

        assertEquals("7", seats.getHost().mid);
        // The small layout has 6 guest seats, so 7 places in all with the host.
        assertEquals(6, seats.getSeatList().size());
        // Seat numbers come straight from each entry's position field. A seat nobody sits on holds
        // an empty mid, not null.
        assertEquals("9", seats.getSeat(3).mid);
        assertEquals("", seats.getSeat(2).mid);
        assertEquals(3, seats.getPositionByMid("9"));
        // First and last follow the order of the server list, not the seat numbers: "9" is listed
        // first at seat 3, and "8" is listed last at seat 1.
        assertTrue(seats.getSeat(3).isFirst && seats.getSeat(1).isLast);
        // The host is never counted among the playing guests.
        assertTrue(seats.isMidPlaying("8") && !seats.hasPlayingMid("7"));
        assertSame(seats, SeatManager.getCurrent());

        SeatManager.useLargeSeats = true;
        // With the flag set, the other instance gets 8 guest seats, which makes 9 places with the
        // host.
        assertEquals(8, SeatManager.getInstance(false).getSeatList().size());
    }

    @Test
    public void micOnAndOffGoByTheSameSeatNumber() {
        // This is a plain instance, not one of the singletons, so it shares nothing with the other
        // tests.
        SeatManager seats = new SeatManager();
        seats.setSeats(new ArrayList<>(Arrays.asList(bean(SocialLiveAnchorCameraInfoBean.class, "8", 1),
                bean(SocialLiveAnchorCameraInfoBean.class, "9", 2))));
        assertTrue(seats.openVoices(Arrays.asList(bean(OnSocialRoomOpenVoice.class, "8", 1),
                bean(OnSocialRoomOpenVoice.class, "9", 2))));
        assertTrue(seats.closeVoices(Collections.singletonList(bean(OnSocialRoomCloseVoice.class, "9", 2))));

        assertTrue(seats.isVoiceOpen(1, "8"));
        assertFalse(seats.isVoiceOpen(2, "9"));
        // A mic is open only when both the seat number and the occupant match: "8" sits at seat 1,
        // not "9".
        assertFalse(seats.isVoiceOpen(1, "9"));
        // A push naming the wrong occupant for a seat changes nothing, and the call returns false.
        assertFalse(seats.openVoices(Collections.singletonList(bean(OnSocialRoomOpenVoice.class, "9", 1))));
    }

    @Test
    public void locksOutliveNewSeatListsAndResetEmptiesTheRoom() {
        SeatManager seats = new SeatManager();
        // The lock is set on an empty seat before any seat list has arrived.
        seats.getSeat(2).isLock = true;
        seats.setSeats(new ArrayList<>(Collections.singletonList(bean(SocialLiveAnchorCameraInfoBean.class, "8", 1))));
        assertTrue(seats.getSeat(2).isLock);
        SocialLiveAnchorCameraInfoBean back = bean(SocialLiveAnchorCameraInfoBean.class, "9", 2);
        // When a single seat is updated, the seat's existing lock is copied onto the incoming
        // bean.
        seats.updateSeat(back);
        assertTrue(back.isLock && seats.hasPlayingSeat());

        seats.reset();
        assertFalse(seats.hasPlayingSeat());
        assertEquals("", seats.getSeat(1).mid);
    }

    /** A seat bean or a mic push message, as the server sends them. */
    private static <T> T bean(Class<T> type, String mid, int position) {
        // Only mid and position are set, by joining the values into JSON text, so a mid must not
        // contain quote marks.
        return new Gson().fromJson("{\"mid\":\"" + mid + "\",\"position\":" + position + "}", type);
    }
}
