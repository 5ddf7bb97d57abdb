/*
 * Checks that a talk heard almost to its end starts again from its beginning when its album page
 * opens. The test saves a play record for album A1, talk index 3, at 198 of 200 seconds, and gives
 * that talk's audio address a 200-second duration. It then starts StandInServer, accepts the
 * consent dialog on the welcome screen and opens the album page by its id. Finally it steps the
 * main looper until the player reports a position and checks that the position is under one
 * minute. The session and controls shadows from FreeAudioTest carry the page's play commands to
 * the player.
 */
package com.netease.vopen.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * A free audio album whose first talk was heard to within its last seconds: opening the album starts that talk again
 * from its beginning. (Its own class: the player is a process-wide singleton, so FreeAudioTest's talk would carry over.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = {FreeAudioTest.SessionShadow.class, FreeAudioTest.ControlsShadow.class})
public class FinishedTalkTest {

    @Test
    public void talkHeardAlmostToItsEndStartsAgain() throws Exception {
        DownloadDatabase.PlayRecord heard = new DownloadDatabase.PlayRecord();
        heard.courseId = "A1";
        heard.videoIndex = 3;
        // Position and length are in seconds here, so the record stops 2 seconds before the end:
        // 198 of 200.
        heard.playPosition = 198;
        heard.videoLength = 200;
        DownloadDatabase.insertPlayRecord(RuntimeEnvironment.getApplication(), heard);
        // The duration metadata is in milliseconds: 200000 ms is the same 200 seconds as
        // videoLength.
        ShadowMediaMetadataRetriever.addMetadata("http://media.courses.example/AM3.mp3",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();
        NewVopenAudioDetail2.Companion.startById(welcome, "A1");
        Robolectric.buildActivity(NewVopenAudioDetail2.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // This waits for any position above zero rather than for isPlaying, so the check below
        // sees the first position the player reports.
        FreeAudioTest.idleUntil(() -> AudioManager.getInstance().getCurrentPos() > 0);
        // getCurrentPos is in milliseconds: a resumed talk would be near 198000, and a restarted
        // one stays under 60000 even after the polling that came before.
        assertTrue("from its beginning: " + AudioManager.getInstance().getCurrentPos(), AudioManager.getInstance().getCurrentPos() < 60000);
    }
}
