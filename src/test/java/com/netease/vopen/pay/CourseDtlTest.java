package com.netease.vopen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Job 12: a paid course's detail loads from the server, shows it locked with a buy button, and buying opens the pay page. */
@RunWith(RobolectricTestRunner.class)
public class CourseDtlTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void lockedCourseShowsBuyAndBuyOpensPayPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CourseDtlActivity.gotoCourseDtlActivity(app, 3, "", null);
        Intent start = shadowOf(app).getNextStartedActivity();
        CourseDtlActivity dtl = Robolectric.buildActivity(CourseDtlActivity.class, start).setup().get();
        View decor = dtl.getWindow().getDecorView();
        View buy = dtl.findViewById(R.id.course_buy_btn);
        idleUntil(() -> buy.isShown() && texts(decor).contains("内容列表6"), 20000);
        System.out.println("COURSE DTL:" + texts(decor));
        assertTrue("the content tab counts the server's 6 items", texts(decor).contains("内容列表6"));
        assertTrue("buyOrNot 0: the buy button shows", buy.isShown());

        LoginUserInfo.setUserId("u1"); // a signed-in buyer
        buy.performClick();
        Intent pay = shadowOf(dtl).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra(NewPayActivity.DATA_CID));
    }
}
