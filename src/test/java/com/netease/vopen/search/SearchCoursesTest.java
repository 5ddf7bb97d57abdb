package com.netease.vopen.search;

import static com.netease.vopen.StartAppTest.idleUntil;
import static com.netease.vopen.StartAppTest.onScreen;
import static com.netease.vopen.StartAppTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 6: from the Home tab's search bar, a typed word brings the server's suggestions (highlight marks
 * rendered, not shown) and the search brings its courses on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SearchCoursesTest {

    @Test
    public void homeSearchBarSuggestsAndFindsTheCourse() throws Exception {
        StandInServer.start();
        HomeActivity home = StartAppTest.launchToHome();
        View tab = StartAppTest.openTab(home, HomeActivity.TAB_HOME, "Intro to Psychology");
        assertNotNull(show(tab), onScreen(tab, "Psychology"));
        home.findViewById(R.id.ll_home_search_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        idleUntil(() -> onScreen(root, "History") != null, 10000);
        assertNotNull("the server's hot words: " + show(root), onScreen(root, "History"));

        EditText input = search.findViewById(R.id.search_et);
        input.setText("psy");
        idleUntil(() -> onScreen(root, "chology, the paid course") != null, 10000);
        assertNotNull("the server's suggestions: " + show(root), onScreen(root, "psychology"));
        assertFalse("highlight marks are rendered, not shown: " + show(root), show(root).contains("<em>"));

        input.setText("Psychology");
        search.findViewById(R.id.search_tv).performClick();
        idleUntil(() -> onScreen(root, "Psychology 101") != null, 10000);
        assertNotNull("the course found: " + show(root), onScreen(root, "Psychology 101"));
    }
}
