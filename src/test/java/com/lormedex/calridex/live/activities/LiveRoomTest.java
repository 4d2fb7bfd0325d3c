package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.LiveStandIn.messages;
import static com.lormedex.calridex.live.LiveStandIn.openRoom;
import static com.lormedex.calridex.live.LiveStandIn.startRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.live.LiveStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

/** The live rooms from their start, against the backend and websocket stand-ins. */
@RunWith(AppTestRunner.class)
public class LiveRoomTest {

    private FragmentActivity from;

    @Before
    public void setUp() throws Exception {
        LiveStandIn.start("7");
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LiveStandIn.stopSockets();
    }

    @Test
    public void audienceRoomOpensWithItsAnchorSocketsAndStream() throws Exception {
        startRoom("100");
        RoomNavigator.open(from, "100");
        LivePlayActivity room = openRoom(shadowOf(from).getNextStartedActivity());

        assertEquals("Anchor", ((TextView) room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname)).getText().toString());
        Map<String, String> query = messages.connections().get(0);
        assertEquals("100", query.get("rid"));
        assertEquals("7", query.get("uid"));
        assertTrue(room.isLiveStarted);
    }

    @Test
    public void anchorRoomOpensFromGoingLiveAndPushes() throws Exception {
        startRoom("7");
        RoomNavigator.startLiveRoom(from, "7", true, 2);
        LiveCameraStreamActivity room = openRoom(shadowOf(from).getNextStartedActivity());

        assertEquals("房间号：7", ((TextView) room.findViewById(R.id.roomId)).getText().toString());
        LiveStandIn.waitFor(() -> room.isLiveStarted);
    }
}
