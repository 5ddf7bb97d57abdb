/*
 * Each test dispatches a type-12 ActionBean through VActionManager.dispatchAction from a bare
 * Robolectric activity, then builds BrowserActivity from the intent that call recorded. The main
 * looper is idled before the view tree is searched, so posted setup work has run by then. The
 * WebView's client is then called directly. shouldOverrideUrlLoading with an app-scheme link must
 * start ShareHandleActivity, and that activity's own next start is checked. onPageStarted,
 * onReceivedError and onPageFinished calls check whether the error note is shown.
 */
package com.netease.vopen.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.video.free.VActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** An in-app page action (type 12) opens the browser page on its URL under its title; its app links open their screens. */
@RunWith(RobolectricTestRunner.class)
public class OpenWebPageTest {

    /**
     * Depth-first, pre-order search that returns the first view in child order that is an instance
     * of type and, when text is non-null, has exactly that text; null text matches any view of the
     * type, and null is returned when nothing matches. A non-null text requires type to be
     * TextView or a subclass, since the matched view is cast to TextView to read its text.
     */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void pageActionOpensTheBrowserOnItsUrl() {
        // A plain Activity is the caller, so its shadow records whatever dispatchAction starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBean banner = new ActionBean();
        banner.setType(12);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", "https://m.courses.example/mobile/free/hotlist");
        param.put("title", "Hot courses");
        banner.setParam(param);
        VActionManager.dispatchAction(home, banner);
        // getNextStartedActivity removes and returns the oldest recorded start, which here is the
        // one dispatchAction made.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        // Building the browser with the dispatched intent gives it the url and title the action
        // carried.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Runs tasks posted to the main thread during setup, so the title and the first page load
        // are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        View root = browser.getWindow().getDecorView();
        assertTrue("the title shows", find(root, TextView.class, "Hot courses") != null);
        WebView web = find(root, WebView.class, null);
        // The shadow only records the most recent URL passed to the WebView; nothing is fetched
        // over the network.
        assertEquals("https://m.courses.example/mobile/free/hotlist", shadowOf(web).getLastLoadedUrl());

        // the page's link to a screen of the app goes to the app's link handler, which opens the subscription
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neteasevopen://subscribeDetail?targetid=5");
        // The link handler is started by the browser, so its intent is read from the browser's
        // shadow and not from home's.
        Intent link = shadowOf(browser).getNextStartedActivity();
        // Comparing whole ComponentNames checks the package as well as the class.
        assertEquals(new ComponentName(browser, ShareHandleActivity.class), link.getComponent());
        // Setting up the handler with the link intent makes it act on the link, and its next start
        // must be the subscription screen.
        Activity handler = Robolectric.buildActivity(ShareHandleActivity.class, link).setup().get();
        assertEquals(SubscribeDetailActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleLinkWithoutItsTypeFallsBackToHome() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBean banner = new ActionBean();
        banner.setType(12);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", "https://m.courses.example/mobile/free/hotlist");
        // No title is put in param here, so the browser opens on the url alone.
        banner.setParam(param);
        VActionManager.dispatchAction(home, banner);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(browser.getWindow().getDecorView(), WebView.class, null);

        // an article link that gives its id but no type: the handler can't open it, so it goes back to Home
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "neteasevopen://articleDetail?id=7");
        Activity handler = Robolectric.buildActivity(ShareHandleActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        // After sending the user to Home, the handler must also close itself.
        assertTrue(handler.isFinishing());
    }

    @Test
    public void networkErrorGoesAwayWhenTheNextPageLoads() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBean banner = new ActionBean();
        banner.setType(12);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", "https://m.courses.example/mobile/free/hotlist");
        banner.setParam(param);
        VActionManager.dispatchAction(home, banner);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = browser.getWindow().getDecorView();
        WebView web = find(root, WebView.class, null);
        // Looked up by its string resource and not by visibility, so the note is found whether it
        // is shown or hidden at this point.
        TextView error = find(root, TextView.class, browser.getString(com.netease.vopen.R.string.network_error));
        final Uri failed = Uri.parse("https://m.courses.example/mobile/free/hotlist");
        // A hand-built request for the failed URL. isForMainFrame returns true, so the failure
        // counts as the page itself failing rather than one of its subresources.
        WebResourceRequest mainFrame = new WebResourceRequest() {
            public Uri getUrl() { return failed; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };

        // the page fails to load, then the user goes on to another page that loads
        shadowOf(web).getWebViewClient().onPageStarted(web, failed.toString(), null);
        // The error argument is null, so the client has only the request to decide on.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame, null);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Starting and finishing a different URL is what must hide the note again; the last
        // assertion fails if it stays shown.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.courses.example/mobile/free/new", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.courses.example/mobile/free/new");
        assertEquals("the error note is gone over the loaded page", View.GONE, error.getVisibility());
    }
}
