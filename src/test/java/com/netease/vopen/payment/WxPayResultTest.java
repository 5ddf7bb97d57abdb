package com.netease.vopen.payment;

import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.coupon.CouponActivity;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.pay.CourseDtlTest;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid course's buy button (Home's paid tab) opens the pay page, whose price, WeChat choice (with the
 * server's description) and confirm button show on screen; a coupon chosen on the coupon screen takes its reduction off the
 * price to pay; the WeChat order reaches the server; WeChat reports a
 * payment done (this test's own call: the stand-ins answer unpaid); the pay page hears it, asks the server to verify,
 * and as the server holds no payment it closes without recording a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class WxPayResultTest {

    @Test
    public void weChatSuccessIsVerifiedWithTheServer() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_HOME); // Home's paid tab, a course, its buy button
        CourseDtlTest.tapPaidCourse(home);
        CourseDtlActivity course;
        synchronized (StandInServer.start()) { // the page's first frame comes before the server's answer, as on a phone
            course = Robolectric.buildActivity(CourseDtlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View buy = course.findViewById(R.id.course_buy_btn);
        idleUntil(buy::isShown, 20000);
        tap(OnScreen.assertOnScreen(buy));
        NewPayActivity pay = opened(course);
        TextView name = pay.findViewById(R.id.pay_course_name);
        idleUntil(() -> "Memory and learning".contentEquals(name.getText()), 20000);
        assertEquals("99", OnScreen.assertOnScreen((TextView) pay.findViewById(R.id.tv_pay_info)).getText().toString());
        assertEquals("Pay in the WeChat app", OnScreen.assertOnScreen((TextView) pay.findViewById(R.id.weichat_pay_des)).getText().toString());
        // a coupon chosen on the coupon screen takes its reduction off the price to pay
        tap(OnScreen.assertOnScreen(pay.findViewById(R.id.coupon_view)));
        Intent asked = shadowOf(pay).getNextStartedActivity();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, asked).setup().get();
        tap(OnScreen.assertOnScreen(waitForText(coupons.getWindow().getDecorView(), "10 off any course")));
        tap(OnScreen.assertOnScreen(coupons.findViewById(R.id.pay_tv)));
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        TextView toPay = pay.findViewById(R.id.tv_pay_info);
        idleUntil(() -> "89".contentEquals(toPay.getText()), 20000);
        assertEquals("89", OnScreen.assertOnScreen(toPay).getText().toString());
        assertEquals("10", OnScreen.assertOnScreen((TextView) pay.findViewById(R.id.coupon_reduction_tv)).getText().toString());
        // the price row: its label, the old price under its strike-through line and the price after the coupon
        TextView origin = pay.findViewById(R.id.pay_course_origin_price_tv);
        OnScreen.assertOnScreen(waitForText((View) origin.getParent().getParent(), pay.getString(R.string.pay_price_label)));
        assertEquals("¥99", OnScreen.assertOnScreen(origin).getText().toString());
        assertEquals(origin.getWidth(), OnScreen.assertOnScreen(pay.findViewById(R.id.pay_course_origin_price_line)).getWidth());
        assertEquals("89", OnScreen.assertOnScreen((TextView) pay.findViewById(R.id.pay_course_final_price_tv)).getText().toString());
        tap(OnScreen.assertOnScreen(pay.findViewById(R.id.pay_type_weichat_layout)));
        tap(OnScreen.assertOnScreen(pay.findViewById(R.id.tv_pay)));
        idleUntil(() -> PayCancelTest.get0("/open/trade/mob/pay/recharge.do").contains("\"payPlatform\":\"1\""), 20000);
        assertTrue("the WeChat order reached the server",
                PayCancelTest.get0("/open/trade/mob/pay/recharge.do").contains("\"payPlatform\":\"1\""));

        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp done = new PayResp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        weChat.onResp(done);
        idleUntil(pay::isFinishing, 20000);

        assertTrue("the pay page verified the payment and closed", pay.isFinishing());
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("购买成功"));
        assertNull("the server holds no payment: no purchase recorded", AppCache.getPayCourseBuyRecord(LoginUserInfo.getUid()));
    }

    @Test
    public void couponListTheServerFailsStopsLoading() throws Exception {
        JsonObject data = StandInServer.loadData(); // the server has no coupon list to give
        data.getAsJsonObject("answers").remove("/open/trade/mob/coupon/getProductCoutponList.do");
        StandInServer failing = new StandInServer(data);
        failing.listen();
        NetworkManager.setServer(failing.baseUrl());
        try {
            LoginUserInfo.setUserId("u1");
            Intent asked = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                    .putExtra("productId", "1").putExtra("pageFrom", 2);
            CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, asked).setup().get();
            LoadingView loading = coupons.findViewById(R.id.loading_view);
            idleUntil(() -> !loading.isShowing(), 20000);
            assertFalse("the spinner stops when the list fails", loading.isShowing());
        } finally {
            NetworkManager.setServer(null);
            failing.stop();
        }
    }
}
