/*
 * Triggers StatReporter and NetworkPinger.runCommand, then waits for the single record each leaves
 * on a shared BackendServer. The server is started once per class. Setup empties its stats and
 * userInfoReports lists and points the app at the server, because awaitOne requires exactly one
 * new record. Numbers the app sends arrive as strings in the recorded info.
 */
package com.lormedex.calridex.common.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.NetworkPinger;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.standin.BackendServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Stats reach the backend stand-in with their event: StatReporter -> StatUploader -> ApiClient. The
 * stand-in keeps a record only when its Token header signs the data and time it came with.
 */
@RunWith(AppTestRunner.class)
public class StatReporterTest {

    private static BackendServer backend;

    @Before
    public void pointTheAppAtTheStandIn() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        backend.state.stats.clear();
        backend.state.userInfoReports.clear();
        AppLocalConfig.getInstance().updateTargetIP(backend.getDomain());
        ApiConstants.updateDomain();
    }

    @Test
    public void reportedEventArrivesSignedWithItsRoomAndUid() throws Exception {
        // Signed out, the event carries uid 0 and no mid.
        AppLocalConfig.getInstance().updateLoginStatus(false);
        StatReporter.getInstance().reportEventWithRoom("ClickGuardButtonOfBroadcastRoom", "12");

        Map<String, Object> stat = awaitOne(backend.state.stats);
        assertEquals("stat", stat.get("type"));
        assertEquals("ClickGuardButtonOfBroadcastRoom", stat.get("event"));
        Map<?, ?> info = (Map<?, ?>) stat.get("info");
        assertEquals("12", info.get("roomId"));
        assertEquals("0", info.get("uid"));
        assertNull(info.get("mid"));
    }

    @Test
    public void performanceRecordCarriesTheHttpStatus() throws Exception {
        // The arguments are, in order, the time, the HTTP status and the URL, as the info fields
        // below show.
        StatReporter.getInstance().reportHttpStatus(250, 404, "/room/info");

        Map<String, Object> stat = awaitOne(backend.state.stats);
        assertEquals("pfm", stat.get("type"));
        assertEquals(StatKeys.KEY_HTTP_STATUS, stat.get("event"));
        Map<?, ?> info = (Map<?, ?>) stat.get("info");
        assertEquals("250", info.get("time"));
        assertEquals("404", info.get("httpCode"));
        assertEquals("/room/info", info.get("url"));
    }

    @Test
    public void commandOutputIsUploadedAsTheReportContent() throws Exception {
        // The second argument becomes the report type, and the command's output, trailing newline
        // included, becomes the content.
        NetworkPinger.runCommand("echo 64 bytes from 127.0.0.1", 2);

        Map<String, String> report = awaitOne(backend.state.userInfoReports);
        assertEquals("64 bytes from 127.0.0.1\n", report.get("content"));
        assertEquals("2", report.get("type"));
        assertEquals("0", report.get("uid"));
    }

    private static <T> T awaitOne(List<T> received) throws InterruptedException {
        // Polls every 20 ms for up to 15 s, then demands exactly one record: none means nothing
        // arrived in time, and two means the record was sent twice.
        long end = System.currentTimeMillis() + 15000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, received.size());
        return received.get(0);
    }
}
