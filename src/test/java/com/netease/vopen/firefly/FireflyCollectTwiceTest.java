package com.netease.vopen.firefly;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.firefly.ui.JoinFireflyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A second tap on the firefly while the first fire still flies collects that one fire only once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FireflyCollectTwiceTest {

    @Test
    public void secondTapDuringTheFlightCollectsNothingMore() throws Exception {
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        LoginUserInfo.setUserId("u1");
        JoinFireflyActivity.startFrom(home, JoinFireflyActivity.FROM_ME);
        Activity join = UserPath.opened(home);
        UserPath.tap(assertOnScreen(join.findViewById(R.id.join_firefly)));
        UserPath.idleUntil(join::isFinishing, 10000);
        Activity fire = UserPath.opened(join);
        View root = fire.getWindow().getDecorView();
        UserPath.waitForText(root, "0 of 500 fire collected");

        // two quick taps: the first fire (10) flies for a second; the second tap comes before it lands
        View firefly = assertOnScreen(fire.findViewById(R.id.big_firefly_view));
        firefly.performClick();
        firefly.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UserPath.waitForText(root, "10 of 500 fire collected");
        // the second record (5) is still there to collect with the next tap
        UserPath.tap(firefly);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UserPath.waitForText(root, "15 of 500 fire collected");
    }
}
