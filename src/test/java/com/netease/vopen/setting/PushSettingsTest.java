/*
 * Checks the push-settings screen against the server under Robolectric. The page shows the switch
 * states the server keeps for the signed-in user, and a tap on a SlideSwitch sends one change that
 * the test reads back from the update endpoint. Taps are raw touch sequences, so the switch's own
 * touch handling runs. The tests wait for the comment switch to turn off before looking at other
 * switches, because only then have the server's values been applied. The second test checks that a
 * double tap during the slide stores a single change.
 */
package com.netease.vopen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.setting.PushSettingActivity;
import com.netease.vopen.feature.setting.SettingActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.view.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Me > Settings > Push settings shows the user's switches as the server keeps them, and a tapped switch is saved there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PushSettingsTest {

    /**
     * Dispatches a down and then an up at (10, 10) in the view's coordinates, 50 ms apart, so the
     * view sees a full press through dispatchTouchEvent; performClick would bypass that touch
     * path.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The switch changes the server was sent. */
    static String serverSwitches() throws Exception {
        // A GET on the update endpoint returns the changes it recorded. Spaces are removed so that
        // the contains checks can match compact pairs such as "type":"2".
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/mob/common/push/updateSwitch.do").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
        }
    }

    @Test
    public void switchesComeFromAndGoToServer() throws Exception {
        LoginUserInfo.setUserId("u1"); // the switches are kept per user on the server
        SettingActivity settings = SettingsAboutTest.openSettings();
        Application app = RuntimeEnvironment.getApplication();
        View row = settings.findViewById(R.id.sys_push_setting);
        assertTrue(SettingsAboutTest.texts(row), SettingsAboutTest.texts(row).contains("Push settings"));
        row.performClick();
        // Robolectric records the start without running it, so the intent is popped here and
        // PushSettingActivity is built from it by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PushSettingActivity.class.getName(), next.getComponent().getClassName());
        PushSettingActivity page = Robolectric.buildActivity(PushSettingActivity.class, next).setup().get();
        SlideSwitch comments = page.findViewById(R.id.switch_push_setting_cmt);
        SlideSwitch plans = page.findViewById(R.id.switch_push_setting_plan);
        // The comment switch reading off shows that the server's answer has been applied; before
        // that, every switch shows its default.
        UserPath.idleUntil(() -> !comments.getStatus(), 10000);
        assertFalse("the server keeps comment pushes off", comments.getStatus());
        assertTrue("kinds the server doesn't name are on", plans.getStatus());
        // Baseline: no type-2 change is recorded yet. After the tap on the plans switch, type 2 is
        // the entry that appears.
        assertFalse("nothing was sent yet", serverSwitches().contains("\"type\":\"2\""));

        tap(plans);
        String stored = "";
        // Polls for up to 10 s of wall time. Each round idles the looper for 100 with a condition
        // that is never true, then re-reads the server, and the loop stops at the first read
        // containing type 2.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !stored.contains("\"type\":\"2\""); ) {
            UserPath.idleUntil(() -> false, 100);
            stored = serverSwitches();
        }
        assertFalse(plans.getStatus());
        // The plans switch started on, so the tap turns it off, and the stored pair carries status
        // 0, matching getStatus() returning false.
        assertTrue(stored, stored.contains("\"type\":\"2\",\"status\":\"0\""));
    }

    @Test
    public void quickSecondTapSendsOneChange() throws Exception {
        LoginUserInfo.setUserId("u1");
        SettingsAboutTest.openSettings().findViewById(R.id.sys_push_setting).performClick();
        PushSettingActivity page = Robolectric.buildActivity(PushSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        SlideSwitch comments = page.findViewById(R.id.switch_push_setting_cmt);
        SlideSwitch care = page.findViewById(R.id.switch_push_setting_care);
        UserPath.idleUntil(() -> !comments.getStatus(), 10000); // the server's switches are shown
        tap(care);
        tap(care); // again before the slide ends
        // The condition is never true, so the call idles for its full limit of 2000, which gives a
        // second request time to arrive if one was sent.
        UserPath.idleUntil(() -> false, 2000);
        String stored = serverSwitches();
        assertFalse(care.getStatus());
        assertTrue(stored, stored.contains("\"type\":\"7\",\"status\":\"0\""));
        // When indexOf equals lastIndexOf, type 7 occurs exactly once in the stored text; the line
        // above already rules out zero.
        assertEquals(stored, stored.indexOf("\"type\":\"7\""), stored.lastIndexOf("\"type\":\"7\""));
    }
}
