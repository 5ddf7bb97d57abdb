/*
 * Drives the short-video screens under Robolectric. The first test opens a video by its id from a
 * plain host activity, which records two starts, the player's and the background's. Both are built
 * by hand, the player is polled until the server's video title shows, and destroying the player
 * must leave the background finishing. The second test recreates the report page and checks that
 * it holds one problem list whose last item starts feedback for the same video.
 */
package com.netease.vopen.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.feature.shortvideo.ui.ShortVideoActivity;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoBgActivity;
import com.netease.vopen.shortvideo.ui.ShortVideoReportActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A short video opened by its mid (the message screens' start) opens over the background
 * screen, loads the video the server holds and shows it; closing the player closes the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /**
     * Searches depth-first for a TextView whose whole text equals the given string. Hidden views
     * are not skipped, so a match proves only that the text is in the tree, not that it is
     * visible.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void videoOpenedByMidShowsWhatTheServerHolds() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The call is expected to record two intents on the host, the player's and the
        // background's, which are popped in turn below.
        ShortVideoActivity.start(host, 6, "SV1");
        Intent playerIntent = shadowOf(host).getNextStartedActivity(); // the last started
        Intent bgIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ShortVideoBgActivity.class.getName(), bgIntent.getComponent().getClassName());
        Activity bg = Robolectric.buildActivity(ShortVideoBgActivity.class, bgIntent).setup().get();
        ActivityController<ShortVideoActivity> player =
                Robolectric.buildActivity(ShortVideoActivity.class, playerIntent).setup();
        View root = player.get().getWindow().getDecorView();
        // Polls at most 200 times, each a 25 ms real sleep followed by a main-looper idle, about 5
        // s in all, to give background work wall time to deliver and the main thread a chance to
        // apply it.
        for (int i = 0; i < 200 && !shows(root, "Why cats purr"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "Why cats purr"));
        com.netease.vopen.OnScreen.assertOnScreen(root.findViewById(com.netease.vopen.R.id.player_screen)); // the picture's surface

        player.get().finish();
        // finish() only marks the player. Driving it through pause, stop and destroy runs its
        // teardown, after which the background must report isFinishing().
        player.pause().stop().destroy();
        assertTrue(bg.isFinishing());
    }

    @Test
    public void reportPageTurnedShowsOneListForTheSameVideo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoReportActivity.start(host, "Why cats purr", "Why cats purr", "SV1");
        ActivityController<ShortVideoReportActivity> report =
                Robolectric.buildActivity(ShortVideoReportActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        report.recreate(); // the screen turns
        // Idling runs the work the recreated activity posted, such as its fragment transactions,
        // before the container is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup box = report.get().findViewById(com.netease.vopen.R.id.fragment_id);
        // Exactly one child: the recreate must not add a second list on top of the one restored
        // with the activity.
        assertEquals("one list of problems", 1, box.getChildCount());
        ListView list = box.findViewById(com.netease.vopen.R.id.error_feedback_lv);
        int other = list.getCount() - 1; // "Other problem" opens the written feedback for this video
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        // The feedback page's title wraps the video title in 《》 brackets.
        assertEquals("《Why cats purr》", shadowOf(report.get()).getNextStartedActivity().getStringExtra("feedback_title"));
    }
}
