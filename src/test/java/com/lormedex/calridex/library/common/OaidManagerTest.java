/*
 * Checks OaidManager on a device whose service is unsupported. getOaid must return null within a
 * second, and requestOaid must report no support with an empty reason and an empty id.
 */
package com.lormedex.calridex.library.common;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;

import java.util.*;

/** The device has no OAID service (the SDK answers 1008612): no id, and no waiting. */
@RunWith(AppTestRunner.class)
public class OaidManagerTest {

    @Test
    public void unsupportedDeviceGivesNoOaidAtOnce() {
        long start = System.currentTimeMillis();
        assertNull(OaidManager.getInstance().getOaid());
        assertTrue(System.currentTimeMillis() - start < 1000);

        List<Object> result = new ArrayList<>();
        OaidManager.getInstance().requestOaid((isSupport, reason, oaid) -> result.addAll(List.of(isSupport, reason, oaid)));
        // The result is read straight after the call with no looper idle, so the callback must run
        // before requestOaid returns.
        assertEquals(List.of(false, "", ""), result);
    }
}
