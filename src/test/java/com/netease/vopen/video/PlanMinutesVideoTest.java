package com.netease.vopen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a signed-in learner's Study tab a minutes plan opens its lesson list; the first lesson opens the plan video with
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

    /** A locked chapter, a lesson whose video is locked, and a learner who never set a picture; the server's pictures beside its data. */
    @BeforeClass
    public static void lockedChapterAndLesson() throws Exception {
        JsonObject data = StandInServer.loadData(), answers = data.getAsJsonObject("answers");
        JsonObject user = answers.getAsJsonObject("/mob/user/userinfo.do").getAsJsonObject("u1");
        user.addProperty("picUrl", "");
        user.getAsJsonObject("extInfo").addProperty("avatar", "");
        answers.getAsJsonObject("/open/mob/profile/user/userInfo.do").getAsJsonObject("u1").addProperty("photo", ""); // nor on the Me tab
        answers.getAsJsonObject("/open/mob/plan/planContentList.do").getAsJsonArray("contentList").add(JsonParser.parseString(
                "{\"id\": 73, \"planId\": 7, \"title\": \"Lesson 3: Listening\", \"contentType\": 2, \"directoryId\": 701, \"directoryName\": \"Week 1\"}"));
        answers.getAsJsonObject("/open/mob/plan/planContentList.do").getAsJsonArray("contentList").add(JsonParser.parseString(
                "{\"id\": 74, \"planId\": 7, \"title\": \"Lesson 4: Travel\", \"contentType\": 2, \"directoryId\": 702, \"directoryName\": \"Week 2\", \"locked\": true}"));
        answers.getAsJsonArray("/open/mob/plan/contentDetail.do").get(2).getAsJsonObject().addProperty("lockStatus", 0); // its video locked
        Path dir = Files.createTempDirectory("server"); // the data, and the server's pictures beside it
        Files.createSymbolicLink(dir.resolve("media"), Paths.get("stubs/com/netease/vopen/server/media").toAbsolutePath());
        Files.write(dir.resolve("server-data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", dir.resolve("server-data.json").toString());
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

    /** The plan's content page has its title and actions in its bar; a learner without a picture shares a locked chapter to unlock it, and a locked lesson: each builds the card with its QR code and cover and opens the share panel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures the card waits for decode as on a device
    public void lockedChapterAndLessonShareTheirCards() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = UserPath.home(HomeActivity.TAB_ME); // the Me tab reads the learner's profile
        idleUntil(() -> LoginUserInfo.getUserExtInfo() != null);
        assertTrue("a learner without a picture", LoginUserInfo.getAvatarUrl().isEmpty());
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_STUDY_CENTER);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = home.findViewById(R.id.fragment_sc_plan_recyler)) != null && list[0].getAdapter().getItemCount() > 0);
        list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(list[0], "English listening")));
        FragmentActivity content = UserPath.opened(home);
        content.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // shown as a phone shows it (Robolectric's stays hidden)
        // the bar holds the plan's title and state, Settings and Share at its end
        View bar = OnScreen.assertOnScreen(content.findViewById(R.id.toolbar_actionbar));
        TextView title = UserPath.waitForText(bar, "English listening");
        OnScreen.assertApart(title, content.findViewById(R.id.wm_plan_content_toolbar_subtitle), content.findViewById(R.id.cmt_actionbar), content.findViewById(R.id.cmt_share_img));
        assertEquals("a 48 dp action", Math.round(48 * content.getResources().getDisplayMetrics().density), content.findViewById(R.id.cmt_share_img).getHeight());
        // a locked chapter: share to unlock, then OK builds the card and opens the panel
        View chapter = UserPath.waitForText(content.getWindow().getDecorView(), "Week 2");
        UserPath.tap(OnScreen.assertOnScreen(((View) chapter.getParent()).findViewById(R.id.plan_dir_share_unlock)));
        UserPath.tap(OnScreen.assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)));
        sharesItsCard(content);
        assertTrue("the lessons keep the page", content.findViewById(R.id.refresh_view).getHeight() > 200);
        // a locked lesson: the player's share builds the card and opens the panel
        while (shadowOf(content).getNextStartedActivity() != null) { }
        View lesson = UserPath.waitForText(content.getWindow().getDecorView(), "Lesson 3: Listening");
        while (!(lesson.getParent() instanceof ExpandableListView)) lesson = (View) lesson.getParent();
        ((ExpandableListView) lesson.getParent()).performItemClick(lesson, ((ExpandableListView) lesson.getParent()).getPositionForView(lesson), 0);
        FragmentActivity minutes = UserPath.opened(content);
        minutes.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(minutes.findViewById(R.id.player_error_page), "去分享")));
        sharesItsCard(minutes);
    }

    /** A learner who signs out while a lesson plays, then signs in again while it still plays, has the lesson's time counted again. */
    @Test
    public void studyTimeCountsAgainAfterSigningBackIn() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the started app has settled, its player idle
        PlanStudyTimer timer = PlanStudyTimer.getInstance();
        timer.stopTiming(); // nothing playing yet
        PlanContentBean lesson = new PlanContentBean();
        lesson.duration = 600;
        timer.setCurrentPlan(lesson);
        LoginUserInfo.setUserId("u1");
        timer.startTiming(); // the lesson plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, lesson.studyDuration);
        LoginUserInfo.setUserId(""); // signed out: the next tick counts nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, lesson.studyDuration);
        LoginUserInfo.setUserId("u1"); // signed in again, the lesson still playing
        timer.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the time counts again", 20, lesson.studyDuration);
        timer.stopTiming();
    }

    /** A lesson paused and then closed counts the interval its pause cut short once; closing it adds no time. */
    @Test
    public void pausedLessonClosedCountsNoMoreTime() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the started app has settled, its player idle
        PlanStudyTimer timer = PlanStudyTimer.getInstance();
        timer.stopTiming(); // nothing playing yet
        PlanContentBean lesson = new PlanContentBean();
        lesson.duration = 600;
        timer.setCurrentPlan(lesson);
        LoginUserInfo.setUserId("u1");
        timer.startTiming(); // the lesson plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        timer.stopTiming(); // paused
        assertEquals(15, lesson.studyDuration);
        timer.stopTiming(); // the page closes while paused
        assertEquals("no time counts while paused", 15, lesson.studyDuration);
    }

    /** The share card holds its words and the QR code, has a size to be captured, the share panel opens, its pictures show at once and the shared picture holds the plan's green cover. */
    static void sharesItsCard(FragmentActivity page) throws InterruptedException {
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        assertNotNull("the share panel opens", page.getSupportFragmentManager().findFragmentByTag("share_dialog"));
        View card = page.findViewById(R.id.plan_progress_share_view);
        File[] shots = new File(FileUtils.getDefaultStorageDir(page), Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.matches("\\d+\\.jpeg"));
        File shot = Collections.max(Arrays.asList(shots)); // the capture just shared
        Bitmap[] picture = new Bitmap[1];
        idleUntil(() -> (picture[0] = BitmapFactory.decodeFile(shot.getPath())) != null);
        for (int image : new int[]{R.id.wminutes_share_avatar, R.id.wminutes_share_plan_cover}) // drawn off the window, the card is captured at its first draw
            assertEquals("each picture shows at once", 0, ((SimpleDraweeView) card.findViewById(image)).getHierarchy().getFadeDuration());
        Rect cover = box(card.findViewById(R.id.wminutes_share_plan_cover)), at = box(card);
        int px = picture[0].getPixel(cover.centerX() - at.left, cover.centerY() - at.top);
        assertTrue("the cover in the shared picture: #" + Integer.toHexString(px), Color.green(px) > Color.red(px) + 50 && Color.green(px) > Color.blue(px) + 30);
        assertNotNull("the QR code", ((android.widget.ImageView) card.findViewById(R.id.wminutes_share_qr_iv)).getDrawable());
        assertTrue(texts(card), texts(card).contains("English listening | Twenty minutes a day | "));
        assertTrue("the card has a size: " + card.getWidth() + "x" + card.getHeight(), card.getWidth() > 0 && card.getHeight() > 0);
    }

    static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }
}
