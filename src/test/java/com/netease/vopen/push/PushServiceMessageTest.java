/*
 * Robolectric tests of push notifications. The first two send the push broadcast that
 * receiver/PushServiceReceiver takes, with a JSON array of messages and a topic ending in
 * /broadcast or /specify. The third feeds NetEasePushMessageService_V1 directly, first with a
 * reconnect acknowledgement and then with a specify message. Each test idles the main looper and
 * counts the notifications shown, checking their titles. The first test also unpacks the tap
 * intent: PushHandleActivity carries the real FreeVideoActivity intent as its "intent" extra,
 * built from push_key.
 */
package com.netease.vopen.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.pushservice.core.NetEasePushMessageService_V1;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Push through the app's own push service: the service broadcasts a message for the app's domain
 * (NETEASE_DOMAIN + "_G7"), receiver/PushServiceReceiver takes it, and a notification shows that opens
 * the pushed video through PushHandleActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PushServiceMessageTest {

    @Test
    public void serviceMessageShowsNotificationOfPushedVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // The content object is escaped so it sits inside the outer JSON as a string value. Its
        // push_key "P0002_M3" is what later shows up split into the course id and the video id.
        String content = "{\\\"push_id\\\":41,\\\"push_key\\\":\\\"P0002_M3\\\",\\\"push_type\\\":1,\\\"content_type\\\":2,"
                + "\\\"push_content\\\":\\\"\\\",\\\"sound\\\":\\\"0\\\",\\\"hidden\\\":0}";
        String message = "[{\"msgId\":\"m41\",\"message\":{\"title\":\"New lecture\",\"alert\":\"Chapter 3 is out\","
                + "\"content\":\"" + content + "\"}}]";
        // The action uses "localhost" as the domain before the "_G7" suffix, and the topic names
        // the broadcast channel.
        app.sendBroadcast(new Intent("localhost_G7").putExtra("topic", "localhost/broadcast").putExtra("message", message));
        // Runs the queued broadcast delivery, so the receiver handles the message before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New lecture", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The saved intent behind the notification's tap is PushHandleActivity's. The intent that
        // opens the video is carried inside it as the "intent" extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());
        Intent video = tap.getParcelableExtra("intent");
        assertEquals(FreeVideoActivity.class.getName(), video.getComponent().getClassName());
        // "P0002_M3" splits at its underscore: "P0002" becomes the course id and "M3" the video
        // id.
        assertEquals("P0002", video.getStringExtra("course_id"));
        assertEquals("M3", video.getStringExtra("video_id"));
    }

    @Test
    public void everyMessageOfASpecifyBatchShows() {
        Application app = RuntimeEnvironment.getApplication();
        String first = "{\\\"push_id\\\":43,\\\"push_key\\\":\\\"P0002_M3\\\",\\\"push_type\\\":1,\\\"content_type\\\":2,"
                + "\\\"push_content\\\":\\\"\\\",\\\"sound\\\":\\\"0\\\",\\\"hidden\\\":0}";
        // "43" occurs only in push_id, so this gives the second message a distinct id and leaves
        // every other field the same.
        String second = first.replace("43", "44");
        String message = "[{\"msgId\":\"m43\",\"message\":{\"title\":\"First lecture\",\"alert\":\"Chapter 3 is out\","
                + "\"content\":\"" + first + "\"}},{\"msgId\":\"m44\",\"message\":{\"title\":\"Second lecture\","
                + "\"alert\":\"Chapter 4 is out\",\"content\":\"" + second + "\"}}]";
        // A single specify broadcast carries both messages in one array.
        app.sendBroadcast(new Intent("localhost_G7").putExtra("topic", "localhost/specify").putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Both messages of the batch show, in the array's order.
        assertEquals(2, shown.size());
        assertEquals("First lecture", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Second lecture", String.valueOf(shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void specifyMessageShowsAfterReconnectAckVerifiesTwoDomains() {
        Application app = RuntimeEnvironment.getApplication();
        // The push service is built and created directly, so the test can call publishArrived
        // without a connection.
        NetEasePushMessageService_V1 service = Robolectric.buildService(NetEasePushMessageService_V1.class).create().get();
        // The acknowledgement lists two domains separated by ";" and includes localhost, the
        // domain of the specify topic sent next.
        service.publishArrived("reconnect2_ack", "{\"code\":200,\"domains\":\"news.example;localhost\"}".getBytes(), 1, false);
        String content = "{\\\"push_id\\\":42,\\\"push_key\\\":\\\"P0002_M3\\\",\\\"push_type\\\":1,\\\"content_type\\\":2,"
                + "\\\"push_content\\\":\\\"\\\",\\\"sound\\\":\\\"0\\\",\\\"hidden\\\":0}";
        String message = "[{\"msgId\":\"m42\",\"message\":{\"title\":\"For you\",\"alert\":\"Chapter 3 is out\","
                + "\"content\":\"" + content + "\"}}]";
        // The specify message arrives on the localhost topic after the acknowledgement, and a
        // single notification is expected from it.
        service.publishArrived("localhost/specify", message.getBytes(), 1, false);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("For you", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
