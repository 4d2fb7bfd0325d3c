/*
 * Exercises UserApi's calls end to end against a BackendServer whose in-memory user table the test
 * seeds and then reads directly. setUp starts the server signed in as "7", empties
 * backend.state.users and installs users "7" and "8" as mutable maps. The field me holds the very
 * map the server stores, so server-side effects can be asserted on it without another request.
 * value(...) takes a call's result and errno(...) its error number, so each test mixes successful
 * steps with expected refusals. A test that switches user with signIn must switch back before
 * acting as "7" again.
 */
package com.lormedex.calridex.user.api;

import static com.lormedex.calridex.live.LiveStandIn.errno;
import static com.lormedex.calridex.live.LiveStandIn.list;
import static com.lormedex.calridex.live.LiveStandIn.map;
import static com.lormedex.calridex.live.LiveStandIn.signIn;
import static com.lormedex.calridex.live.LiveStandIn.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.live.FollowEvent;
import com.lormedex.calridex.live.LiveStandIn;
import com.lormedex.standin.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** UserApi's groups of calls against the backend stand-in, signed in as user "7" (user "8" exists too). */
@RunWith(AppTestRunner.class)
public class UserApiTest {

    /**
     * The same UserApi instance serves every test; only the server's state is rebuilt in setUp.
     */
    private final UserApi api = UserApi.getInstance();
    private BackendServer backend;
    /**
     * Points at the map the server keeps for user "7", so writes made by the server show up here;
     * it is replaced in every setUp.
     */
    private Map<String, Object> me;
    /**
     * Filled by onFollow with "<isFollow> <uid>" strings, but only while this test is registered
     * on the default EventBus.
     */
    private final List<String> follows = new ArrayList<>();
    /**
     * A fresh empty temporary .png used wherever a call uploads a file; its generated name is what
     * the server records in the head picture path.
     */
    private File pic;

    @Before
    public void setUp() throws Exception {
        backend = LiveStandIn.start("7");
        // Clearing first keeps users left by an earlier test from answering lookups such as
        // fetchPerson("99").
        backend.state.users.clear();
        me = user("7", "nickname", "seven", "cost", 10, "income", 90);
        user("8", "nickname", "eight", "level", 5, "cost", 50);
        pic = Files.createTempFile("pic", ".png").toFile();
    }

    @Test
    public void profileIsReadAndEditedAndNeedsALogin() {
        assertEquals("eight", value(api.fetchPerson("8")).nickname);
        assertEquals(5, value(api.fetchRoomUserInfo("m", "8", "12")).level);
        // An unknown uid fails with an error number rather than returning an empty profile.
        assertEquals(40004, errno(api.fetchPerson("99")));
        value(api.modifyUserInfo("new7", 2, "hi", "2000-01-01", pic));
        // The head picture path is built from the uploader's uid and the file's own name, for
        // example /upload/head/7/pic123.png.
        assertEquals("/upload/head/7/" + pic.getName(), me.get("headPic"));
        value(api.uploadProfileImage("n7", "1999-01-01", 1, pic));
        assertEquals("n7", me.get("nickname"));
        // sex is passed as the int 1 but read back as the string "1", so the server stores it as
        // text.
        assertEquals("1", me.get("sex"));
        value(api.updateLocation(30.5, 120.25));
        // Latitude then longitude are joined with a comma using plain double formatting, so 30.5
        // and 120.25 come back unchanged.
        assertEquals("30.5,120.25", me.get("location"));
        value(api.fetchMyInfoByColumn(true, true));
        // With both flags true, both columns go in one comma-separated column parameter, coin
        // before level.
        assertEquals("coin,level", backend.lastCall("/User/GetMyInfoByColumn").param("column"));
        assertEquals(1, value(api.fetchPersonPage(1)).size());
        assertEquals(0, value(api.fetchReceivedGifts("8")).size());
        // After signIn("0") the same update is refused, which shows the call needs a signed-in
        // user.
        signIn("0");
        assertEquals(40100, errno(api.updateLocation(0, 0)));
    }

