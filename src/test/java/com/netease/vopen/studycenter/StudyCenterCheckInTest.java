package com.netease.vopen.studycenter;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.studycenter.DirectionGuideTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TabHost;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.ui.activity.PlanShareActivity;
import com.netease.vopen.feature.studycenter.ui.SCCalendarActivity;
import com.netease.vopen.feature.studycenter.ui.SCCertificateActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.function.Function;

/**
 * On the Study tab's calendar, a missed past day is signed (补卡) on the server and shows as signed; the tab's
 * "my medals" and certificates entries open their pages; on the calendar page a user sets another plan as the current one
 * and the server keeps it, and the Study tab then shows it as the current one; a certificate opens its card, which its close closes. Each is on screen before it is tapped.
 * Today's lesson row (the tab's and the calendar's day sheet), the sheet's strip, an empty day and a certificate card
 * show each word and picture in its own place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StudyCenterCheckInTest {

    /** Today holds a lesson of a plan, on the tab's calendar and on the calendar page, and its target is reached. */
    @BeforeClass
    public static void todaysLesson() throws Exception {
        // Every edit below goes into this in-memory tree and only takes effect once the tree is
        // written to the file at the end.
        JsonObject data = StandInServer.loadData();
        JsonObject answers = data.getAsJsonObject("answers");
        // The same lesson JSON fills today's first calendar entry and today's progress entry, so
        // the tab and the calendar sheet show the same lesson row.
        String lesson = "{\"title\": \"Intro to Psychology\", \"subTitle\": \"Lesson 3: How memory works\", \"contentType\": 1}";
        // Only the entry whose isCurrentDay is 1 is changed. set(0, ...) needs that entry's
        // contents to be non-empty, or it throws IndexOutOfBoundsException.
        for (JsonElement day : answers.getAsJsonObject("/open/mob/target/calendar/v2/info.do").getAsJsonArray("dateList"))
            if (day.getAsJsonObject().get("isCurrentDay").getAsInt() == 1)
                day.getAsJsonObject().getAsJsonArray("contents").set(0, JsonParser.parseString(lesson));
        // A second pass appends the live lesson, so today holds the plan lesson first and the live
        // one second.
        for (JsonElement day : answers.getAsJsonObject("/open/mob/target/calendar/v2/info.do").getAsJsonArray("dateList"))
            if (day.getAsJsonObject().get("isCurrentDay").getAsInt() == 1) // and a live lesson of the plan, on now
                day.getAsJsonObject().getAsJsonArray("contents").add(JsonParser.parseString(
                        "{\"title\": \"Intro to Psychology\", \"subTitle\": \"Live: memory questions\", \"contentType\": 250, \"liveStatus\": 1}"));
        // A future day with empty contents is appended at the end of the strip. The first test
        // reads its weekday word at adapter position 3.
        answers.getAsJsonObject("/open/mob/target/calendar/v2/info.do").getAsJsonArray("dateList").add(JsonParser.parseString(
                "{\"viewType\": 1, \"year\": 2027, \"month\": 2, \"day\": 1, \"dateNum\": 20270201, \"isCurrentDay\": 2, \"contents\": []}"));
        Calendar now = Calendar.getInstance();
        // Builds today as a yyyymmdd integer. Calendar.MONTH counts from zero, hence the +1, so
        // day 9 of the fourth month of year Y gives Y*10000 + 400 + 9.
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        // Study duration equals target duration, so this entry shows today's target as reached,
        // with its check on the sheet's date.
        answers.getAsJsonObject("/open/mob/target/calendar/processInfo.do").getAsJsonArray("dateList").add(JsonParser.parseString(
                "{\"dateNum\": " + today + ", \"isCurrentDay\": 1, \"targetDuration\": 1800, \"studyDuration\": 1800, \"contents\": [" + lesson + "]}"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // No server is started here. Each test starts the server itself or relies on the one
        // already running.
        System.setProperty("vopen.server.data", file.getPath());
    }

    /** Each view shows whole on screen, none over another. */
    static void apart(View... views) {
        // Rects are collected in order and each new one is checked against every earlier one, so
        // four views give six pair checks. Rect.intersects compares strictly, so views that only
        // share an edge pass.
        Rect[] at = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            // assertOnScreen fails first for a view that is not shown. at[i] is filled before the
            // inner loop reads it.
            assertOnScreen(views[i]).getGlobalVisibleRect(at[i] = new Rect());
            for (int j = 0; j < i; j++)
                assertFalse(UserPath.texts(views[i]) + " " + at[i] + " over " + UserPath.texts(views[j]) + " " + at[j], Rect.intersects(at[i], at[j]));
        }
    }

    /** The lesson's row: its name, the plan's label and name, and its arrow. */
    static void lessonRowApart(View root) throws InterruptedException {
        // The row is taken as the direct parent of the lesson's subtitle text, so the layout must
        // keep that text directly inside the row.
        View row = (View) UserPath.waitForText(root, "Lesson 3: How memory works").getParent();
        apart(row.findViewById(R.id.sc_calendar_plan_item_title_tv), UserPath.waitForText(row, "\u6240\u5c5e\u8ba1\u5212"),
                UserPath.waitForText(row, "Intro to Psychology"), row.findViewById(R.id.sc_calendar_plan_item_arrow_iv));
    }

    @Test
    public void missedDayIsSignedOnTheServerAndShownSigned() throws Exception {
        // The server handle is kept because its baseUrl is used later to read back what the server
        // stored.
        StandInServer server = StandInServer.start();
        // The same id ends the medals URL checked further down.
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_STUDY_CENTER);

        RecyclerView[] days = new RecyclerView[1];
        // Both the strip and its first holder must exist, since the strip fills only after the
        // calendar answer arrives.
        idleUntil(() -> (days[0] = home.findViewById(R.id.study_center_header_calendar_recycler)) != null
                && days[0].findViewHolderForAdapterPosition(0) != null);
        // the day strip: a missed day shows its word, a day whose target was reached its check, the picked day its mark
        TextView missedWord = assertOnScreen(days[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.study_center_header_calendar_item_sign_tv));
        assertFalse("the missed day's word", missedWord.getText().toString().isEmpty());
        View reached = days[0].findViewHolderForAdapterPosition(1).itemView;
        assertNotNull("the day's check", ((ImageView) assertOnScreen(reached.findViewById(R.id.study_center_header_calendar_item_iv))).getDrawable());
        TextView monday = assertOnScreen(days[0].findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.study_center_header_calendar_item_week_tv));
        assertEquals("1 Feb 2027 is a Monday", "\u4e00", monday.getText().toString());
        tap(assertOnScreen(UserPath.waitForText(days[0], "\u4eca"))); // today, with its lesson under the calendar
        View pickedDay = days[0].findViewHolderForAdapterPosition(2).itemView;
        assertNotNull("the picked day is marked", pickedDay.getBackground());
        // Comparing the constant states of the current drawables tells the picked day's background
        // apart from an unpicked day's, even though both have one.
        assertNotSame("the picked day is marked", pickedDay.getBackground().getCurrent().getConstantState(),
                days[0].findViewHolderForAdapterPosition(1).itemView.getBackground().getCurrent().getConstantState());
        lessonRowApart(home.findViewById(R.id.study_center_header_calendar_plan_ll));
        // the live lesson's row: its mark shows an animation, and the plan's name lines up under the lesson's
        View live = (View) UserPath.waitForText(home.findViewById(R.id.study_center_header_calendar_plan_ll), "Live: memory questions").getParent();
        LottieAnimationView mark = assertOnScreen(live.findViewById(R.id.sc_calendar_plan_item_live_lottie));
        // The Lottie composition loads asynchronously, so the test waits for it before asserting.
        idleUntil(() -> mark.getComposition() != null);
        assertNotNull("the live mark's animation", mark.getComposition());
        int[] titleAt = new int[2], planAt = new int[2];
        live.findViewById(R.id.sc_calendar_plan_item_title_tv).getLocationOnScreen(titleAt);
        assertOnScreen(live.findViewById(R.id.sc_calendar_plan_item_subtitle_tv)).getLocationOnScreen(planAt);
        // Equal x positions mean the two texts start at the same left edge.
        assertEquals("the plan's name under the lesson's", titleAt[0], planAt[0]);
        // Tapping the missed day switches the panel under the strip to that day, whose sign button
        // then offers the make-up sign.
        tap(assertOnScreen(days[0].findViewHolderForAdapterPosition(0).itemView));
        TextView sign = assertOnScreen(home.findViewById(R.id.study_center_header_calendar_time_sign_tv));
        assertEquals("去补卡", sign.getText().toString());

        tap(sign);
        // The sign goes through a confirmation dialog, and only its confirm button goes on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the sign confirmation shows", confirm);
        tap(assertOnScreen(confirm.findViewById(R.id.tv_confirm)));
        // The label changes only after the server replies, so the test polls for it. isSelected is
        // the view's signed state.
        idleUntil(() -> "已补卡".contentEquals(sign.getText()));
        assertEquals("已补卡", sign.getText().toString());
        assertTrue(sign.isSelected());
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/target/calendar/resign.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"dateNum\":\"20261213\""));
        }

        View medals = assertOnScreen(home.findViewById(R.id.study_center_header_calendar_medal_root));
        assertTrue(UserPath.texts(medals), UserPath.texts(medals).contains("我的勋章(1)"));
        tap(medals);
        // The next started activity is read from the application's shadow, not from home's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("PARAM_URL"), page.getStringExtra("PARAM_URL").endsWith("/mobile/free/gb/medals?isFull=true&userId=u1"));

        tap(assertOnScreen(home.findViewById(R.id.fg_study_center_schedule_ll)));
        SCCalendarActivity calendar = UserPath.opened(home);
        View calendarPage = calendar.getWindow().getDecorView();
        RecyclerView month = calendar.findViewById(R.id.activity_sc_calendar_recycler);
        // Waits until the plan names have loaded and the month grid has more than seven children
        // laid out.
        idleUntil(() -> UserPath.texts(calendarPage).contains("English listening") && month.getChildCount() > 7);
        // the month's rows are one height, a range's band behind its day numbers; the chapters' colour keys beside their names
        for (int i = 0; i < month.getChildCount(); i++) {
            View cell = month.getChildAt(i), band = cell.findViewById(R.id.calendar_item_range_bg);
            // Children with no day number are skipped. Every day cell must be exactly 48 dp tall
            // (96 px at density 2.0), and a shown band must sit strictly inside its cell
            // vertically.
            if (cell.findViewById(R.id.calendar_item_day_tv) == null) continue;
            assertEquals("a day's height", Math.round(48 * cell.getResources().getDisplayMetrics().density), cell.getHeight());
            if (band.isShown()) assertTrue("the band behind the day", band.getTop() > 0 && band.getBottom() < cell.getHeight());
        }
        TextView chapter = UserPath.waitForText(calendar.findViewById(R.id.activity_sc_calendar_chapter_recyler), "English");
        View key = ((View) chapter.getParent()).findViewById(R.id.calendar_chapter_item_iv);
        apart(key, chapter);
        // The key must be square, and its vertical span must overlap the chapter name's.
        assertTrue("a square key beside the name: " + key.getWidth() + "x" + key.getHeight() + " at " + key.getTop(),
                key.getWidth() == key.getHeight() && key.getTop() < chapter.getBottom() && key.getBottom() > chapter.getTop());
        tap(assertOnScreen(UserPath.waitForText(month, "\u4eca"))); // today
        Dialog day = ShadowDialog.getLatestDialog();
        assertOnScreen(day.findViewById(R.id.dialog_sc_calendar_recycler)); // its strip of dates
        lessonRowApart(day.findViewById(R.id.dialog_sc_calendar_ll));
        // Equal width and height is what makes the picked date's mark a circle.
        TextView picked = assertOnScreen(UserPath.waitForText(day.findViewById(R.id.dialog_sc_calendar_recycler), "\u4eca"));
        assertEquals("the picked date is a circle", picked.getWidth(), picked.getHeight());
        View date = (View) picked.getParent(); // the target reached: the date's check
        assertOnScreen(date.findViewById(R.id.dialog_calendar_item_iv));
        RecyclerView strip = (RecyclerView) date.getParent();
        // The strip's next child is the following date, which has nothing planned, so the sheet's
        // empty view must show the no-task string.
        tap(assertOnScreen(strip.getChildAt(strip.indexOfChild(date) + 1))); // tomorrow: nothing planned
        assertOnScreen(UserPath.waitForText(day.findViewById(R.id.dialog_sc_calendar_null_ll), day.getContext().getString(R.string.sc_calendar_day_no_task)));
        day.dismiss();
        assertOnScreen(UserPath.waitForText(calendarPage, "Intro to Psychology"));
        tap(assertOnScreen(UserPath.waitForText(calendarPage, "English listening")));
        tap(assertOnScreen(calendar.findViewById(R.id.activity_sc_calendar_schedule_ll)));
        // Picking the other plan, then the schedule button, then the dialog's confirm makes it the
        // current plan.
        tap(assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)));
        RecyclerView plans = calendar.findViewById(R.id.activity_sc_calendar_plan_recyler);
        // The wait ends only when the marker has moved: row 1 gains it and row 0 loses it.
        idleUntil(() -> UserPath.texts(plans.getChildAt(1)).contains("Current plan")
                && !UserPath.texts(plans.getChildAt(0)).contains("Current plan"));
        // The row's texts, joined as UserPath.texts joins them, must hold the name, the progress
        // and the marker in that order.
        assertTrue(UserPath.texts(plans), UserPath.texts(plans.getChildAt(1)).contains("English listening|已完成50%|Current plan"));
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/target/calendar/processInfo.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The check is a plain substring, so the stored plan must list these fields in exactly
            // this order and spelling.
            assertTrue(saved, saved.contains("\"planKey\":\"K7\",\"planType\":3,\"targetId\":11,\"processRate\":0.5,\"finishStatusShow\":1,\"calendarProcess\":1"));
        }
        View calendarBack = calendar.findViewById(R.id.activity_sc_calendar_back_iv); // the bar's back arrow beside its title
        OnScreen.assertApart(calendarBack, calendar.findViewById(R.id.activity_sc_calendar_title_tv));
        tap(calendarBack);
        assertTrue("back closes the calendar", calendar.isFinishing()); // back on the Study tab (another tab and back), its plans show the one set as current
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(HomeActivity.TAB_HOME);
        // The round trip through another tab is how the test has the Study tab show its plans
        // again.
        tabs.setCurrentTabByTag(HomeActivity.TAB_STUDY_CENTER);
        RecyclerView tabPlans = home.findViewById(R.id.fragment_sc_plan_recyler);
        // Returns the texts of the first laid-out child that contains name, or an empty string if
        // none does. Only children currently laid out count, hence the scrolling.
        Function<String, String> row = name -> {
            for (int i = 0; i < tabPlans.getChildCount(); i++)
                if (UserPath.texts(tabPlans.getChildAt(i)).contains(name)) return UserPath.texts(tabPlans.getChildAt(i));
            return "";
        };
        idleUntil(() -> {
            // The scroll sits inside the poll, so it repeats as rows arrive and the adapter's
            // count grows.
            tabPlans.scrollToPosition(tabPlans.getAdapter().getItemCount() - 1); // the user scrolls down to the plan
            return row.apply("English listening").contains("Current plan");
        });
        assertTrue(row.apply("English listening"), row.apply("English listening").contains("Current plan"));
        tabPlans.scrollToPosition(0);
        idleUntil(() -> !row.apply("Intro to Psychology").isEmpty());
        // Back at the top, the first plan must no longer carry the marker.
        assertFalse(row.apply("Intro to Psychology"), row.apply("Intro to Psychology").contains("Current plan"));

        tap(assertOnScreen(home.findViewById(R.id.study_center_header_cert_ll)));
        SCCertificateActivity certs = UserPath.opened(home);
        assertEquals("My certificates", assertOnScreen((TextView) certs.findViewById(R.id.title_tv)).getText().toString());
        // These counts come from myCert.do's answer.
        assertOnScreen(UserPath.waitForText(certs.getWindow().getDecorView(), "0 earned, 1 to go")); // myCert.do's counts
        assertOnScreen(UserPath.waitForText(certs.getWindow().getDecorView(), "More certificates")); // the title after the user's one
        TextView cert = UserPath.waitForText(certs.getWindow().getDecorView(), "English listening certificate");
        View certCard = cert;
        while (!(certCard.getParent() instanceof RecyclerView)) certCard = (View) certCard.getParent();
        apart(cert, UserPath.waitForText(certCard, "Finish every lesson of the plan"), certCard.findViewById(R.id.cert_icon_sdv),
                UserPath.waitForText(certCard, "25%"), UserPath.waitForText(certCard, "Finish the plan English listening"));
        tap(assertOnScreen(cert));
        Dialog card = ShadowDialog.getLatestDialog();
        assertOnScreen(UserPath.waitForText(card.getWindow().getDecorView(), "Finish the plan English listening to get this certificate"));
        assertOnScreen(UserPath.waitForText(card.getWindow().getDecorView(), "25%"));
        assertNotNull("the saved card's code picture", ((ImageView) card.findViewById(R.id.my_poster_share_code_iv)).getDrawable());
        tap(assertOnScreen(card.findViewById(R.id.close_iv)));
        // Closing dismisses the dialog, so it stops showing.
        assertFalse("the card's close closes it", card.isShowing());
        OnScreen.assertApart(certs.findViewById(R.id.title_tv), certs.findViewById(R.id.back_iv));
        tap(certs.findViewById(R.id.back_iv));
        assertTrue("back closes the certificates", certs.isFinishing());

        // the tab's current plan row: its word, and its cover as a thumbnail
        ((AppBarLayout) home.findViewById(R.id.study_center_header_appbar)).setExpanded(false, false);
        tabPlans.scrollToPosition(tabPlans.getAdapter().getItemCount() - 1); // the current plan's row, set above
        TextView current = assertOnScreen(UserPath.waitForText(home.findViewById(R.id.study_center_header_viewpager), "Current plan"));
        // The label sits two levels below its row, so two getParent calls reach the row.
        View planRow = (View) current.getParent().getParent();
        View cover = assertOnScreen(planRow.findViewById(R.id.sc_plan_item_iv));
        // Example: on a 720 px wide row, the cover must be under 360 px to count as a thumbnail.
        assertTrue("a thumbnail: " + cover.getWidth() + " px of " + planRow.getWidth(), cover.getWidth() < planRow.getWidth() / 2);
    }

    /** The calendar card on arrival shows today, its time, lesson and share, as a tap on it does; today's target reached, the share's poster shows today's and the total minutes and days, then the share panel opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps as a device makes them, which the image pipeline's decoder reuses
    public void calendarShareOpensThePoster() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_STUDY_CENTER);
        RecyclerView[] days = new RecyclerView[1];
        // Position 2 is today, whose target the setup marked as reached.
        idleUntil(() -> (days[0] = home.findViewById(R.id.study_center_header_calendar_recycler)) != null
                && days[0].findViewHolderForAdapterPosition(2) != null);
        assertEquals("今日学习时长", ((TextView) home.findViewById(R.id.study_center_header_calendar_time_title_tv)).getText().toString());
        lessonRowApart(home.findViewById(R.id.study_center_header_calendar_plan_ll));
        tap(assertOnScreen(home.findViewById(R.id.study_center_header_calendar_time_share_tv)));
        PlanShareActivity page = UserPath.opened(home);
        page.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // shown as a phone shows it (Robolectric's stays hidden)
        assertOnScreen(page.findViewById(R.id.my_share_layout));
        // substring(1) drops the first character of the joined texts, so the comparison starts at
        // the first value.
        assertEquals("今日学习时长|30|分钟|累计天数|2|天|累计学习时长|50|分钟", UserPath.texts(page.findViewById(R.id.my_poster_study_data)).substring(1));
        assertOnScreen(page.findViewById(R.id.my_poster_data03_content_tv));
        // The share panel is added after the poster is built, so the test waits for its fragment
        // tag.
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        assertNotNull("the share panel opens", page.getSupportFragmentManager().findFragmentByTag("share_dialog"));
    }

    /** An earned certificate's card saves the certificate once the user grants the storage asked for on its save. */
    @Test
    public void earnedCertificateIsSavedOnceStorageIsGranted() throws Exception {
        JsonObject data = StandInServer.loadData();
        // Only the first certificate is marked earned, and only in this test's own data file.
        data.getAsJsonObject("answers").getAsJsonObject("/open/mob/target/myCert.do").getAsJsonArray("certList")
                .get(0).getAsJsonObject().addProperty("certStatus", 1);
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The previous path is kept so the finally block can put it back. It is non-null because
        // the class setup set it.
        String before = System.getProperty("vopen.server.data");
        // The server is started and stopped before the property changes, and again in finally
        // before the old path returns.
        StandInServer.start().stop();
        System.setProperty("vopen.server.data", file.getPath());
        try {
            LoginUserInfo.setUserId("u1");
            HomeActivity home = home(HomeActivity.TAB_STUDY_CENTER);
            tap(assertOnScreen(home.findViewById(R.id.study_center_header_cert_ll)));
            SCCertificateActivity certs = UserPath.opened(home);
            tap(assertOnScreen(UserPath.waitForText(certs.getWindow().getDecorView(), "English listening certificate")));
            Dialog card = ShadowDialog.getLatestDialog();
            tap(assertOnScreen(card.findViewById(R.id.save_cert_btn)));
            // The save asks for storage through the certificates activity, so its shadow holds the
            // request.
            ShadowActivity.PermissionsRequest asked = shadowOf(certs).getLastRequestedPermission();
            assertNotNull("the save asks for storage", asked);
            shadowOf(certs.getApplication()).grantPermissions(asked.requestedPermissions);
            // new int[n] is all zeros, and zero equals PackageManager.PERMISSION_GRANTED, so every
            // requested permission is reported as granted.
            certs.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            // The save finishes off the main looper, so the test polls for the toast before
            // asserting its text.
            idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("the certificate is saved", "保存成功", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start().stop();
            // Restoring the path lets the class's other tests keep the data written by the class
            // setup.
            System.setProperty("vopen.server.data", before);
        }
    }
}
