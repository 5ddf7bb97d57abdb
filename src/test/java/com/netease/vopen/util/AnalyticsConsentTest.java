/*
 * Drives Galaxy analytics against StandInServer and reads back what reached its /galaxy/receiver
 * endpoint as a JSON array of sends. One case checks that the session end event "$" appears only
 * after SessionTracker.stop and 31 s of idle time. The other checks that the first send has no
 * profile and that the send after GalaxySetup.onPrivacyAgreed has one. The helpers idle the main
 * looper between polls so work posted there can run.
 */
package com.netease.vopen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.galaxy.Galaxy;
import com.netease.galaxy.SessionTracker;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.galaxy.setup.GalaxySetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** Events reach the collector from the start, but the device profile only once the privacy terms are accepted. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

    /**
     * Returns the receiver's data array. A missing or non-array data field, or any read or parse
     * error, gives an empty array, so callers just keep polling.
     */
    static JsonArray sent(StandInServer server) {
        try (InputStream in = new URL(server.baseUrl() + "/galaxy/receiver").openStream()) {
            JsonElement data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
            return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray(); // none posted yet
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    /**
     * Up to 1000 passes of 20 ms, about 20 s, until at least count sends are recorded. On timeout
     * it returns quietly and leaves the asserts to fail.
     */
    static void waitForSends(StandInServer server, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && sent(server).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The events of all sends, as one text. */
    static String sentEvents(StandInServer server) {
        StringBuilder events = new StringBuilder();
        // Joins each send's events string, so a search can match an event in any send.
        for (JsonElement send : sent(server)) {
            events.append(send.getAsJsonObject().get("events").getAsString());
        }
        return events.toString();
    }

    static void waitForSent(StandInServer server, String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !sentEvents(server).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The session stays open while the home screen shows and ends ("$") 30 s after it goes. */
    @Test
    public void sessionEndsAfterHomeGoesNotWhileItShows() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            SessionTracker.start(); // as HomeActivity.onCreate
            // 31 s is past the 30 s end delay, so if the open session were timing out, "$" would
            // already be sent here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Galaxy.doEventImmediately("still_shown", Collections.<String, Object>emptyMap());
            waitForSent(server, "still_shown");
            Galaxy.doEventImmediately("still_shown_later", Collections.<String, Object>emptyMap());
            waitForSent(server, "still_shown_later");
            assertFalse(sentEvents(server).contains("\"n\":\"$\""));

            SessionTracker.stop(); // as HomeActivity.onDestroy
            // The same 31 s idle after stop passes the 30 s delay, so the end event must now be
            // sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            waitForSent(server, "\"n\":\"$\"");
            assertTrue(sentEvents(server).contains("\"n\":\"$\""));
        } finally {
            server.stop(); // the other case counts its sends from a fresh server
        }
    }

    @Test
    public void deviceProfileWaitsForPrivacyConsent() throws Exception {
        StandInServer server = StandInServer.start();
        Galaxy.doEventImmediately("before_consent", Collections.<String, Object>emptyMap());
        // The exact size check also catches a wait that timed out with nothing sent.
        waitForSends(server, 1);
        assertEquals(1, sent(server).size());
        assertFalse(sent(server).get(0).toString().contains("\"profile\""));

        GalaxySetup.onPrivacyAgreed(); // as VopenApplicationLike.doApplicationAgreeLegal
        Galaxy.doEventImmediately("after_consent", Collections.<String, Object>emptyMap());
        waitForSends(server, 2);
        // Index 1 is the send after consent, and it must carry both the profile and the new event.
        assertTrue(sent(server).get(1).toString().contains("\"profile\""));
        assertTrue(sent(server).get(1).toString().contains("after_consent"));
    }
}
