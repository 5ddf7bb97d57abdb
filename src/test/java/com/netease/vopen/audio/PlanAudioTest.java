package com.netease.vopen.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older plan audio screen: opened for a plan's content, it loads the plan and its contents from the
 * server and plays the chosen content; a tap on the audio indicator while it plays opens the same screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PlanAudioTest {

    @Test
    public void planContentPlaysAndTheIndicatorReopensItsScreen() throws Exception {
        StandInServer.start();
        LoginConfig.setMobileToken("token-1"); // a signed-in user: the plan is fetched, not read from downloads
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The dialog the welcome screen shows on first launch is dismissed by its OK view, so
        // later screens are not blocked behind it.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();

        PlanAudioDetail.start(welcome, 7, 72, "plan");
        // PlanAudioDetail.start only queues the intent on the welcome activity; the test builds
        // the activity from that intent itself.
        Intent open = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PlanAudioDetail.class.getName(), open.getComponent().getClassName());
        Activity plan = Robolectric.buildActivity(PlanAudioDetail.class, open).setup().get();

        // A one-element array lets the lambda store the media it polled, since a lambda cannot
        // assign a local variable.
        IMediaBean[] playing = new IMediaBean[1];
        FreeAudioTest.idleUntil(() -> (playing[0] = AudioPlaylistManager.getInstance().getCurrentMedia()) != null);
        assertNotNull("the plan's contents are loaded into the player", playing[0]);
        assertEquals("Morning talk 2: Focus", playing[0].getTitle());
        assertEquals(3, playing[0].getLocalFrom());
        assertEquals(2, AudioPlaylistManager.getInstance().getDetail().getContentList().size());
        String screen = FreeAudioTest.texts(plan.getWindow().getDecorView());
        assertTrue(screen, screen.contains("今日学习计划")); // the player page in plan mode

        // The indicator is built with no attributes outside any layout, so its click relies only
        // on the player's current state.
        AudioIndicatorView indicator = new AudioIndicatorView(plan, null);
        indicator.performClick();
        Intent again = shadowOf(plan).getNextStartedActivity();
        assertEquals(PlanAudioDetail.class.getName(), again.getComponent().getClassName());
        // The default of 0 makes a missing extra fail against 7 and 72.
        assertEquals(7, again.getIntExtra("audio_plan_id", 0));
        assertEquals(72, again.getIntExtra("audio_content_id", 0));
    }
}
