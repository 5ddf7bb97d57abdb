/*
 * Builds HomeActivity twice, once with ApiEndpoints.testEnvironment left false and once with it
 * set true. With the flag false, the debug button must be GONE. With it true, the button shows its
 * label and opens DebugActivity. The menu's parallax entry must then open
 * TestMenuParallaxActivity, and its publish entry must open TestPublishActivity, whose button must
 * start another activity. The static flag is reset in a finally block so later tests see it false.
 */
package com.netease.vopen.debug;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.debug.DebugActivity;
import com.netease.vopen.feature.debug.TestMenuParallaxActivity;
import com.netease.vopen.feature.debug.TestPublishActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The debug button shows on the home screen only in the test environment, with its word; its menu opens the
 * test screens, and the test publish screen's button (with its word) opens the publish page. Each is on screen before
 * it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class DebugMenuTest {

    @Test
    public void debugButtonOnlyInTestEnvironmentAndMenuOpensTestScreen() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // Without the test-environment flag, the debug button is GONE, not merely invisible.
        assertEquals(View.GONE, home.findViewById(R.id.btn_debug_tinker).getVisibility());

        // This flag is static and shared by every test in the same process, so the finally block
        // must put it back.
        ApiEndpoints.testEnvironment = true;
        try {
            // Home is built again so that the button's visibility is decided with the flag now
            // true.
            home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
            Button button = assertOnScreen(home.findViewById(R.id.btn_debug_tinker));
            assertEquals(home.getString(R.string.debug_menu), button.getText().toString());
            tap(button);
            Intent menuIntent = shadowOf(home).getNextStartedActivity();
            DebugActivity menu = Robolectric.buildActivity(DebugActivity.class, menuIntent).setup().get();
            // The menu's buttons are read by position as children of the content view's first
            // child: index 2 is the parallax screen and index 1 is the test publish screen.
            LinearLayout root = (LinearLayout) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
            Button parallax = assertOnScreen((Button) root.getChildAt(2));
            assertEquals("Test menu parallax", parallax.getText().toString());
            tap(parallax);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(TestMenuParallaxActivity.class.getName(), next.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(TestMenuParallaxActivity.class, next).setup().get());

            // A user id is set before the publish entry is tapped, so that screen opens as a
            // signed-in user.
            LoginUserInfo.setUserId("u1"); // a signed-in tester
            tap(assertOnScreen((Button) root.getChildAt(1)));
            next = shadowOf(menu).getNextStartedActivity();
            TestPublishActivity publish = Robolectric.buildActivity(TestPublishActivity.class, next).setup().get();
            Button post = assertOnScreen(publish.findViewById(R.id.btn00));
            assertEquals(publish.getString(R.string.debug_test_publish), post.getText().toString());
            tap(post);
            // Only the fact that the publish button starts some activity is checked, not which
            // one.
            assertNotNull("the publish page opens", shadowOf(publish).getNextStartedActivity());
        } finally {
            ApiEndpoints.testEnvironment = false;
        }
    }
}
