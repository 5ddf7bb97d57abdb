package com.netease.vopen.feedback;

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
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Job 31: Me > Help and feedback > the feedback chat shows its welcome prompt, sends a feedback to the server and lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FeedbackTest {

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void sentFeedbackReachesServerAndList() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        idleUntil(() -> home.findViewById(R.id.rl_service_help) != null, 10000);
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
        ActivityController<FeedbackNewActivity> page = Robolectric.buildActivity(FeedbackNewActivity.class, next).setup();
        FeedbackNewActivity activity = page.get();
        ListView list = activity.findViewById(R.id.feedback_list_view);
        idleUntil(() -> list.getAdapter().getCount() == 1, 20000);
        assertEquals("the welcome prompt is stored and shown", 1, list.getAdapter().getCount());

        activity.findViewById(R.id.feedback_tv).performClick();
        EditText edit = activity.findViewById(R.id.feedback_send_edit);
        edit.setText("x");
        activity.findViewById(R.id.feedback_send_tv).performClick();
        assertTrue("one letter is refused", ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(1, list.getAdapter().getCount());

        edit.setText("The audio skips on chapter 3");
        activity.findViewById(R.id.feedback_send_tv).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 2, 20000);
        assertEquals(2, list.getAdapter().getCount());
        android.database.Cursor row = (android.database.Cursor) list.getAdapter().getItem(1);
        String text = row.getString(row.getColumnIndexOrThrow("feedback_content"));
        assertEquals("The audio skips on chapter 3", text);
        int feedId = row.getInt(row.getColumnIndexOrThrow("feedback_id"));
        assertTrue("the row keeps the id the server gave the feedback", feedId > 0);
        page.pause().stop().destroy(); // leaving stops the reply polling
    }
}
