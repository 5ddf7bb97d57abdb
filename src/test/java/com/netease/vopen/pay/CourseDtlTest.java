package com.netease.vopen.pay;

import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.texts;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.vopen.R;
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

/**
 * Job 12: on Home's paid sub-tab a user taps a course of the ranking, reads the course's content list on its page
 * (locked, with a buy button) and buying opens the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CourseDtlTest {

    @Test
    public void paidTabCourseShowsItsContentListAndBuyOpensPay() throws Exception {
        LoginUserInfo.setUserId("u1"); // a signed-in buyer
        HomeActivity home = home(HomeActivity.TAB_HOME);
        tap(waitForText(home.getWindow().getDecorView(), "Paid"));
        tap(waitForText(home.getWindow().getDecorView(), "Memory and learning"));
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDtlActivity.class.getName(), start.getComponent().getClassName());

        CourseDtlActivity dtl;
        // As on a phone, the page's first frame is drawn before the server's answer comes back.
        synchronized (StandInServer.start()) {
            dtl = Robolectric.buildActivity(CourseDtlActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View page = dtl.getWindow().getDecorView();
        tap(waitForText(page, "内容列表6"));
        waitForText(page, "Lecture 2");
        assertTrue(texts(page), texts(page).contains("Part 1"));

        View buy = dtl.findViewById(R.id.course_buy_btn);
        assertTrue("buyOrNot 0: the buy button shows", buy.isShown());
        tap(buy);
        NewPayActivity pay = opened(dtl);
        assertNotNull(pay);
        assertEquals("3", pay.getIntent().getStringExtra(NewPayActivity.DATA_CID));
    }
}