    @Test
    public void followsAreAnnouncedAndABlacklistStopsThem() {
        // Registering makes onFollow receive the FollowEvent that follow and unfollow post.
        EventBus.getDefault().register(this);
        value(api.followUser("8"));
        assertTrue(value(api.fetchPerson("8")).isAttention);
        assertEquals(1, value(api.fetchFansPage(1, "8")).size());
        assertEquals(1, value(api.fetchFollowPage(1, "7")).size());
        value(api.unfollowUser("8"));
        assertEquals(0, value(api.fetchFansPage(1, "8")).size());
        // Following oneself is refused and, as the final list shows, posts no event.
        assertEquals(40006, errno(api.followUser("7")));
        // Unregistering before the assertion keeps the follow made later in this test out of the
        // list.
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList("true 8", "false 8"), follows);

        // "8" blacklists "7", so the test signs in as each side in turn; while the entry stands,
        // "7" cannot follow "8".
        signIn("8");
        value(api.addToBlacklist("7"));
        signIn("7");
        assertEquals(40301, errno(api.followUser("8")));
        signIn("8");
        value(api.removeFromBlacklist("7"));
        signIn("7");
        // Succeeds once the entry is removed; since the test is no longer registered, it adds
        // nothing to follows.
        value(api.followUser("8"));
        assertEquals(1, value(api.searchModerators(1, "eig")).size());
        value(api.submitReport("8", "spam", "d", "i", "w"));
        // The report is kept on the reporter's map, in a reports list, with the reason exactly as
        // sent.
        assertEquals("spam", ((Map<?, ?>) ((List<?>) me.get("reports")).get(0)).get("reason"));
    }

    @Subscribe
    public void onFollow(FollowEvent event) {
        // Runs on the posting thread under EventBus's default mode and records follow state and
        // target uid in delivery order.
        follows.add(event.isFollow + " " + event.uid);
    }

    @Test
    public void albumUploadsSortsAndRemoves() {
        // Uploading the same file twice still gives two album entries with distinct ids.
        value(api.uploadAlbumImage(pic));
        value(api.uploadAlbumImage(pic));
        List<?> album = (List<?>) me.get("album");
        int first = (Integer) ((Map<?, ?>) album.get(0)).get("id");
        int second = (Integer) ((Map<?, ?>) album.get(1)).get("id");
        // Sorting takes every id in the new order; swapping the two puts second first.
        value(api.sortAlbum(Arrays.asList(second, first)));
        // album is the list held in me, so the new order is visible without fetching again.
        assertEquals(second, ((Map<?, ?>) album.get(0)).get("id"));
        // A list that leaves out one of the two ids is refused.
        assertEquals(40006, errno(api.sortAlbum(Arrays.asList(first))));
        value(api.removeAlbumItems(Arrays.asList(first)));
        assertEquals(1, value(api.fetchAlbum("7")).size());
    }

    @Test
    public void ranksHistorySearchPkSwitchSettingsAndSubmissions() {
        value(api.fetchRankData()); // application_id 27 is a supported channel
        assertTrue(backend.lastCall("/rank/supportedData") != null);
        assertEquals(2, value(api.fetchRankUsers(2)).size());
        value(api.fetchCostRank(true));
        assertEquals("2", backend.lastCall("/user/costRank").param("order"));
        // History is seeded straight into the server's map, then read and cleared through the API.
        me.put("watchHistory", list(map("rid", "12")));
        assertEquals(1, value(api.fetchWatchHistory()).size());
        value(api.clearWatchHistory());
        assertEquals(0, value(api.fetchWatchHistory()).size());
        value(api.searchApp());
        value(api.switchDirectPk(true));
        assertEquals(true, me.get("directPk"));
        value(api.fetchSettings());
        value(api.sendSimpleRequest());
        value(api.submitEncryptedValue("v"));
        assertEquals("v", me.get("record"));
        value(api.submitAuth("a"));
        assertEquals("a", me.get("auth"));
        value(api.submitEncryptedDetail("id", "c", "name", 1));
        // The detail's id is assigned by the server, so it is read back from me before the fetch;
        // an unknown id fails instead.
        value(api.fetchDetail((String) ((Map<?, ?>) me.get("detail")).get("id")));
        assertEquals(40402, errno(api.fetchDetail("x")));
        value(api.bindThirdParty("open1", "token", "n", "p"));
        signIn("8");
        // Once open1 is bound to "7", binding it again as "8" is refused and leaves "8" without a
        // boundOpenId.
        assertEquals(40901, errno(api.bindThirdParty("open1", "token", "n", "p")));
        assertFalse(backend.state.users.get("8").containsKey("boundOpenId"));
    }


    @Test
    public void ordersAreMadeAndFoundButNeverPaid() {
        // One prepay request puts an unpaid order on "7"'s map; its onumber is then looked up
        // through the three order calls that follow.
        value(api.fetchWechatPrepayByMoney("6"));
        Map<?, ?> order = (Map<?, ?>) ((List<?>) me.get("orders")).get(0);
        String onumber = (String) order.get("onumber");
        assertEquals("unpaid", order.get("status"));
        value(api.fetchWechatOrder(onumber));
        value(api.fetchQQPrepay(onumber));
        value(api.fetchAlipayOrder(onumber));
        assertEquals(40402, errno(api.fetchWechatOrder("nope")));
        assertEquals(40006, errno(api.fetchYunzhiPay("-1")));
        value(api.fetchYunzhiPay("12"));
        value(api.fetchAlipayMoneyOrder("30"));
        assertTrue(value(api.fetchUnionPayParam("8")).contains("\"status\":\"unpaid\""));
        assertEquals(4, ((List<?>) me.get("orders")).size());
        value(api.fetchRechargeRecords("7", true));
        value(api.certifyAlipay("a@b.c"));
        value(api.fetchAlipayAccount());
        value(api.submitSecureValue("123456"));
        // A six-digit value is accepted and a two-digit one refused.
        assertEquals(40006, errno(api.submitSecureValue("12")));
        assertEquals(-2, errno(api.payWithCoin("6"))); // the key stays hidden: nothing is sent
        // lastCall gives null for a path that was never requested.
        assertNull(backend.lastCall("/recharge/coinPay"));
    }

    @Test
    public void phoneIsBoundWithItsCodeAndPasswordsAreSet() {
        // A three-digit number is refused outright.
        assertEquals(40006, errno(api.requestModifyMobileCode("123")));
        // Giving "8" this number first makes the bind by "7" fail even with the correct code taken
        // from smsCodes.
        backend.state.users.get("8").put("mobile", "13800000008");
        value(api.requestModifyMobileCode("13800000008"));
        assertEquals(40007, errno(api.bindMobile("13800000008", backend.state.smsCodes.get("13800000008"))));
        value(api.requestModifyMobileCode("13800000001"));
        // A wrong code fails with a different error number than a number already in use.
        assertEquals(40002, errno(api.bindMobile("13800000001", "x")));
        value(api.bindMobile("13800000001", backend.state.smsCodes.get("13800000001")));
        value(api.fetchMobile("7"));
        assertEquals("13800000001", me.get("mobile"));
        // Both password calls store the given string unchanged, as the reads from me show.
        value(api.submitPasswordDirect("13800000001", "plain1"));
        assertEquals("plain1", me.get("password"));
        value(api.submitPassword("13800000001", "sealed2"));
        assertEquals("sealed2", me.get("password"));
    }

    /**
     * Builds a user from alternating key/value arguments, adds its uid and registers it with the
     * server; the ConcurrentHashMap copy lets the server's threads write while the test reads.
     */
    private Map<String, Object> user(String uid, Object... keyValues) {
        Map<String, Object> user = new ConcurrentHashMap<>(map(keyValues));
        user.put("uid", uid);
        backend.state.users.put(uid, user);
        return user;
    }
}
