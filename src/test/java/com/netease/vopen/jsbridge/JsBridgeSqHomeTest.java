package com.netease.vopen.jsbridge;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.vopen.OnScreen;
import com.netease.vopen.UserPath;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.setting.NPSActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/**
 * A web page calls native code through opencourse://jsbridge/call/; the server's whitelist
 * (fetched by the home screen) decides which pages may call which function. The survey page's close item,
 * on its bar, closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class JsBridgeSqHomeTest {

    @Test
    public void coursePageOpensQuestionSearchTabAndSurveyPageIsRefused() throws Exception {
        StandInServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the server's list: courses.example pages may call sqHome and sqSearchTextInCourse only
        idleUntil(() -> AppCache.getJsBridgeSpecialList().get(0).allow.size() == 2, 10000);

        while (shadowOf(home).getNextStartedActivity() != null) { }
        NPSActivity.start(home); // as the settings screen (a home tab) starts the survey page
        NPSActivity nps = Robolectric.buildActivity(NPSActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(nps).getNextStartedActivity() != null) { }
        WebView web = nps.findViewById(R.id.web_view);
        // the survey page takes the frame below the bar (Robolectric's web view gets a size but no frame of its own)
        assertEquals(OnScreen.assertOnScreen(nps.findViewById(R.id.nps_web_fragment)).getHeight(), web.getMeasuredHeight());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String call = "opencourse://jsbridge/call/sqHome/cb/" + URLEncoder.encode("{\"from\":\"h5\"}", "UTF-8");

        assertTrue(client.shouldOverrideUrlLoading(web, call));
        assertNull("the survey host is not on the list: refused", shadowOf(nps).getNextStartedActivity());

        web.loadUrl("https://m.courses.example/mobile/free/sq/coursedetail");
        assertTrue(client.shouldOverrideUrlLoading(web, call));
        Intent next = shadowOf(nps).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("home opens on the question-search tab", next.getBooleanExtra("to_sq_tab", false));

        // The survey page's close item, a word on its bar, closes the page
        TextView close = UserPath.waitForText(nps.findViewById(R.id.toolbar_actionbar), nps.getString(R.string.close));
        UserPath.tap(OnScreen.assertOnScreen(close));
        assertTrue("Close closes the survey page", nps.isFinishing());
    }
}
