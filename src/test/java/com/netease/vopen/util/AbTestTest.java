/*
 * Starts StandInServer, asks AbTestManager for the A/B list and waits on the main looper for the
 * ToggleState event it posts. It then checks the status of two listed keys and one unlisted key.
 */
package com.netease.vopen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/** The A/B switches come from the server: on, off, or unknown (-1) for a key it doesn't list. */
@RunWith(RobolectricTestRunner.class)
public class AbTestTest {
    /**
     * Stays null until onEvent runs, which is the condition the wait loop polls.
     */
    ToggleState got;

    /**
     * EventBus calls this public onEvent(ToggleState) by its name and parameter type once the test
     * registers itself.
     */
    public void onEvent(ToggleState state) {
        got = state;
    }

    @Test
    public void switchesFollowTheServerList() throws Exception {
        StandInServer.start();
        EventBus.getDefault().register(this);
        AbTestManager.getInstance().requestAbTests();
        // Up to 200 passes of 25 ms, about 5 s. Each pass idles the main looper so a delivery
        // posted there can run.
        for (int i = 0; i < 200 && got == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(this);
        assertTrue(got.enabled);
        assertEquals(1, AbTestManager.getInstance().getStatus("home_feed_v2"));
        assertEquals(0, AbTestManager.getInstance().getStatus("splash_guide"));
        assertEquals(-1, AbTestManager.getInstance().getStatus("no_such_test"));
    }
}
