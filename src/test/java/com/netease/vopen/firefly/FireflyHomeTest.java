package com.netease.vopen.firefly;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.activity.SignedSuActivity;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.firefly.calendar.PastUnsignedDecorator;
import com.netease.vopen.firefly.ui.SignActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.DayView;
import com.netease.vopen.widget.calendar.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

/** A page's lightPage link, sign-in and joining lead to the Firefly home, where tapping the firefly collects a fire. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FireflyHomeTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tip's words as wide as a device draws them
    public void lightPageLinkJoinsAndCollectsAFire() throws Exception {
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        ActionBean card = new ActionBean(); // an article card on Home
        card.setType(4);
        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", "A9");
        param.put("url", ApiEndpoints.articleHtmlUrl + "A9");
        card.setParam(param);
        VActionManager.dispatchAction(home, card);
        Activity article = UserPath.opened(home);
        WebView page = article.findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "neteasevopen://lightPage");
        Activity join = UserPath.opened(UserPath.opened(article));

        // joining asks a new user to sign in first, then joins and opens the home with the server's counts
        UserPath.tap(assertOnScreen(join.findViewById(R.id.join_firefly)));
        assertEquals(LoginActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        LoginUserInfo.setUserId("u1");
        UserPath.tap(assertOnScreen(join.findViewById(R.id.join_firefly)));
        UserPath.idleUntil(join::isFinishing, 10000);
        Activity fire = UserPath.opened(join);
        View root = fire.getWindow().getDecorView();
        UserPath.waitForText(root, "0 of 500 fire collected");
        assertOnScreen(UserPath.waitForText(root, "3 taking part, you rank No. 3"));
        UserPath.idleUntil(() -> ((GridView) fire.findViewById(R.id.company_gv)).getChildCount() == 2, 10000);
        assertOnScreen(((GridView) fire.findViewById(R.id.company_gv)).getChildAt(1));

        // the first open's guide shows its words on the screen beside the firefly; a tap on the dim takes it away
        View guide = assertOnScreen(UserPath.waitForText(root, "tap it to collect"));
        UserPath.tap(guide);
        assertFalse(guide.isShown());

        // tapping the firefly collects the first fire (10): the count rises, and the server's rank holds it
        View firefly = assertOnScreen(fire.findViewById(R.id.big_firefly_view));
        com.netease.vopen.OnScreen.assertApart(fire.findViewById(R.id.collect_tip_view), firefly); // the collect tip clear of the firefly
        assertTrue("a finger's size: " + firefly.getHeight(), firefly.getHeight() >= 48 * fire.getResources().getDisplayMetrics().density);
        UserPath.tap(firefly);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertOnScreen(UserPath.waitForText(root, "10 of 500 fire collected"));
        // the first collect's two guides, the firefly's and then the silk bag's, each on the screen and tapped away
        guide = assertOnScreen(UserPath.waitForText(root, "Collected!"));
        UserPath.tap(guide);
        assertFalse(guide.isShown());
        guide = assertOnScreen(UserPath.waitForText(root, "silk bag below"));
        UserPath.tap(guide);
        assertFalse(guide.isShown());
        UserPath.tap(UserPath.waitForText(root, "you rank No."));
        Activity rank = UserPath.opened(fire);
        assertOnScreen(UserPath.waitForText(rank.getWindow().getDecorView(), "10 fire"));
    }

    @Test
    public void signCalendarGraysLastYearsUnsignedDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PastUnsignedDecorator decorator = new PastUnsignedDecorator(activity);
        decorator.setCurrentMonth(Calendar.DECEMBER); // the sign calendar turned back to last December
        CalendarDay lastDecember31 = new CalendarDay(CalendarDay.today().getYear() - 1, Calendar.DECEMBER, 31);
        assertTrue("a past day without sign-in is grayed", decorator.shouldDecorate(lastDecember31));
    }

    /** On the sign calendar, a tap on today signs in and opens the success page, even when the month's signs didn't load. */
    @Test
    public void todaySignsInWhenTheMonthFailedToLoad() throws Exception {
        JsonObject data = StandInServer.loadData(); // a server that fails the month's signs
        data.getAsJsonObject("raw").add("/mob/monthSign.do", JsonParser.parseString("{\"code\": 500, \"message\": \"busy\"}"));
        StandInServer server = new StandInServer(data);
        server.listen();
        NetworkManager.setServer(server.baseUrl());
        try {
            LoginUserInfo.setUserId("u1");
            SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
            UserPath.idleUntil(() -> false, 1000);
            UserPath.tap(today(sign.findViewById(R.id.calendarView)));
            // the sign-in is answered and its success page opens 1.5 s later
            UserPath.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(sign).peekNextStartedActivity() != null;
            }, 10000);
            assertEquals(SignedSuActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        } finally {
            NetworkManager.setServer(null);
            server.stop();
        }
    }

    private static View today(View v) {
        if (v instanceof MonthView && ((MonthView) v).getMonth().getMonth() != CalendarDay.today().getMonth()) return null;
        if (v instanceof DayView && CalendarDay.today().equals(((DayView) v).getDate())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View day = today(((ViewGroup) v).getChildAt(i));
            if (day != null) return day;
        }
        return null;
    }
}
