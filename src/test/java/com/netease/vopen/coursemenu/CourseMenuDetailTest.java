/*
 * Runs three checks on course menus against a local server. First, a type-213 card opens a menu's
 * detail page with its courses, its cover and its author. Collecting the menu from that page posts
 * to the server, and the menu then appears in the Me tab's favourites. Second, the Me tab's
 * favourites screen creates a new menu: the cover picker must list the server's covers, the saved
 * description must reach the server, and the creator's result must be handed back so the new menu
 * shows on the favourites. Third, a creator started on its own must return the menu with an id
 * from the server. The file's helpers are its own idleUntil, which has no time limit argument, and
 * texts().
 */
package com.netease.vopen.coursemenu;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.UserPath;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.feature.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.feature.coursemenu.beans.ICreateCMenu;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.coursemenu.ui.CreateCMenuPicActivity;
import com.netease.vopen.feature.coursemenu.ui.CreateCourseMenuActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.pay.CourseDtlTest;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.share.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * A course-menu card (type 213) opens another user's course menu with its courses, and collecting it reaches
 * the server and lists it among the Me tab favourites' collected menus; a new course menu made from the Me tab's course menus, whose cover entry lists the server's covers, reaches the
 * server and comes back to its caller with the key the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CourseMenuDetailTest {

    /**
     * Runs at most 1000 rounds, and each round idles 20 ms of looper time and then sleeps 20 ms,
     * which gives about 20 s of each. The condition is checked before the first round, and a
     * timeout just returns, so the assertion after the call reports any failure.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
    /**
     * Joins the text of every visible TextView, depth first, and puts "|" after each one. A hidden
     * view adds nothing for itself or its children. Unlike CommunityTab.texts, it does not take
     * null.
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void courseMenuShowsItsCoursesAndIsCollected() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u2");
        // A bare Activity acts as host, so that the card's action has something to start the
        // detail page from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBean card = new ActionBean();
        // Type 213 with contentId "101" makes the card that the dispatcher turns into an intent
        // for the course-menu detail page.
        card.setType(213);
        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", "101");
        card.setParam(param);
        VActionManager.dispatchAction(home, card);
        // The detail page is built from the intent the host started, so it sees the same extras
        // the dispatcher set.
        CourseOrderDetailActivity menu = Robolectric.buildActivity(CourseOrderDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = menu.getWindow().getDecorView();
        // "Lecture 2" is the last thing waited for, and the later checks assume the list has
        // loaded by then.
        idleUntil(() -> texts(root).contains("Lecture 2"));
        assertTrue(texts(root), texts(root).contains("Evening lectures"));
        assertTrue(texts(root), texts(root).contains("Lecture 1"));
        // The climb from the course's text goes up until an ancestor holds a cover view, and that
        // ancestor is taken as the course's row.
        View lecture = UserPath.waitForText(root, "Lecture 1"), row = lecture; // a course's row: its cover at the start, its words beside it
        while (row.findViewById(R.id.item_detail_cover) == null) row = (View) row.getParent();
        View rowCover = row.findViewById(R.id.item_detail_cover);
        OnScreen.assertApart(rowCover, lecture);
        // The cover must be at least 40dp high, which is 40 times the display density in pixels
        // (at density 2 that is 80 px), and narrower than half the row.
        assertTrue("a cover at the row's start: " + rowCover.getWidth() + "x" + rowCover.getHeight(),
                rowCover.getHeight() >= 40 * menu.getResources().getDisplayMetrics().density && rowCover.getWidth() < row.getWidth() / 2);
        View menuPicture = assertOnScreen(root.findViewById(R.id.detail_course_order_sdv)); // the menu's cover heads its page
        // The menu's cover must be at least half as high as it is wide; a 360-px-wide cover needs
        // 180 px.
        assertTrue("the cover is a picture, not a line", menuPicture.getHeight() >= menuPicture.getWidth() / 2);
        View author = assertOnScreen(root.findViewById(R.id.detail_course_order_avatar_name)); // the author row a tap opens
        assertTrue(texts(author), texts(author).contains("Lin"));

        TextView care = root.findViewById(R.id.idea_item_care);
        // This text is kept so the wait at the later step can tell when the button's text has
        // changed after the tap.
        String before = care.getText().toString();
        OnScreen.assertReadable(care); // 'Collect' reads on its picture, as 'Collected' does after the tap
        assertOnScreen(care).performClick();
        String[] saved = new String[1];
        idleUntil(() -> {
            // The collection path is polled until the posted id appears. A fetch error is stored
            // as text so that the condition stays false and polling goes on.
            try (InputStream in = new URL(server.baseUrl() + "/open/mob/courseList/collection.do").openStream()) {
                saved[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) { saved[0] = e.toString(); }
            return saved[0].contains("\"ids\":\"101\"");
        });
        // The posted body must hold both ids "101" and type "1".
        assertTrue(saved[0], saved[0].contains("\"ids\":\"101\"") && saved[0].contains("\"type\":\"1\""));
        idleUntil(() -> !before.contentEquals(care.getText()));
        assertEquals("the button tells the menu is collected, in the course menu's words",
                menu.getString(R.string.label_course_menu_detail_store_1), care.getText().toString());
        OnScreen.assertReadable(care);
        // the bar's share button shows its picture and opens the share panel
        assertNotNull("the share button's picture", assertOnScreen((ImageView) root.findViewById(R.id.course_order_detail_share)).getDrawable());
        UserPath.tap(root.findViewById(R.id.course_order_detail_share));
        // The share panel is looked up as a fragment by its tag "share_dialog", and its cancel
        // button shows that the dialog is up.
        ShareDialog panel = (ShareDialog) menu.getSupportFragmentManager().findFragmentByTag("share_dialog");
        assertOnScreen(panel.getDialog().findViewById(R.id.share_cancel));

        // the Me tab's favourites list it among the collected menus
        HomeActivity start = StartAppTest.launchToHome();
        View me = StartAppTest.openTab(start, HomeActivity.TAB_ME, null);
        // The empty loop drains the activities Home has already started, so the next
        // getNextStartedActivity returns the favourites screen.
        while (shadowOf(start).getNextStartedActivity() != null) { }
        assertOnScreen(me.findViewById(R.id.pc_favorite_layout)).performClick();
        Activity store = Robolectric.buildActivity(MyAllStoreActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertOnScreen(store.findViewById(R.id.course_tab_mystore_tv)).performClick();
        // The selected tab's text and the unselected tab's text are each checked for readability
        // against their own backgrounds.
        OnScreen.assertReadable((TextView) store.findViewById(R.id.course_tab_mystore_tv)); // the chosen tab's green word reads on its picture
        OnScreen.assertReadable((TextView) store.findViewById(R.id.course_tab_mycreate_tv)); // and the unchosen tab's grey word on its own
        View collected = store.findViewById(R.id.course_create_store_viewPager);
        idleUntil(() -> texts(collected).contains("Evening lectures"));
        // Text alone is not enough here: the collected menu's title must also be shown on screen,
        // as CourseDtlTest.shown checks.
        CourseDtlTest.shown(store.getWindow().getDecorView(), "Evening lectures");
    }

    @Test
    public void courseMenuIsCreatedFromMeTab() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        HomeActivity home = StartAppTest.launchToHome();
        View me = StartAppTest.openTab(home, HomeActivity.TAB_ME, null);
        // This drains Home's started activities so that the next one read is the one the messages
        // tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // the tab's messages button shows its picture and opens the messages
        assertNotNull("the messages button's picture", assertOnScreen((ImageView) me.findViewById(R.id.header_top_message)).getDrawable());
        UserPath.tap(me.findViewById(R.id.header_top_message));
        assertEquals(MyMessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertOnScreen(me.findViewById(R.id.pc_favorite_layout)).performClick();
        Activity store = Robolectric.buildActivity(MyAllStoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // One idle of the looper lets the first-visit guide popup appear before it is read as the
        // latest popup window.
        shadowOf(Looper.getMainLooper()).idle(); // the first visit's guide points at the new-menu button
        View guide = assertOnScreen(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(texts(guide), texts(guide).contains("Create your own course menu here"));
        assertOnScreen(store.findViewById(R.id.tv_new_course_collect)).performClick();
        // The request intent is kept so the creator's result can be handed back with it later.
        Intent asked = shadowOf(store).getNextStartedActivity();
        CreateCourseMenuActivity create = Robolectric.buildActivity(CreateCourseMenuActivity.class, asked).setup().get();
        // the cover entry lists the server's covers, each cell showing its picture
        View cover = assertOnScreen(create.findViewById(R.id.create_cmenu_avatar_layout));
        Intent[] opened = new Intent[1];
        // Each round taps the cover entry again and reads what it started, and it stops once the
        // intent carries a non-empty cover list. So the picker is built with the server's covers
        // and not an empty list.
        idleUntil(() -> { // a tap once the screen holds the server's covers
            cover.performClick();
            opened[0] = shadowOf(create).getNextStartedActivity();
            return !opened[0].getParcelableArrayListExtra("key_cmenu_pic_list").isEmpty();
        });
        Activity covers = Robolectric.buildActivity(CreateCMenuPicActivity.class, opened[0]).setup().get();
        RecyclerView grid = covers.findViewById(R.id.create_cmenu_pic_rv);
        // The grid is expected to hold exactly two covers from the server.
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
        View picture = assertOnScreen(grid.getChildAt(1).findViewById(R.id.item_cmenu_pic_sdv));
        // Height times two must exceed width, so a 300-px-wide cell needs a height above 150 px.
        assertTrue("a cover as high as half its width: " + picture.getWidth() + "x" + picture.getHeight(), picture.getHeight() * 2 > picture.getWidth());
        ((EditText) assertOnScreen(create.findViewById(R.id.create_cmenu_title_aced))).setText("Weekend reading");
        ((EditText) assertOnScreen(create.findViewById(R.id.create_cmenu_desc_aced))).setText("Short talks for Saturday");
        assertOnScreen(create.findViewById(R.id.action_finish)).performClick();
        // Finishing the creator shows that the save went through; its result is read after this.
        idleUntil(create::isFinishing);
        // back on the favourites, the new menu is among the user's menus
        shadowOf(store).receiveResult(asked, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        idleUntil(() -> texts(store.getWindow().getDecorView()).contains("Weekend reading"));
        assertTrue(texts(store.getWindow().getDecorView()), texts(store.getWindow().getDecorView()).contains("Weekend reading"));
        View row = (View) assertOnScreen(UserPath.waitForText(store.getWindow().getDecorView(), "Weekend reading")).getParent();
        View menuCover = assertOnScreen(row.findViewById(R.id.course_collect_img)); // the menu's cover, as its row shows it
        // Height times four must exceed width, so a 320-px-wide cover needs a height above 80 px.
        assertTrue("a cover a quarter as high as it is wide: " + menuCover.getWidth() + "x" + menuCover.getHeight(), menuCover.getHeight() * 4 > menuCover.getWidth());
        // The server must have received the new menu's description at the content-list path.
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/courseList/contentList.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"description\":\"Short talks for Saturday\""));
        }
    }

    @Test
    public void createdCourseMenuComesBackWithItsKey() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        // The creator is built with no intent and only a title, which is the least a save needs
        // here.
        CreateCourseMenuActivity create = Robolectric.buildActivity(CreateCourseMenuActivity.class).setup().get();
        ((EditText) assertOnScreen(create.findViewById(R.id.create_cmenu_title_aced))).setText("Weekend reading");
        assertOnScreen(create.findViewById(R.id.action_finish)).performClick();
        idleUntil(create::isFinishing);
        // The result intent carries the saved menu under "key_course_menu_info", and its id must
        // be non-empty.
        ICreateCMenu saved = shadowOf(create).getResultIntent().getParcelableExtra("key_course_menu_info");
        assertFalse("the new menu comes back with the key the server gave it", TextUtils.isEmpty(saved.getCMenuId()));
    }
}
