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
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.galaxy.setup.GalaxySetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Events reach the collector from the start, but the device profile only once the privacy terms are accepted. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

    static JsonArray sent(StandInServer server) {
        try (InputStream in = new URL(server.baseUrl() + "/galaxy/receiver").openStream()) {
            JsonElement data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
            return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray(); // none posted yet
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    static void waitForSends(StandInServer server, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && sent(server).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void deviceProfileWaitsForPrivacyConsent() throws Exception {
        StandInServer server = StandInServer.start();
        Galaxy.doEventImmediately("before_consent", Collections.<String, Object>emptyMap());
        waitForSends(server, 1);
        assertEquals(1, sent(server).size());
        assertFalse(sent(server).get(0).toString().contains("\"profile\""));

        GalaxySetup.onPrivacyAgreed(); // as VopenApplicationLike.doApplicationAgreeLegal
        Galaxy.doEventImmediately("after_consent", Collections.<String, Object>emptyMap());
        waitForSends(server, 2);
        assertTrue(sent(server).get(1).toString().contains("\"profile\""));
        assertTrue(sent(server).get(1).toString().contains("after_consent"));
    }
}
