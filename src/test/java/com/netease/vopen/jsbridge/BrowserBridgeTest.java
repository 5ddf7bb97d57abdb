package com.netease.vopen.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * Job 34: the medals page (Me tab) opens in the app's browser and asks the app, through the JS bridge, who is signed in;
 * the page hands the app its share and the share panel opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class BrowserBridgeTest {

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void medalsPageReadsSignedInUser() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the server's list lets its m. pages ask for userInfo
        idleUntil(() -> AppCache.getJsBridgeSpecialList().size() == 2, 10000);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            while (shadowOf(app).getNextStartedActivity() != null) { }
            View medals = home.findViewById(R.id.medal_entry_tv);
            if (medals != null) medals.performClick(); // does nothing until the user's header is loaded
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        }, 10000);
        assertNotNull("the medal entry opens a page", next[0]);
        assertEquals(BrowserActivity.class.getName(), next[0].getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next[0]).setup().get();
        WebView web = webView(browser.getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue("the user's medals, by the id the server gave", page.contains("/mobile/free/gb/medals") && page.endsWith("userId=u100"));

        String call = "opencourse://jsbridge/call/userInfo/cb1/" + URLEncoder.encode("{\"callback\":\"cb1\"}", "UTF-8");
        assertTrue("the bridge takes the call", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("'cb1'") && answer.contains("\"userId\":\"u1\""));
        assertEquals("no other app is asked", null, shadowOf(browser).getNextStartedActivity());

        String share = URLEncoder.encode("{\"title\":\"My medals\",\"link\":\"" + page + "\"}", "UTF-8");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opencourse://jsbridge/call/share//" + share);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opencourse://jsbridge/call/showshare//%7B%7D");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the page's share opens the share panel", browser.getSupportFragmentManager().findFragmentByTag("share_dialog"));
    }
}
