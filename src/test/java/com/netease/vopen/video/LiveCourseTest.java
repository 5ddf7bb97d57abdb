/*
 * Opens LiveDetailActivity, either from its own start intent or from a copied share code, against
 * StandInServer, and waits with idleUntil for server data to show. Room 42 is an ended room with a
 * title, a viewer count and likes. Room 43 is unknown to the server, so it shows the error page
 * and a toast. A third case reads room 42's chat, posts a message through the input bar, checks
 * the size and placement of Send, and confirms the server's chat log holds the message.
 */
package com.netease.vopen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.FreeAudioTest;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.live.LiveDetailActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A live course room loads its detail, viewer count and likes from the server, and its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LiveCourseTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Each pass advances the main looper's clock 20 ms and sleeps 20 ms, up to 1000 passes. This
     * gives both delayed main-thread work and background replies time to finish. It returns on
     * timeout without failing.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void endedRoomShowsItsTitleViewersAndLikes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start only sends the intent. The test takes it from the shadow application and builds
        // the activity itself, because Robolectric doesn't launch it.
        LiveDetailActivity.start(app, 42, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        TextView viewers = live.findViewById(R.id.user_count_view), likes = live.findViewById(R.id.tv_view_count);
        // Waits for all three values to fill in, so no assert runs on a half-loaded screen.
        idleUntil(() -> "Live: Sleep and memory".contentEquals(live.getTitle()) && viewers.getText().length() > 0 && likes.getText().length() > 0);

        assertEquals("Live: Sleep and memory", live.getTitle().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.end_view).getVisibility());
        // The check uses contains because the viewer text can hold words around 37, while the
        // likes must equal 15 exactly.
        assertTrue(viewers.getText().toString().contains("37"));
        assertEquals("15", likes.getText().toString());
    }

    @Test
    public void roomTheServerDoesNotKnowShowsTheErrorPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveDetailActivity.start(app, 43, "");
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View error = live.findViewById(R.id.player_error_page);
        // The toast names the request path that had no data, and it is the sign that the failure
        // has been handled.
        idleUntil(() -> ShadowToast.showedToast("no data for /liveAll/43.json"));

        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(ShadowToast.showedToast("no data for /liveAll/43.json"));
        // An unknown room must not show the ended-room view.
        assertEquals(View.GONE, live.findViewById(R.id.end_view).getVisibility());
    }

    @Test
    public void copiedLiveCodeOpensTheRoomWhoseChatShowsAndTakesAMessage() throws Exception {
        LoginUserInfo.setUserId("u1"); // a signed-in viewer
        // Goes through FreeAudioTest's helper, which gives the intent the app opens for the copied
        // code liveDetail?roomId=42.
        Intent intent = FreeAudioTest.openCopiedShareCode("liveDetail?roomId=42");
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        View chat = live.findViewById(R.id.recycler_view);
        idleUntil(() -> FreeAudioTest.texts(chat).contains("Does napping count as sleep?"));
        String lines = FreeAudioTest.texts(chat);
        assertTrue(lines, lines.contains("Mei | ") && lines.contains("Hello from Leeds"));
        // Positions in the flattened text follow view order, so a smaller index means the row is
        // shown higher.
        assertTrue("newest first: " + lines, lines.indexOf("Does napping") < lines.indexOf("Hello from Leeds"));

        TextView post = live.findViewById(R.id.tv_post_text);
        assertTrue("the post control shows a text", post.isShown() && post.getText().length() > 0);
        // Tapping the post control opens the input bar that holds the edit box and Send.
        post.performClick();
        ((EditText) live.findViewById(R.id.input_send_edit)).setText("When are the slides up?");
        idleUntil(() -> live.findViewById(R.id.send_tv).getHeight() > 0); // the input bar's first frame
        View send = live.findViewById(R.id.send_tv); // the box on its own panel over the chat bar, Send a finger's size beside the input
        com.netease.vopen.OnScreen.assertApart(com.netease.vopen.OnScreen.assertOnPanel(send, live.findViewById(R.id.root)), live.findViewById(R.id.input_send_edit),
                com.netease.vopen.OnScreen.assertOnPanel(live.findViewById(R.id.input_num), live.findViewById(R.id.root)));
        // 40 dp in pixels is 40 times the density, so at density 2 Send must be at least 80 px
        // high.
        assertTrue("Send is " + send.getHeight() + " px high", send.getHeight() >= 40 * live.getResources().getDisplayMetrics().density);
        send.performClick();
        idleUntil(() -> ShadowToast.showedToast("发送成功"));
        assertTrue(ShadowToast.showedToast("发送成功"));
        // After a successful send, the input bar hides again.
        assertEquals(View.GONE, live.findViewById(R.id.input_view).getVisibility());
        // The server's chat log for room 4201, the chat this room uses, must hold the posted text
        // as its msg field.
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/chat?roomid=4201").openStream()) {
            String sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(sent, sent.contains("\"msg\":\"When are the slides up?\""));
        }
    }
}
