package com.netease.vopen.pay;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 12: on Home's paid sub-tab a user taps a course of the ranking, reads the course's content list on its page
 * (locked, with a buy button) and its reviews under their header, and buying opens the pay page; the preview player's full-screen button turns the page.
 * What the user taps and reads is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CourseDtlTest {

    /** The text once it is on screen, the frames that carry a pager's scroll drawn meanwhile. */
    public static View shown(View root, String text) {
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        View shown = null;
        for (int i = 0; i < 300; i++) {
            shown = StartAppTest.onScreen(root, text);
            if (shown != null) shown.getLocationOnScreen(at);
            if (shown != null && at[0] >= 0 && at[0] + shown.getWidth() <= root.getWidth()) break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(screen);
        }
        assertNotNull("\"" + text + "\" on screen: " + StartAppTest.show(root), shown);
        return assertOnScreen(shown);
    }

    /** Home's "Paid" sub-tab tapped, then the course its page shows. */
    public static void tapPaidCourse(HomeActivity home) throws Exception {
        View root = home.getWindow().getDecorView();
        tap(assertOnScreen(waitForText(root, "Paid")));
        tap(shown(root, "Memory and learning"));
    }

    @Test
    public void paidTabCourseShowsItsContentListAndBuyOpensPay() throws Exception {
        LoginUserInfo.setUserId("u1"); // a signed-in buyer
        HomeActivity home = home(HomeActivity.TAB_HOME);
        tapPaidCourse(home);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDtlActivity.class.getName(), start.getComponent().getClassName());

        CourseDtlActivity dtl;
        // As on a phone, the page's first frame is drawn before the server's answer comes back.
        synchronized (StandInServer.start()) {
            dtl = Robolectric.buildActivity(CourseDtlActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View page = dtl.getWindow().getDecorView();
        // the preview player at the top: its controller's play and seek show, and full screen turns the page
        UserPath.idleUntil(() -> dtl.findViewById(R.id.mediacontroller_play_pause) != null, 20000);
        assertOnScreen(dtl.findViewById(R.id.mediacontroller_play_pause));
        assertOnScreen(dtl.findViewById(R.id.mediacontroller_seekbar));
        tap(assertOnScreen(dtl.findViewById(R.id.video_player_scale)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, dtl.getRequestedOrientation());
        tap(assertOnScreen(waitForText(page, "内容列表6")));
        shown(page, "Lecture 2"); // the list's rows show, each of its size
        shown(page, "Part 1");
        // the reviews tab the course asks for: its header's stars, write a review and sort over the list
        View reviews = waitForText(page, "课程评价1"); // drawn at 0.875 scale while another tab is selected
        int[] at = new int[2];
        reviews.getLocationOnScreen(at);
        assertTrue("the reviews tab within the screen", reviews.isShown() && at[0] >= 0 && at[0] + reviews.getWidth() * reviews.getScaleX() <= page.getWidth());
        tap(reviews);
        shown(page, "撰写评价");
        assertOnScreen(dtl.findViewById(R.id.rate_star_view));
        shown(page, dtl.getString(R.string.filter_sort_new));
        shown(page, dtl.getString(R.string.cb_rply_sort_hot));
        shown(page, "Clear lectures with good examples");

        View buy = dtl.findViewById(R.id.course_buy_btn);
        assertTrue("buyOrNot 0: the buy button shows", buy.isShown());
        tap(assertOnScreen(buy));
        NewPayActivity pay = opened(dtl);
        assertNotNull(pay);
        assertEquals("3", pay.getIntent().getStringExtra(NewPayActivity.DATA_CID));
    }
}
