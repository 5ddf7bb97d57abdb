package com.netease.vopen.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.server.StandInServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: a signed-in learner opens a plan ("minutes") video; the lesson loads and today's plan state shows. */
@RunWith(RobolectricTestRunner.class)
public class PlanMinutesVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String shown(Activity a, String wanted) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300 && sb.indexOf(wanted) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            sb.setLength(0);
            texts(a.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    @Test
    public void planLessonOpensWithTodaysState() throws Exception {
        LoginUserInfo.setUserId("u1");
        Application app = RuntimeEnvironment.getApplication();
        MinitesVideoActivity.start(app, 7, 71);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity video = Robolectric.buildActivity(MinitesVideoActivity.class, intent).setup().get();

        String screen = shown(video, "今日学习计划");
        System.out.println("MINUTES: " + screen);
        assertTrue(screen, screen.contains("今日学习计划 未完成"));
    }
}
