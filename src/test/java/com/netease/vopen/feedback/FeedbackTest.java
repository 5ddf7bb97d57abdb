/*
 * Follows the feedback path through Robolectric: starts the StandInServer, opens Home's Me tab and
 * reaches FeedbackWayActivity and then FeedbackNewActivity through the intents each page records.
 * It waits for the list to hold the welcome prompt, checks a one-letter message is refused with a
 * toast, and that a longer one becomes the list's second row, its cursor keeping the text and a
 * positive server id. The second test checks that the online service button opens
 * FeedbackWebActivity with customerServiceUrl as its PARAM_URL extra.
 */
package com.netease.vopen.feedback;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import android.widget.TabHost;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.feedback.FeedbackNewActivity;
import com.netease.vopen.feature.feedback.FeedbackWayActivity;
import com.netease.vopen.feature.feedback.FeedbackWebActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.server.StandInServer;

import com.netease.vopen.OnScreen;
import com.netease.vopen.UserPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Me > Help and feedback > the feedback chat shows its welcome prompt; the feedback written in its box and sent
 * with its send button reaches the server and is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FeedbackTest {

    @Test
    public void sentFeedbackReachesServerAndList() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        // The Me tab's views are inflated after the tab switch, so the help row is awaited before
        // use.
        idleUntil(() -> home.findViewById(R.id.rl_service_help) != null, 10000);
        // Drops any intents Home started while loading, so the next one read is the one the click
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.findViewById(R.id.rl_service_help).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackWayActivity.class.getName(), next.getComponent().getClassName());
        FeedbackWayActivity way = Robolectric.buildActivity(FeedbackWayActivity.class, next).setup().get();
        TextView message = way.findViewById(R.id.feedback_way_msg);
        assertEquals("Send feedback", message.getText().toString());
        message.performClick();
        next = shadowOf(way).getNextStartedActivity();
        assertEquals(FeedbackNewActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the page can be paused, stopped and destroyed at the end.
        ActivityController<FeedbackNewActivity> page = Robolectric.buildActivity(FeedbackNewActivity.class, next).setup();
        FeedbackNewActivity activity = page.get();
        ListView list = activity.findViewById(R.id.feedback_list_view);
        // The prompt row arrives asynchronously; a count of 1 means it is stored.
        idleUntil(() -> list.getAdapter().getCount() == 1, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page shows its list after half a second
        assertEquals("the welcome prompt is stored and shown", 1, list.getAdapter().getCount());
        OnScreen.assertOnScreen(list.getChildAt(0));

        UserPath.tap(OnScreen.assertOnScreen(activity.findViewById(R.id.feedback_tv)));
        EditText edit = OnScreen.assertOnScreen(activity.findViewById(R.id.feedback_send_edit));
        edit.setText("x");
        UserPath.tap(OnScreen.assertOnScreen(activity.findViewById(R.id.feedback_send_tv)));
        assertTrue("one letter is refused", ShadowToast.getTextOfLatestToast().length() > 0);
        // The refused text adds no row.
        assertEquals(1, list.getAdapter().getCount());

        edit.setText("The audio skips on chapter 3");
        UserPath.tap(OnScreen.assertOnScreen(activity.findViewById(R.id.feedback_send_tv)));
        idleUntil(() -> list.getAdapter().getCount() == 2, 20000);
        assertEquals(2, list.getAdapter().getCount());
        OnScreen.assertOnScreen(UserPath.waitForText(list, "The audio skips on chapter 3"));
        OnScreen.assertOnScreen(activity.findViewById(R.id.feedback_tv)); // the box closes back to its prompt
        // The list's adapter is backed by a Cursor; getItem(1) gives it placed on the second row,
        // the sent feedback.
        android.database.Cursor row = (android.database.Cursor) list.getAdapter().getItem(1);
        String text = row.getString(row.getColumnIndexOrThrow("feedback_content"));
        assertEquals("The audio skips on chapter 3", text);
        int feedId = row.getInt(row.getColumnIndexOrThrow("feedback_id"));
        // The server's id is positive; a row not yet answered would not pass.
        assertTrue("the row keeps the id the server gave the feedback", feedId > 0);
        page.pause().stop().destroy(); // leaving stops the reply polling
    }

    @Test
    public void onlineServiceOpensTheServicePage() {
        FeedbackWayActivity way = Robolectric.buildActivity(FeedbackWayActivity.class).setup().get();
        UserPath.tap(OnScreen.assertOnScreen(way.findViewById(R.id.feedback_way_qy)));
        Intent next = shadowOf(way).getNextStartedActivity();
        assertEquals(FeedbackWebActivity.class.getName(), next.getComponent().getClassName());
        // The URL reaches the web page as the PARAM_URL extra.
        assertEquals(ApiEndpoints.customerServiceUrl, next.getStringExtra("PARAM_URL"));
    }
}
