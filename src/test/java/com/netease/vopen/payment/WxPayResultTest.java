package com.netease.vopen.payment;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: WeChat reports a payment done (this test's own call: the stand-ins answer unpaid); the pay page hears it,
 * asks the server to verify, and as the server holds no payment it closes without recording a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayResultTest {

    @Test
    public void weChatSuccessIsVerifiedWithTheServer() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        NewPayActivity.start(course, 100, "3", "h5", null, "", "", null);
        NewPayActivity pay = Robolectric.buildActivity(NewPayActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        TextView name = pay.findViewById(R.id.pay_course_name);
        idleUntil(() -> "Memory and learning".contentEquals(name.getText()), 20000);

        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp done = new PayResp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        weChat.onResp(done);
        idleUntil(pay::isFinishing, 20000);

        assertTrue("the pay page verified the payment and closed", pay.isFinishing());
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("购买成功"));
        assertNull("the server holds no payment: no purchase recorded", AppCache.getPayCourseBuyRecord(LoginUserInfo.getUid()));
    }
}
