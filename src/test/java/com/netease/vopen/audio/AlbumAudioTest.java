package com.netease.vopen.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.cmt.ncmt.CmtDetailActivity;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /** A talk chosen after one that has no audio address is the talk that becomes current. */
    @Test
    public void aTalkAfterOneWithoutAudioIsTheOneChosen() {
        AudioDetailBean album = GsonHolder.getGson().fromJson("{\"plid\": \"A1\", \"title\": \"Mind Matters\", \"audioList\": ["
                + "{\"pid\": \"A1\", \"mid\": \"AM2\", \"pNumber\": 2, \"title\": \"Talk 2: Memory\", \"mp3SdUrl\": \"http://media.courses.example/AM2.mp3\"},"
                + "{\"pid\": \"A1\", \"mid\": \"AM1\", \"pNumber\": 1, \"title\": \"Talk 1: Attention\"},"
                + "{\"pid\": \"A1\", \"mid\": \"AM3\", \"pNumber\": 3, \"title\": \"Talk 3: Habits\", \"mp3SdUrl\": \"http://media.courses.example/AM3.mp3\"}]}", AudioDetailBean.class);
        try {
            AudioPlaylistManager.getInstance().setDetail(album);
            AudioPlaylistManager.getInstance().playById("AM3");
            assertEquals("AM3", AudioPlaylistManager.getInstance().getCurrentMedia().getMid());
        } finally {
            AudioPlaylistManager.getInstance().clear(); // the other cases load the album from the server
        }
    }

    /** The talk's comments on the comment server: a reply that quotes two earlier comments, and no hot ones. */
    @BeforeClass
    public static void replyQuotingTwoComments() throws Exception {
        JsonObject data = StandInServer.loadData();
        data.getAsJsonObject("answers").add("/api/json/post/list/new/normal/video_bbs/C_AM2/desc/0/20/100/2/2", JsonParser.parseString("{\"code\": \"1\", \"newPosts\": [{"
                + "\"1\": {\"pi\": \"p1\", \"b\": \"Memory fades without sleep\", \"f\": \"Mei&nbspLeeds\", \"v\": \"3\"},"
                + "\"2\": {\"pi\": \"p2\", \"b\": \"Naps help too\", \"f\": \"Tom\", \"v\": \"1\"},"
                + "\"3\": {\"pi\": \"p3\", \"b\": \"Both true, thanks\", \"f\": \"Lin\", \"t\": \"2023-11-14 10:00\", \"v\": \"0\"}}]}"));
        data.getAsJsonObject("answers").add("/api/json/post/list/new/hot/video_bbs/C_AM2/0/10/100/2/2", JsonParser.parseString("{\"code\": \"1\", \"hotPosts\": []}"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
    }

    /** The talk's comment button opens its comments, where a reply shows the two comments it quotes as numbered floors above its own words. */
    @Test
    public void commentsShowTheFloorsAReplyQuotes() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();
        AudioDetail.start(welcome, "A1", "AM2", "album");
        Activity album = Robolectric.buildActivity(AudioDetail.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        FreeAudioTest.idleUntil(() -> AudioPlaylistManager.getInstance().getCurrentMedia() != null);
        while (shadowOf(album).getNextStartedActivity() != null) { }
        // as the talk's comment button opens them (the older player's own layout is still a bare stack: the button lies under the screen's edge)
        CmtDetailActivity.start(album, "video_bbs", AudioPlaylistManager.getInstance().getCurrentMedia().getCommentId(), 105);
        Activity comments = UserPath.opened(album);
        View reply = UserPath.waitForText(comments.getWindow().getDecorView(), "Both true, thanks");
        while (!(reply.getParent() instanceof android.widget.AbsListView)) reply = (View) reply.getParent();
        assertEquals("|1|Mei|Memory fades without sleep|2|Tom|Naps help too", UserPath.texts(reply.findViewById(R.id.floors_content)));
        OnScreen.assertApart(UserPath.waitForText(reply, "Memory fades without sleep"), UserPath.waitForText(reply, "Naps help too"), UserPath.waitForText(reply, "Both true, thanks"));
    }

    /** The album's list screen: sort and download-all, tapped while the album is still loading, wait for it. */
    @Test
    public void albumListControlsTappedWhileLoadingWaitForTheAlbum() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();
        AudioPlaylistManager.getInstance().clear(); // no album in the player yet, so the screen fetches it
        CollectDetailActivity.start(welcome, "A1");
        Activity list = Robolectric.buildActivity(CollectDetailActivity.class, shadowOf(welcome).getNextStartedActivity()).create().get();
        TextView title = list.findViewById(R.id.mid_title);
        assertEquals("", title.getText().toString());
        list.findViewById(R.id.collect_content_sort_iv).performClick();
        list.findViewById(R.id.collect_download_all).performClick();
        FreeAudioTest.idleUntil(() -> "Mind Matters".equals(title.getText().toString()));
        assertEquals("Mind Matters", title.getText().toString());
    }
}
