/*
 * Checks the medal pop-up a signed-in user gets on the Me tab, using server data whose medal-pop
 * answer holds two medals. The changed data is written to a temp file and passed through the
 * vopen.server.data property before Home is built. The test waits for the pop-up to be started and
 * builds it from that intent, checks the first medal, and closes it to reach the second. Tapping
 * check then gives the medals page URL.
 */
package com.netease.vopen.medal;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.UserPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.medal.ui.MedalNewActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A signed-in user who has newly earned medals opens the Me tab; the medals the server holds pop up one
 * after another (close shows the next), with the share buttons; "check" opens the user's medals page. Each button is
 * on screen before it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MedalPopupTest {

    @Test
    public void meTabPopsNewlyEarnedMedalsInTurn() throws Exception {
        JsonObject data = StandInServer.loadData();
        // Two medals in order; the first, rank 3, shows first, and the second shows after close.
        data.getAsJsonObject("answers").add("/open/mob/medal/pop.do", JsonParser.parseString(
                "[{\"id\":1,\"type\":3,\"name\":\"First step\",\"description\":\"Watched a first course\",\"rank\":3},"
                        + "{\"id\":2,\"type\":4,\"name\":\"Night owl\",\"description\":\"Studied after midnight\",\"rank\":9}]"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
        // The share row is checked as visible below, for a signed-in user.
        LoginUserInfo.setUserId("u1");

        HomeActivity home = home(HomeActivity.TAB_ME);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // The pop-up may be started from the application or from Home, so both queues are polled;
        // each read removes an intent, and ones for other screens are dropped.
        idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(home).getNextStartedActivity();
            if (next != null && MedalNewActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        }, 20000);
        assertNotNull("the Me tab pops the new medals up", started[0]);

        MedalNewActivity popup = Robolectric.buildActivity(MedalNewActivity.class, started[0]).setup().get();
        TextView name = popup.findViewById(R.id.medal_name);
        assertEquals("First step", name.getText().toString());
        assertEquals("Watched a first course", ((TextView) popup.findViewById(R.id.medal_des)).getText().toString());
        // Only the end of the number text is checked, so whatever precedes the rank is not pinned.
        assertTrue(((TextView) popup.findViewById(R.id.medal_number)).getText().toString().endsWith("3"));
        assertEquals("signed in: sharing", View.VISIBLE, popup.findViewById(R.id.share_layout).getVisibility());
        for (int share : new int[]{R.id.share_qq, R.id.share_wb, R.id.share_wx_friend, R.id.share_wx_friends}) {
            assertOnScreen(popup.findViewById(share));
        }

        tap(assertOnScreen(popup.findViewById(R.id.close)));
        // Close keeps the same screen and swaps in the next medal, so the same name view now reads
        // "Night owl".
        assertEquals("Night owl", name.getText().toString());

        TextView check = assertOnScreen(popup.findViewById(R.id.medal_check_btn));
        assertEquals(popup.getString(R.string.check_detal), check.getText().toString());
        tap(check);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The URL ends with isFull=true and the signed-in user's id, u1.
        assertTrue(page.getStringExtra("PARAM_URL"), page.getStringExtra("PARAM_URL").endsWith("/mobile/free/gb/medals?isFull=true&userId=u1"));
        // Check also closes the pop-up.
        assertTrue(popup.isFinishing());
    }
}
