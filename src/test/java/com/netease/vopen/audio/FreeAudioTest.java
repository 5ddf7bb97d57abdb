package com.netease.vopen.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.server.StandInServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: a free audio album opens through AudioLauncher and shows the album and its talks. */
@RunWith(RobolectricTestRunner.class)
public class FreeAudioTest {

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
    public void albumOpensWithItsTalks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioLauncher.start(host, "A1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity audio = Robolectric.buildActivity(NewVopenAudioDetail2.class, intent).setup().get();

        String screen = shown(audio, "Talk 1: Attention");
        System.out.println("AUDIO: " + screen);
        assertTrue(screen, screen.contains("Mind Matters"));
        assertTrue(screen, screen.contains("Talk 1: Attention"));
    }
}
