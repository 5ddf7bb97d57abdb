package com.netease.vopen.mycenter;

import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.coupon.MyCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Me tab's entries of jobs 29 (study coins: the coin page, not its JSON API) and 12 (my coupons opens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MeEntriesTest {

    @Test
    public void studyCoinEntryOpensTheCoinPage() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_ME);
        tap(home.findViewById(R.id.tv_study_coin_entry));
        Intent page = shadowOf(home).getNextStartedActivity();
        if (page == null) page = shadowOf(home.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        Bundle extras = page.getExtras();
        assertTrue(String.valueOf(extras), String.valueOf(extras).contains("/mobile/studycoindetail"));
    }

    @Test
    public void myCouponsOpens() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_ME);
        tap(home.findViewById(R.id.pc_coupon_layout));
        MyCouponActivity coupons = opened(home);
        assertNotNull(coupons);
        waitForText(coupons.getWindow().getDecorView(), "我的优惠券"); // its toolbar's title
    }
}
