package com.netease.vopen.mycenter;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.CheckSmsCodeActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.beans.PurchasedComboCourseBean;
import com.netease.vopen.feature.pay.coupon.MyCouponActivity;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.mycenter.refresh.api.RefreshLayout;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.payment.MyWalletActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The Me tab's entries for study coins (the coin page, not its JSON API) and coupons (my coupons lists the
 * server's coupon; a purchased course's row offers its materials and opens the course page, a course set lists its
 * courses; the wallet recharges the amount picked). Signed
 * out, an entry signs the user in first. Each entry and button is on screen before it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MeEntriesTest {

    @Test
    public void studyCoinEntryOpensTheCoinPage() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_ME);
        idleUntil(() -> home.findViewById(R.id.tv_study_coin_entry).isShown(), 10000); // once the server's config turns the coin shop on
        tap(assertOnScreen(inView(home.findViewById(R.id.tv_study_coin_entry))));
        Intent page = shadowOf(home).getNextStartedActivity();
        if (page == null) page = shadowOf(home.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        Bundle extras = page.getExtras();
        assertTrue(String.valueOf(extras), String.valueOf(extras).contains("/mobile/studycoindetail"));
    }

    /** The entry scrolled into view, as a user's swipe brings it. */
    static <T extends View> T inView(T v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** The sign-in screen the tap opened, a phone number and the code the server sent it: the user is signed in. */
    public static void signInBySms(Activity from) throws Exception {
        LoginActivity login = opened(from);
        assertNotNull("the entry opens the sign-in", login);
        ((EditText) login.findViewById(R.id.et_phone_input)).setText("13800000001");
        login.findViewById(R.id.login_rules_tv).performClick();
        login.findViewById(R.id.tv_get_sms_code).performClick();
        CheckSmsCodeActivity[] check = new CheckSmsCodeActivity[1];
        idleUntil(() -> (check[0] = opened(login)) != null, 20000);
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/urs/sms/vertify?mobile=13800000001").openStream()) {
            String sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            ((EditText) check[0].findViewById(R.id.et_sms_code)).setText(sent.replaceAll("(?s).*\"code\":\"(\\d+)\".*", "$1"));
        }
        idleUntil(LoginHelper::isLogin, 10000);
        assertTrue("the right code signs the user in", LoginHelper.isLogin());
    }

    @Test
    public void myCouponsListsACouponAndAPurchasedCourseOpens() throws Exception {
        HomeActivity home = home(HomeActivity.TAB_ME);
        tap(assertOnScreen(inView(home.findViewById(R.id.pc_coupon_layout)))); // signed out: the entry signs in first
        signInBySms(home);
        tap(assertOnScreen(inView(home.findViewById(R.id.pc_coupon_layout))));
        MyCouponActivity coupons = opened(home);
        assertNotNull(coupons);
        waitForText(coupons.getWindow().getDecorView(), "10 off any course"); // the server's coupon, in its row

        tap(assertOnScreen(inView(home.findViewById(R.id.pc_purchased_layout))));
        Activity purchased = opened(home);
        assertNotNull(purchased);
        View list = purchased.getWindow().getDecorView();
        waitForText(list, "Memory and learning");
        TextView materials = assertOnScreen(waitForText(list, purchased.getString(R.string.purchased_get_interests)));
        assertEquals("the materials word sits in the button it names", R.id.get_interests_layout, ((View) materials.getParent()).getId());
        assertTrue("a finger's size", assertOnScreen((View) materials.getParent()).getHeight() >= 40 * list.getResources().getDisplayMetrics().density);
        tap(assertOnScreen(waitForText(list, "查看全部课程"))); // the course set's row lists its courses
        assertOnScreen(waitForText(list, "Note-taking basics"));
        tap(assertOnScreen(waitForText(list, "Memory and learning")));
        Intent course = shadowOf(purchased).getNextStartedActivity();
        if (course == null) course = shadowOf(home.getApplication()).getNextStartedActivity();
        assertNotNull("the purchased row takes the tap", course);
        assertEquals(CourseDtlActivity.class.getName(), course.getComponent().getClassName());
    }

    /** A course's end time sent as a time and a set course's update time sent as text: the purchased rows are read. */
    @Test
    public void purchasedRowsKeepTheirTimes() {
        List<PurchasedComboCourseBean.ComboCoursesBean> rows = GsonHolder.getGson().fromJson(
                "[{\"itemType\": 1, \"courseInfo\": {\"id\": 3, \"endTime\": 1767000000000}}, {\"itemType\": 2, \"comboInfo\":"
                        + " {\"id\": 7, \"comboClassifyInfos\": [{\"classifyCourseInfos\": [{\"id\": 4, \"recommendUpdateTime\": \"2026-12-01\"}]}]}}]",
                new TypeToken<List<PurchasedComboCourseBean.ComboCoursesBean>>() {}.getType());
        assertEquals("1767000000000", String.valueOf(rows.get(0).courseInfo.endTime));
        assertEquals("2026-12-01", String.valueOf(rows.get(1).comboInfo.comboClassifyInfos.get(0).classifyCourseInfos.get(0).recommendUpdateTime));
    }

    @Test
    public void walletRechargesTheAmountPicked() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_ME);
        tap(assertOnScreen(inView(home.findViewById(R.id.pc_wallet_layout))));
        MyWalletActivity wallet = opened(home);
        assertNotNull(wallet);
        TextView amount = waitForText(wallet.getWindow().getDecorView(), "30元"); // the server's recharge rows
        assertTrue("the row holds its text", amount.getHeight() >= amount.getLineHeight());
        tap(assertOnScreen(amount));
        TextView recharge = assertOnScreen(wallet.findViewById(R.id.pay));
        assertEquals(wallet.getString(R.string.wallet_recharge), recharge.getText().toString());
        tap(recharge);
        String orders = "";
        for (long end = System.currentTimeMillis() + 20000; !orders.contains("\"itemId\":\"R30\"") && System.currentTimeMillis() < end; ) {
            idleUntil(() -> false, 200);
            try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/trade/mob/pay/recharge.do").openStream()) {
                orders = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue("the order for the row picked reached the server: " + orders,
                orders.contains("\"itemId\":\"R30\"") && orders.contains("\"amount\":\"3000\""));
    }

    /** A user whose profile picture is a gif pulls the Me tab to refresh: the refresh ends. */
    @Test
    public void pullToRefreshEndsWithAGifPicture() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(StandInServer.start().baseUrl() + "/open/mob/profile/user/modify.do").openConnection();
        post.setRequestProperty("user-id", "u1");
        post.setDoOutput(true);
        post.getOutputStream().write("photo=http://img.courses.example/avatar.gif".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_ME);
        RefreshLayout pull = home.findViewById(R.id.refreshLayout);
        pull.autoRefresh(); // as a pull past the header
        idleUntil(() -> !pull.isRefreshing(), 10000);
        assertFalse("the refresh ends", pull.isRefreshing());
    }
}
