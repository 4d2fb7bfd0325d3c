/*
 * One BackendServer is started lazily and shared by every test through a static field, while setUp
 * points the app's target domain at it and empties its rooms. Each test seeds rooms directly in
 * backend.state, calls through LiveRoomApi or ApiClient, and checks both what the observer
 * receives and what the server recorded through lastCall. Failure tests use awaitError to take the
 * single error an Observable emits and inspect its type, cause and code.
 */
package tv.zenlemex.core.network;

import static com.lormedex.calridex.live.LiveStandIn.await;
import static com.lormedex.calridex.live.LiveStandIn.value;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.config.AppLocalConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lonzh.lib.network.ApiHelper;
import com.lormedex.calridex.common.http.ErrorHandler;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.model.LiveFansRankBean;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.standin.BackendServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseTransformer;

/**
 * The network layer against the backend stand-in: LiveRoomApi -> ApiClient -> transformer ->
 * ErrorHandler.
 */
@RunWith(AppTestRunner.class)
public class ApiClientTest {

    /**
     * Static so the server outlives each test instance, since JUnit creates a new instance for
     * every test.
     */
    private static BackendServer backend;

    @Before
    public void setUp() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        // The target IP is stored before updateDomain runs so the rebuilt domain is this server's
        // address.
        AppLocalConfig.getInstance().updateTargetIP(backend.getDomain());
        ApiConstants.updateDomain();
        // Only rooms are cleared; routes added by a test, such as /test/login, stay registered.
        backend.state.rooms.clear();
    }

    @Test
    public void requestRoundTripsThroughTheStandIn() {
        // Calling room("12") here makes the room exist before its title is set.
        backend.state.room("12");

        BaseResponse response = value(LiveRoomApi.getInstance().setRoomTitle("12", "晚安", "上海", null));

        assertEquals(0, response.code);
        assertEquals("晚安", backend.state.room("12").get("title"));
        BackendServer.Call call = backend.lastCall("/room/setTitle");
        assertEquals("POST", call.method);
        assertEquals("上海", call.param("location"));
        // null fields are not sent
        assertTrue(!call.params.containsKey("tagIds"));

        assertEquals("rtmp://127.0.0.1/live/12", value(LiveRoomApi.getInstance().getPushAddress("12")));
    }

    @Test
    public void apiErrorCodeReachesTheObserverAsNetworkException() {
        // Room "404" was never seeded, so the server replies with an API error code rather than an
        // HTTP failure.
        Throwable error = awaitError(LiveRoomApi.getInstance().setRoomTitle("404", "t", null, null));

        NetworkException e = (NetworkException) error;
        assertTrue(e.getCause() instanceof ApiException);
        // ErrorHandler keeps the server's code and message and keeps the ApiException as the
        // cause.
        assertEquals(40401, e.getErrorCode());
        assertEquals("房间不存在", e.getMessage());
    }

    @Test
    public void connectionFailureBecomesNetworkErrorAndHttpStatusKeepsItsCode() throws IOException {
        int closedPort;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the POST
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BaseRequest request = new BaseRequest();
        request.url = "http://127.0.0.1:" + closedPort + "/room/info";
        NetworkException refused = (NetworkException) awaitError(ApiClient.getInstance().post(request)
                .compose(new ResponseTransformer()).onErrorResumeNext(new ErrorHandler<>("/room/info")));
        // A refused connection maps to CODE_NETWORK, with the IOException kept as the cause.
        assertEquals(ErrorHandler.CODE_NETWORK, refused.getErrorCode());
        assertTrue(refused.getCause() instanceof IOException);

        request.url = "http://" + backend.getDomain() + "/no/such/path";
        NetworkException notFound = (NetworkException) awaitError(ApiClient.getInstance().get(request)
                .compose(new ResponseTransformer()).onErrorResumeNext(new ErrorHandler<>("/no/such/path")));
        // An HTTP error status becomes the error code itself, 404 for this unknown path.
        assertEquals(404, notFound.getErrorCode());
    }

    @Test
    public void cookieSetByTheServerIsSeenByApiHelperAndSentAgain() {
        ApiHelper.getInstance().setup(RuntimeEnvironment.getApplication());
        // The custom route only sets a cookie on its reply.
        backend.route("/test/login", call -> {
            call.setCookie("uid", "77");
            return null;
        });
        BaseRequest login = new BaseRequest();
        login.url = "http://" + backend.getDomain() + "/test/login";
        value(ApiClient.getInstance().post(login).compose(new ResponseTransformer()));

        assertEquals("77", ApiHelper.getInstance().getCookie("uid"));
        backend.state.room("5");
        value(LiveRoomApi.getInstance().setRoomTitle("5", "t", null, null));
        // The cookie set by the login reply is sent back on the next request to the same host.
        assertEquals("77", backend.lastCall("/room/setTitle").cookies.get("uid"));
    }

    @Test
    public void fansRankAndRoomRankEachParseTheirOwnReply() {
        backend.state.room("3");

        LiveFansRankBean fans = value(LiveRoomApi.getInstance().getFansRank("3", "day", 1));
        List<LiveRoomRankBean> rank = value(LiveRoomApi.getInstance().getRoomRank("3", "day", 1));

        // Room 3 has no rank data, yet the fans rank still parses to an object while the room rank
        // parses to an empty list.
        assertTrue(fans != null);
        assertTrue(rank.isEmpty());
        assertEquals("day", backend.lastCall("/room/fansRank").param("type"));
    }

    private static Throwable awaitError(Observable<?> observable) {
        TestObserver<?> observer = await(observable);
        // Exactly one error and no values are required, so a stray success fails here.
        observer.assertNoValues();
        assertEquals(1, observer.errors().size());
        return observer.errors().get(0);
    }
}
