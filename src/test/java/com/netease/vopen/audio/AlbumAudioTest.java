package com.netease.vopen.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.beans.IMediaBean;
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
 * The older album audio screen: opened for a talk of an album, it loads the album from the server into the
 * player's playlist and plays that talk; the audio indicator then opens the same screen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AlbumAudioTest {

    @Test
    public void albumTalkPlaysAndTheIndicatorReopensItsScreen() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();

        AudioDetail.start(welcome, "A1", "AM2", "album");
        Intent open = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AudioDetail.class.getName(), open.getComponent().getClassName());
        Activity album = Robolectric.buildActivity(AudioDetail.class, open).setup().get();

        IMediaBean[] playing = new IMediaBean[1];
        FreeAudioTest.idleUntil(() -> (playing[0] = AudioPlaylistManager.getInstance().getCurrentMedia()) != null);
        assertNotNull("the album is loaded into the player", playing[0]);
        assertEquals("AM2", playing[0].getMid());
        assertEquals("Mind Matters", AudioPlaylistManager.getInstance().getDetail().getTitle());

        new AudioIndicatorView(album, null).performClick();
        Intent again = shadowOf(album).getNextStartedActivity();
        assertEquals(AudioDetail.class.getName(), again.getComponent().getClassName());
        assertEquals("AM2", again.getStringExtra("audio_mid"));
    }
}
