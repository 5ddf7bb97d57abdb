package com.netease.vopen.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.studycenter.ui.SCDirectionGuideActivity;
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

/** Job 2: the first-run direction guide shows the server's phases and targets and saves the pick. */
@RunWith(RobolectricTestRunner.class)
public class DirectionGuideTest {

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
    public void guideShowsPhasesAndTargetsAndSavesTheChoice() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startSCDirectionGuide(welcome, true, null);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        SCDirectionGuideActivity guide = Robolectric.buildActivity(SCDirectionGuideActivity.class, intent).setup().get();
        View root = guide.findViewById(R.id.recycler_view);
        idleUntil(() -> texts(root).contains("English"));
        assertTrue(texts(root), texts(root).contains("Beginner"));
        assertTrue(texts(root), texts(root).contains("English"));

        guide.findViewById(R.id.title_text).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/target/direction/saveGuide.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"targetIds\":\"11\""));
        }
    }
}
