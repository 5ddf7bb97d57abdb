package com.netease.vopen.note;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.feature.note.ui.MyNoteActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.server.StandInServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 25: My notes opens from IntentLauncher and shows the notes and counts the server holds. */
@RunWith(RobolectricTestRunner.class)
public class MyNotesTest {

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
    public void myNotesListTheHeldNoteAndCounts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startMyNote(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity notes = Robolectric.buildActivity(MyNoteActivity.class, intent).setup().get();

        String screen = shown(notes, "Attention is a spotlight");
        System.out.println("MY NOTES: " + screen);
        assertTrue(screen, screen.contains("Attention is a spotlight"));
        assertTrue(screen, screen.contains("Psychology 101"));
        assertTrue(screen, screen.contains("我的笔记(1) 收藏(0)"));
    }
}
