package com.netease.vopen.cmt;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.bcmt.SendCmtActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Job 19: a comment is sent to the server, which then lists it under its content; one letter is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SendCommentTest {

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void sentCommentIsListedByServer() throws Exception {
        StandInServer server = StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SendCmtActivity.startForResult(host, 1, "Q19", 2);
        SendCmtActivity send = Robolectric.buildActivity(SendCmtActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText edit = assertOnScreen(send.findViewById(R.id.publish_edit_text));
        assertOnScreen(send.findViewById(R.id.publish_send_tv));

        edit.setText("a");
        send.findViewById(R.id.publish_send_tv).performClick();
        idleUntil(() -> false, 500);
        assertFalse("one letter is not sent", send.isFinishing());

        edit.setText("Clear and well paced, thanks");
        send.findViewById(R.id.publish_send_tv).performClick();
        idleUntil(send::isFinishing, 20000);
        assertTrue(send.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        try (InputStream in = new URL(server.baseUrl() + "/open/mob/comment/list.do?contentId=Q19").openStream()) {
            String listed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(listed, listed.contains("\"content\":\"Clear and well paced, thanks\""));
            assertFalse(listed, listed.contains("\"content\":\"a\""));
        }
    }
}
