package com.netease.vopen.studycenter;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.studycenter.DirectionGuideTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.studycenter.ui.SCCalendarActivity;
import com.netease.vopen.feature.studycenter.ui.SCCertificateActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Job 15: on the Study tab's calendar, a missed past day is signed (补卡) on the server and shows as signed; the tab's
 * "my medals" and certificates entries open their pages; on the calendar page a user sets another plan as the current one
 * and the server keeps it; a certificate opens its card, which its close closes. Each is on screen before it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StudyCenterCheckInTest {

    @Test
    public void missedDayIsSignedOnTheServerAndShownSigned() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_STUDY_CENTER);

        RecyclerView[] days = new RecyclerView[1];
        idleUntil(() -> (days[0] = home.findViewById(R.id.study_center_header_calendar_recycler)) != null
                && days[0].findViewHolderForAdapterPosition(0) != null);
        tap(assertOnScreen(days[0].findViewHolderForAdapterPosition(0).itemView));
        TextView sign = assertOnScreen(home.findViewById(R.id.study_center_header_calendar_time_sign_tv));
        assertEquals("去补卡", sign.getText().toString());

        tap(sign);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the sign confirmation shows", confirm);
        tap(assertOnScreen(confirm.findViewById(R.id.tv_confirm)));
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
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("PARAM_URL"), page.getStringExtra("PARAM_URL").endsWith("/mobile/free/gb/medals?isFull=true&userId=u1"));

        tap(assertOnScreen(home.findViewById(R.id.fg_study_center_schedule_ll)));
        SCCalendarActivity calendar = UserPath.opened(home);
        View calendarPage = calendar.getWindow().getDecorView();
        RecyclerView month = calendar.findViewById(R.id.activity_sc_calendar_recycler);
        idleUntil(() -> UserPath.texts(calendarPage).contains("English listening") && month.getChildCount() > 7);
        tap(assertOnScreen(month.getChildAt(month.getChildCount() / 2))); // a day of the month
        Dialog day = ShadowDialog.getLatestDialog();
        assertOnScreen(day.findViewById(R.id.dialog_sc_calendar_recycler)); // its strip of dates
        day.dismiss();
        assertOnScreen(UserPath.waitForText(calendarPage, "Intro to Psychology"));
        tap(assertOnScreen(UserPath.waitForText(calendarPage, "English listening")));
        tap(assertOnScreen(calendar.findViewById(R.id.activity_sc_calendar_schedule_ll)));
        tap(assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)));
        RecyclerView plans = calendar.findViewById(R.id.activity_sc_calendar_plan_recyler);
        idleUntil(() -> UserPath.texts(plans.getChildAt(1)).contains("Current plan")
                && !UserPath.texts(plans.getChildAt(0)).contains("Current plan"));
        assertTrue(UserPath.texts(plans), UserPath.texts(plans.getChildAt(1)).contains("English listening|已完成50%|Current plan"));
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/target/calendar/processInfo.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"planKey\":\"K7\",\"planType\":3,\"targetId\":11,\"processRate\":0.5,\"finishStatusShow\":1,\"calendarProcess\":1"));
        }

        tap(assertOnScreen(home.findViewById(R.id.study_center_header_cert_ll)));
        SCCertificateActivity certs = UserPath.opened(home);
        assertEquals("My certificates", assertOnScreen((TextView) certs.findViewById(R.id.title_tv)).getText().toString());
        assertOnScreen(UserPath.waitForText(certs.getWindow().getDecorView(), "0 earned, 1 to go")); // myCert.do's counts
        tap(assertOnScreen(UserPath.waitForText(certs.getWindow().getDecorView(), "English listening certificate")));
        Dialog card = ShadowDialog.getLatestDialog();
        assertOnScreen(UserPath.waitForText(card.getWindow().getDecorView(), "Finish the plan English listening to get this certificate"));
        assertOnScreen(UserPath.waitForText(card.getWindow().getDecorView(), "25%"));
        tap(assertOnScreen(card.findViewById(R.id.close_iv)));
        assertFalse("the card's close closes it", card.isShowing());
        tap(assertOnScreen(certs.findViewById(R.id.back_iv)));
        assertTrue("back closes the certificates", certs.isFinishing());
    }
}
