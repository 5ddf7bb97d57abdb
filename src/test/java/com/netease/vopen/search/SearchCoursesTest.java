package com.netease.vopen.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 6: the search page shows the server's hot words, and a typed keyword brings its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchCoursesTest {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void hotWordsShowAndAKeywordFindsItsCourse() throws Exception {
        StandInServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewSearchActivity.Companion.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("History"));
        assertTrue(texts(root), texts(root).contains("History"));

        ((EditText) search.findViewById(R.id.search_et)).setText("Psychology");
        search.findViewById(R.id.search_tv).performClick();
        idleUntil(() -> texts(root).contains("Psychology 101"));
        assertTrue(texts(root), texts(root).contains("Psychology 101"));
    }
}
