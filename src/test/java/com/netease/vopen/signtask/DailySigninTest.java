package com.netease.vopen.signtask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.signtask.ui.SigninActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.IntentLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 4: the daily sign-in page shows today's sign card from the server and switches its reminder. */
@RunWith(RobolectricTestRunner.class)
public class DailySigninTest {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void signPageShowsTodayAndTurnsTheReminderOn() throws Exception {
        StandInServer server = StandInServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startSigninActivity(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SigninActivity page = Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Small steps every day"));
        assertTrue(texts(root), texts(root).contains("Small steps every day"));
        assertTrue(texts(root), texts(root).contains("12"));

        View push = page.findViewById(R.id.fragment_signin_push_iv);
        push.performClick();
        idleUntil(push::isSelected);
        assertTrue("reminder shows on", push.isSelected());
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/common/push/updateSwitch.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"status\":\"1\"") && saved.contains("\"type\":\"9\""));
        }
    }
}
