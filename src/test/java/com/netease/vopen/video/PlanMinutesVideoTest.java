package com.netease.vopen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.IntentLauncher;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 9: on a signed-in learner's Study tab a minutes plan opens its lesson list; the first lesson opens the plan video with
 * today's plan state; its Comments tab counts the lesson's comments, and the count rises with one sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PlanMinutesVideoTest {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static View withText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void studyTabPlanOpensItsLessonVideo() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1"); // a signed-in learner
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startHomeActivity(start, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME); // the Me tab reads the learner's profile
        idleUntil(() -> LoginUserInfo.getUserExtInfo() != null);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_STUDY_CENTER);
        View[] plan = new View[1];
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            list[0] = home.findViewById(R.id.fragment_sc_plan_recyler);
            if (list[0] != null && list[0].getAdapter().getItemCount() > 0) // the user scrolls down the list
                list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
            return (plan[0] = withText(list[0], "English listening")) != null;
        });
        assertNotNull("the Study tab lists the plan", plan[0]);
        list[0].findContainingItemView(plan[0]).performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlanContentActivity.class.getName(), open.getComponent().getClassName());
        PlanContentActivity content = Robolectric.buildActivity(PlanContentActivity.class, open).setup().get();
        View[] lesson = new View[1];
        idleUntil(() -> (lesson[0] = withText(content.getWindow().getDecorView(), "Lesson 1: Greetings")) != null);
        assertNotNull(texts(content.getWindow().getDecorView()), lesson[0]);
        View row = lesson[0];
        while (!(row.getParent() instanceof ExpandableListView)) row = (View) row.getParent();
        ExpandableListView lessons = (ExpandableListView) row.getParent();
        lessons.performItemClick(row, lessons.getPositionForView(row), 0);

        Intent video = shadowOf(content).getNextStartedActivity();
        assertEquals(MinitesVideoActivity.class.getName(), video.getComponent().getClassName());
        Activity minutes = Robolectric.buildActivity(MinitesVideoActivity.class, video).setup().get();
        String[] screen = new String[1];
        idleUntil(() -> (screen[0] = texts(minutes.getWindow().getDecorView())).contains("今日学习计划"));
        System.out.println("MINUTES: " + screen[0]);
        assertTrue(screen[0], screen[0].contains("今日学习计划 未完成"));
        View player = com.netease.vopen.OnScreen.assertOnScreen(minutes.findViewById(R.id.video_view)); // the player shows, under its controls
        idleUntil(() -> minutes.findViewById(R.id.category_content_item_iv) != null); // the Details tab lists the plan's lessons
        View cover = com.netease.vopen.OnScreen.assertOnScreen(minutes.findViewById(R.id.category_content_item_iv)); // a lesson's cover, under the player
        assertTrue("the cover's height: " + cover.getHeight(), cover.getHeight() >= 48 * minutes.getResources().getDisplayMetrics().density);
        com.netease.vopen.OnScreen.assertOnScreen(minutes.findViewById(R.id.player_screen)); // its picture's surface, at the player's size
        View bar = com.netease.vopen.OnScreen.assertOnScreen(minutes.findViewById(R.id.cmt_layout)); // the comment bar, under the player
        assertFalse("the comment bar lies over the player", Rect.intersects(box(bar), box(player)));
        com.netease.vopen.OnScreen.assertOnScreen(minutes.findViewById(R.id.cmt_content)).performClick(); // the Comments tab
        View pages = minutes.findViewById(R.id.minites_info_viewPager);
        View[] comment = new View[1];
        idleUntil(() -> {
            pages.computeScroll(); // the frames of the slide to Comments
            return (comment[0] = withText(minutes.getWindow().getDecorView(), "Nice and short, thanks")) != null
                    && pages.getScrollX() == pages.getWidth();
        });
        assertNotNull(texts(minutes.getWindow().getDecorView()), comment[0]);
        View comments = comment[0];
        while (comments.getId() != R.id.list_view) comments = (View) comments.getParent();
        com.netease.vopen.OnScreen.assertOnScreen(comments); // the lesson's comment list, over the comment bar
        com.netease.vopen.OnScreen.assertOnScreen(comment[0]);
        assertFalse("the comment list lies over the comment bar", Rect.intersects(box(comments), box(bar)));
        TextView all = com.netease.vopen.UserPath.waitForText(comments, "All comments"); // counts the lesson's one comment
        TextView count = ((View) all.getParent()).findViewById(R.id.cmt_count);
        idleUntil(() -> "(1)".contentEquals(count.getText()));
        assertEquals("(1)", count.getText().toString());
        // a comment sent from the comment bar shows in the list under the sender's name
        while (shadowOf(minutes).getNextStartedActivity() != null) { }
        com.netease.vopen.UserPath.tap(bar);
        CmtReplyActivity reply = com.netease.vopen.UserPath.opened(minutes);
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Clear, thank you");
        com.netease.vopen.UserPath.tap(reply.findViewById(R.id.send));
        idleUntil(reply::isFinishing);
        View sent = com.netease.vopen.UserPath.waitForText(comments, "Clear, thank you");
        while (sent.getParent() != comments) sent = (View) sent.getParent();
        assertTrue(texts(sent), texts(sent).contains("Sam | "));
        idleUntil(() -> "(2)".contentEquals(count.getText()));
        assertEquals("the count rises with the comment sent", "(2)", count.getText().toString());
        com.netease.vopen.OnScreen.assertOnScreen(minutes.findViewById(R.id.icon_download)).performClick(); // the lessons to download
        View[] day = new View[1];
        idleUntil(() -> (day[0] = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Day 1: Greetings")) != null);
        assertNotNull("the day's other lessons", withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Day 3: Listening"));
        com.netease.vopen.OnScreen.assertOnScreen(((View) day[0].getParent().getParent()).findViewById(R.id.item_download_status_layout));
    }

    static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }
}
