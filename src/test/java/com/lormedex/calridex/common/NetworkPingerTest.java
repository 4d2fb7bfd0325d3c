/*
 * Runs NetworkPinger.runPing with real shell commands on the test machine and checks which target
 * IP AppLocalConfig keeps afterwards.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.*;

import com.lormedex.calridex.config.AppLocalConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;

/** runPing moves the app to the other IP when the ping can't run or prints nothing. */
@RunWith(AppTestRunner.class)
public class NetworkPingerTest {

    @Before
    public void freshLocalConfig() {
        AppLocalConfig.instance = null;
        AppLocalConfig.getInstance().updateTargetIP("127.0.0.1");
    }

    @Test
    public void pingThatAnswersKeepsTheTarget() {
        // echo prints a summary line, which counts as a ping that answered.
        NetworkPinger.runPing("echo 4 packets transmitted, 4 received, 0% packet loss", "127.0.0.2");
        assertEquals("127.0.0.1", AppLocalConfig.getInstance().targetIP);
    }

    @Test
    public void missingOrSilentPingSwitchesTheTarget() {
        NetworkPinger.runPing("no-such-ping-program -c 1 127.0.0.1", "127.0.0.2");
        assertEquals("127.0.0.2", AppLocalConfig.getInstance().targetIP);

        NetworkPinger.runPing("true", "127.0.0.3");
        assertEquals("127.0.0.3", AppLocalConfig.getInstance().targetIP);
    }
}
