/*
 * Drives the app from a copied share code to the free audio album page and checks what that page
 * shows and does. openCopiedShareCode puts the code on the clipboard, runs the welcome, home and
 * share-handling screens in turn and returns the intent for the page the code names. idleUntil and
 * texts are the polling and screen-reading helpers, and FinishedTalkTest and AlbumAudioTest reuse
 * idleUntil. SessionShadow records each media session's callback in a static map, and
 * ControlsShadow looks that callback up to deliver transport commands to it. The test shows the
 * talks, resumes the first talk, collects it into a course menu and opens its subtitles.
 */
package com.netease.vopen.audio;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaSession;

/**
 * A copied album share code opens the free audio album with all its talks and plays its first talk from where it
 * was left; a signed-in user collects the talk into a course menu of theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FreeAudioTest {

    /**
     * This polls at most 500 times. Each round runs 20 ms of main-looper time and then sleeps 20
     * ms of real time, so work on other threads can finish. The helper gives up silently after
     * about 10 seconds, so each caller asserts its condition again afterwards.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Reads a view tree depth first and returns each visible TextView's text followed by " | ". A
     * view that is not VISIBLE hides its whole subtree. For example, a visible layout holding
     * TextViews "A" and "B" gives "A | B | ".
     */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * The user copies a share code (the app's marker before the Base64 of the page it names), starts the app,
     * accepts the consent; Home reads the clipboard and hands the page to ShareHandleActivity, which opens it.
     */
    public static Intent openCopiedShareCode(String page) throws Exception {
        // The server is started before the app launches, so the requests made by the first screens
        // have a server to reach.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The page is URL-encoded before Base64 with NO_WRAP, so the code has no line breaks:
        // "audioSet?plid=A1" becomes "audioSet%3Fplid%3DA1" before encoding.
        String code = "bmVwb3Zlc2FldGVu" + Base64.encodeToString(URLEncoder.encode(page, "UTF-8")
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", code));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The consent dialog must be accepted before the welcome screen starts the next screen,
        // which the loop below waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_rule_ok_tv).performClick();
        // This is a one-element array because the lambdas can only capture effectively final
        // locals, and they still need to hand the started intent back.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull("Home reads the copied code", next[0]);
        assertEquals(ShareHandleActivity.class.getName(), next[0].getComponent().getClassName());
        Activity handler = Robolectric.buildActivity(ShareHandleActivity.class, next[0]).setup().get();
        // This is read straight after setup with no idling, so the share handler must start the
        // target while it is being created.
        Intent target = shadowOf(handler).getNextStartedActivity();
        assertNotNull("the code's page opens", target);
        return target;
    }

    /** A media session's callback, as the session hands it over. */
    @Implements(MediaSession.class)
    public static class SessionShadow extends ShadowMediaSession {
        /**
         * The map is keyed by session token and holds the callback and the handler it runs on. It
         * is static and never cleared, so it lasts across tests in the same process, and a later
         * setCallback on the same token replaces the earlier entry.
         */
        static final Map<MediaSession.Token, Object[]> CALLBACKS = new HashMap<>();
        @RealObject MediaSession session;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // A null handler is replaced by a main-looper handler, so send always has a Handler to
            // post to.
            CALLBACKS.put(session.getSessionToken(), new Object[]{callback, handler != null ? handler : new Handler(Looper.getMainLooper())});
        }
    }

    /**
     * What Android's session service does and Robolectric doesn't: a controller's commands reach its session's
     * callback, on the session's thread.
     */
    @Implements(MediaController.TransportControls.class)
    public static class ControlsShadow {
        @RealObject MediaController.TransportControls controls;

        /**
         * Reaches the controller that owns these controls through the inner class's synthetic
         * this$0 field and finds its session by token. It then posts the command to the recorded
         * handler, so the command runs on a later looper step, not inline. If no session is
         * recorded, the command is dropped. A reflection failure becomes an AssertionError, which
         * fails the test.
         */
        private void send(java.util.function.Consumer<MediaSession.Callback> command) {
            try {
                java.lang.reflect.Field outer = MediaController.TransportControls.class.getDeclaredField("this$0");
                outer.setAccessible(true);
                Object[] session = SessionShadow.CALLBACKS.get(((MediaController) outer.get(controls)).getSessionToken());
                if (session != null) ((Handler) session[1]).post(() -> command.accept((MediaSession.Callback) session[0]));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Each transport command becomes the matching callback method, with its arguments passed
         * on unchanged.
         */
        @Implementation protected void play() { send(c -> c.onPlay()); }
        @Implementation protected void pause() { send(c -> c.onPause()); }
        @Implementation protected void stop() { send(c -> c.onStop()); }
        @Implementation protected void seekTo(long pos) { send(c -> c.onSeekTo(pos)); }
        @Implementation protected void skipToNext() { send(c -> c.onSkipToNext()); }
        @Implementation protected void skipToPrevious() { send(c -> c.onSkipToPrevious()); }
        @Implementation protected void playFromMediaId(String mediaId, Bundle extras) { send(c -> c.onPlayFromMediaId(mediaId, extras)); }
        @Implementation protected void sendCustomAction(String action, Bundle args) { send(c -> c.onCustomAction(action, args)); }
    }

    @Test
    @Config(shadows = {SessionShadow.class, ControlsShadow.class})
    public void copiedAlbumCodeOpensTheAlbumWithAllItsTalks() throws Exception {
        // Talk 3, the album's first, was heard up to its first minute before; its page seeks there as it starts the talk
        DownloadDatabase.PlayRecord heard = new DownloadDatabase.PlayRecord();
        heard.courseId = "A1";
        heard.videoIndex = 3;
        // Sixty seconds here matches the check of at least 60000 ms once the talk plays.
        heard.playPosition = 60;
        heard.videoLength = 200;
        DownloadDatabase.insertPlayRecord(RuntimeEnvironment.getApplication(), heard);
        // This is in milliseconds, matching the record's 200 seconds.
        ShadowMediaMetadataRetriever.addMetadata("http://media.courses.example/AM3.mp3",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        Intent intent = openCopiedShareCode("audioSet?plid=A1");
        assertEquals(NewVopenAudioDetail2.class.getName(), intent.getComponent().getClassName());
        Activity audio = Robolectric.buildActivity(NewVopenAudioDetail2.class, intent).setup().get();

        String[] screen = new String[1];
        // The screen is read again on every round until the album's talks have loaded from the
        // server and the first talk's title shows.
        idleUntil(() -> (screen[0] = texts(audio.getWindow().getDecorView())).contains("Talk 3: Habits"));
        System.out.println("AUDIO: " + screen[0]);
        assertTrue(screen[0], screen[0].contains("Mind Matters"));
        for (String talk : new String[]{"Talk 1: Attention", "Talk 2: Memory", "Talk 3: Habits"})
            assertTrue(talk + " in " + screen[0], screen[0].contains(talk));
        // swiped to the talk list, a talk's row shows its number, title, time and play count whole, side by side
        ((androidx.viewpager.widget.ViewPager) audio.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Runs the tasks posted by the page switch, so the talk list is laid out before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        TextView talkTitle = UserPath.waitForText(audio.getWindow().getDecorView(), "Talk 1: Attention");
        // The loop climbs from the title until it reaches a view that holds item_index, which is
        // the talk's row.
        View talkRow = (View) talkTitle.getParent();
        while (talkRow.findViewById(R.id.item_index) == null) talkRow = (View) talkRow.getParent();
        com.netease.vopen.OnScreen.assertApart(talkRow.findViewById(R.id.item_index), talkTitle, talkRow.findViewById(R.id.item_time), talkRow.findViewById(R.id.item_play_count));
        for (int id : new int[]{R.id.item_index, R.id.item_title, R.id.item_time, R.id.item_play_count}) {
            TextView words = talkRow.findViewById(id);
            // A field at least as wide as its measured text shows the text whole, not cut short.
            assertTrue(words.getText() + " in " + words.getWidth() + " px", words.getWidth() >= words.getPaint().measureText(words.getText().toString()));
        }
        idleUntil(() -> AudioManager.getInstance().isPlaying());
        assertTrue("the talk plays", AudioManager.getInstance().isPlaying());
        // The position is in milliseconds, so 60000 is the recorded 60 seconds.
        assertTrue("from where it was left: " + AudioManager.getInstance().getCurrentPlayMediaId() + " at " + AudioManager.getInstance().getCurrentPos(),
                AudioManager.getInstance().getCurrentPos() >= 60000);

        // signed in, the user collects the talk into one of their course menus: Collect, the menu's row, Confirm
        LoginUserInfo.setUserId("u1");
        assertOnScreen(audio.findViewById(R.id.store)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        // Two levels up from the menu's name is the clickable row, whose cover is checked below.
        View row = (View) assertOnScreen(UserPath.waitForText(sheet, "Morning talks")).getParent().getParent();
        // The load-more footer's text must be absent, which means the sheet shows no load-more
        // footer.
        assertFalse("the user's one page of menus, with no load-more under it: " + texts(sheet), texts(sheet).contains("正在加载..."));
        View cover = assertOnScreen(row.findViewById(R.id.sdv_menu_image)); // the menu's cover, as its row shows it
        // A row cover passes when its height is more than half its width: 100x150 passes, 300x100
        // fails.
        assertTrue("a cover, not a strip: " + cover.getWidth() + "x" + cover.getHeight(), cover.getHeight() * 2 > cover.getWidth());
        row.performClick();
        assertOnScreen(sheet.findViewById(R.id.tv_course_set_new_confirm)).performClick();
        String[] sent = new String[1];
        idleUntil(() -> {
            // Polls the server's record of the adds.do request. A failed read is stored as text
            // and the loop goes on, until the body shows keyList 102.
            try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/mob/courseList/content/adds.do").openStream()) {
                sent[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) { sent[0] = e.toString(); }
            return sent[0].contains("\"keyList\":\"102\"");
        });
        assertTrue(sent[0], sent[0].contains("\"keyList\":\"102\""));
        idleUntil(() -> !dialog.isShowing());
        assertFalse("the sheet closes once the menu holds the talk", dialog.isShowing());
        // the page's Collect now shows the talk collected: its red icon
        TextView store = audio.findViewById(R.id.store);
        // Index 1 is the top compound drawable, and it must have been created from the red store
        // icon resource.
        BooleanSupplier red = () -> store.getCompoundDrawables()[1] != null
                && shadowOf(store.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.icon_store_red;
        idleUntil(red);
        assertTrue("Collect shows the talk collected", red.getAsBoolean());
        // the player's subtitle button opens the talk's subtitles, their language buttons on screen
        assertOnScreen(audio.findViewById(R.id.subtitle_btn)).performClick();
        // The null check comes first because the language buttons may not exist until the subtitle
        // panel has opened.
        idleUntil(() -> audio.findViewById(R.id.lang_en) != null && audio.findViewById(R.id.lang_en).isShown());
        for (int lang : new int[]{R.id.lang_cn_en, R.id.lang_en, R.id.lang_cn}) assertOnScreen(audio.findViewById(lang));
    }
}
