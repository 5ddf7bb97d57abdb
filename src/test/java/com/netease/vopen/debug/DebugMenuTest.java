package com.netease.vopen.debug;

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
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug button shows on the home screen only in the test environment; its menu opens the test screens. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    @Test
    public void debugButtonOnlyInTestEnvironmentAndMenuOpensTestScreen() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.btn_debug_tinker).getVisibility());

        ApiEndpoints.testEnvironment = true;
        try {
            home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
            View button = home.findViewById(R.id.btn_debug_tinker);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent menuIntent = shadowOf(home).getNextStartedActivity();
            DebugActivity menu = Robolectric.buildActivity(DebugActivity.class, menuIntent).setup().get();
            LinearLayout root = (LinearLayout) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
            Button parallax = (Button) root.getChildAt(2);
            assertEquals("Test menu parallax", parallax.getText().toString());
            parallax.performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(TestMenuParallaxActivity.class.getName(), next.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(TestMenuParallaxActivity.class, next).setup().get());
        } finally {
            ApiEndpoints.testEnvironment = false;
        }
    }
}
