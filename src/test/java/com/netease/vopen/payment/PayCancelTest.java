/*
 * Drives the pay page through an Alipay purchase against a local StandInServer and checks that
 * nothing is recorded as bought. The server is shared by the whole class and started once before
 * any test. get0 reads what that server has received by fetching a path from its base URL. The
 * test waits for the course info to load, taps the Alipay row and the pay button, polls until the
 * order appears, then idles further before checking the outcome.
 */
package com.netease.vopen.payment;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * On the pay page the user picks Alipay and confirms (both on screen); the order reaches the server, Alipay
 * (stand-in) answers "cancelled", and the course stays unbought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PayCancelTest {
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void alipayCancelLeavesCourseUnbought() throws Exception {
        LoginUserInfo.setUserId("u1");
        // A plain Activity serves only as the launching context, so the intent that
        // NewPayActivity.start fires can be read from its shadow.
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // as the JS bridge's payCourseBuy starts it: only the course id
        NewPayActivity.start(web, 100, "3", "h5", null, "", "", null);
        Intent start = shadowOf(web).getNextStartedActivity();
        NewPayActivity pay = Robolectric.buildActivity(NewPayActivity.class, start).setup().get();
        TextView name = pay.findViewById(R.id.pay_course_name);
        // The course name arrives only after the server answers; the assertion that follows turns
        // a timeout into a failure with a message.
        idleUntil(() -> "Memory and learning".contentEquals(name.getText()), 20000);
        assertTrue("price info from the server shows", "Memory and learning".contentEquals(name.getText()));

        UserPath.tap(OnScreen.assertOnScreen(pay.findViewById(R.id.pay_type_alipay_layout)));
        assertTrue("Alipay's row holds its name", UserPath.texts(pay.findViewById(R.id.pay_type_alipay_layout)).contains("Alipay"));
        UserPath.tap(OnScreen.assertOnScreen(pay.findViewById(R.id.tv_pay)));
        // The poll keys on productId only; the payPlatform value is checked once the order has
        // been seen.
        idleUntil(() -> get0("/open/trade/mob/pay/recharge.do").contains("\"productId\":\"3\""), 20000);
        String orders = get0("/open/trade/mob/pay/recharge.do");
        assertTrue("the Alipay order reached the server: " + orders,
                orders.contains("\"productId\":\"3\"") && orders.contains("\"payPlatform\":\"3\""));
        // A condition that never holds makes this a plain 2.5-second wait, giving the payment
        // result time to arrive before the page's state is checked.
        idleUntil(() -> false, 2500);

        assertFalse("the pay page stays open for another try", pay.isFinishing());
        // String.valueOf turns a missing toast into "null", so this check also passes when no
        // toast was shown.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("购买成功"));
        assertNull("no purchase recorded", AppCache.getPayCourseBuyRecord(LoginUserInfo.getUid()));
    }

    static String get0(String path) {
        try (InputStream in = new URL(StandInServer.start().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // An empty string never contains the searched text, so a failed fetch just lets the
            // polling loops try again.
            return "";
        }
    }
}
