package com.netease.vopen.jsbridge;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.newcom.active.UserActiveActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.share.ShareDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The medals page (Me tab) opens in the app's browser and asks the app, through the JS bridge, who is signed in;
 * the page hands the app its share and the share panel opens. A page that asks for a share button gets one in the bar,
 * one whose comment call is sent hears its callback, and one that sets a leave alert asks before back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class BrowserBridgeTest {

    /** This server lets its m. pages also set a leave alert and a share button, and share to one channel. */
    @BeforeClass
    public static void pageCalls() throws Exception {
        JsonObject data = StandInServer.loadData();
        for (JsonElement service : data.getAsJsonObject("answers").getAsJsonObject("/open/mob/common/v3/schemeWhiteList.do")
                .getAsJsonArray("services")) {
            if ("m.courses.example".equals(service.getAsJsonObject().get("domain").getAsString())) {
                service.getAsJsonObject().getAsJsonArray("allow").add("showAlertEvent");
                service.getAsJsonObject().getAsJsonArray("allow").add("showAlert");
                service.getAsJsonObject().getAsJsonArray("allow").add("shareBtn");
                service.getAsJsonObject().getAsJsonArray("allow").add("shareTo");
                service.getAsJsonObject().getAsJsonArray("allow").add("comment");
                service.getAsJsonObject().getAsJsonArray("allow").add("pageJumpEvent");
                service.getAsJsonObject().getAsJsonArray("allow").add("openPointMenu");
            }
        }
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
    }

    static void call(WebView web, String func, String json) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "opencourse://jsbridge/call/" + func + "//" + URLEncoder.encode(json, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channels of the open share panel, which it then closes (it opens again half a second later). */
    static int shareChannels(BrowserActivity browser) throws Exception {
        ShareDialog panel = (ShareDialog) browser.getSupportFragmentManager().findFragmentByTag("share_dialog");
        int count = ((GridView) panel.getDialog().findViewById(R.id.share_grid)).getAdapter().getCount();
        panel.dismiss();
        idleUntil(() -> false, 600);
        return count;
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
            if (medals != null && medals.isShown()) OnScreen.assertOnScreen(medals).performClick(); // does nothing until the user's header is loaded
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        }, 10000);
        assertNotNull("the medal entry opens a page", next[0]);
        assertEquals(BrowserActivity.class.getName(), next[0].getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next[0]).setup().get();
        WebView web = webView(browser.getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue("the user's medals, by the id the server gave", page.contains("/mobile/free/gb/medals") && page.endsWith("userId=u1"));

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

    @Test
    public void pageGetsItsShareButtonAndAsksBeforeLeaving() throws Exception {
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        idleUntil(() -> AppCache.getJsBridgeSpecialList().size() == 2, 10000);
        BrowserActivity.start(home, "https://m.courses.example/special/quiz"); // as a banner opens its page
        BrowserActivity browser = UserPath.opened(home);
        WebView web = webView(browser.getWindow().getDecorView());
        View bar = browser.findViewById(R.id.toolbar_actionbar);

        // the page's share, without a button; then its shareBtn puts the button in the bar, and the button shares
        call(web, "share", "{\"title\":\"Weekly quiz\",\"link\":\"https://m.courses.example/special/quiz\",\"hideShareBtn\":true}");
        String share = browser.getString(R.string.share);
        assertFalse("no share button yet: " + UserPath.texts(bar), UserPath.texts(bar).contains("|" + share));
        call(web, "shareBtn", "{\"type\":1}");
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(bar, share)));
        assertNotNull("the share button opens the share panel", browser.getSupportFragmentManager().findFragmentByTag("share_dialog"));
        // the page's shareTo offers the one channel it names; the bar's Share still offers all the page's channels
        int all = shareChannels(browser);
        call(web, "shareTo", "{\"shareTo\":\"qq\"}");
        assertEquals("the page's channel alone", 1, shareChannels(browser));
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(bar, share)));
        assertEquals("the bar's Share offers them all again", all, shareChannels(browser));

        // the page's comment call opens the comment screen; once the comment is sent the page hears its callback
        LoginUserInfo.setUserId("u1");
        call(web, "comment", "{\"contentId\":\"quiz1\",\"type\":\"3\",\"callback\":\"cmtSent\"}");
        CmtReplyActivity reply = UserPath.opened(browser);
        ((EditText) OnScreen.assertOnScreen(reply.findViewById(R.id.reply_content))).setText("A fair quiz");
        UserPath.tap(OnScreen.assertOnScreen(reply.findViewById(R.id.send)));
        idleUntil(reply::isFinishing, 20000);
        shadowOf(browser).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        String told = shadowOf(web).getLastLoadedUrl();
        assertTrue(told, told.startsWith("javascript:") && told.contains("'cmtSent'"));

        // the page's jump to another user's activities opens their page: its back arrow and the list of their activities, not the signed-in user's
        call(web, "pageJumpEvent", "{\"name\":\"personalActivities\",\"data\":{\"userId\":\"u5\",\"avatar\":\"\"}}");
        UserActiveActivity active = UserPath.opened(browser);
        OnScreen.assertOnScreen(active.findViewById(R.id.iv_back));
        OnScreen.assertOnScreen(UserPath.waitForText(active.findViewById(R.id.refresh_view), "A week of sketching"));
        assertFalse(UserPath.texts(active.findViewById(R.id.refresh_view)).contains("Thirty days of reading"));

        // the page's alert: its title, then its button, a finger's size, which closes it
        call(web, "showAlert", "{\"title\":\"Your answers are saved\",\"okBtn\":\"Got it\"}");
        Dialog saved = ShadowDialog.getLatestDialog();
        View alertTitle = OnScreen.assertOnScreen(UserPath.waitForText(saved.getWindow().getDecorView(), "Your answers are saved"));
        View gotIt = OnScreen.assertOnScreen(UserPath.waitForText(saved.getWindow().getDecorView(), "Got it"));
        int[] titleAt = new int[2], okAt = new int[2];
        alertTitle.getLocationOnScreen(titleAt);
        gotIt.getLocationOnScreen(okAt);
        assertTrue("the title at " + titleAt[1] + ", the button at " + okAt[1] + ", " + gotIt.getHeight() + " px high",
                titleAt[1] + alertTitle.getHeight() <= okAt[1] && gotIt.getHeight() >= 48 * browser.getResources().getDisplayMetrics().density);
        UserPath.tap(gotIt);
        assertFalse("its button closes it", saved.isShowing());

        // the page's leave alert: back asks first; staying keeps the page, leaving closes it
        call(web, "showAlertEvent", "{\"title\":\"Leave the quiz?\",\"desc\":\"Your answers are not saved.\",\"closeButton\":\"Leave\",\"cancelButton\":\"Stay\"}");
        browser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue("back asks first", alert.isShowing() && UserPath.texts(alert.getWindow().getDecorView()).contains("|Leave the quiz?"));
        UserPath.tap(OnScreen.assertOnScreen(alert.findViewById(R.id.cancel_tv)));
        assertFalse("staying keeps the page", alert.isShowing() || browser.isFinishing());
        browser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        UserPath.tap(OnScreen.assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)));
        assertTrue("leaving closes the page", browser.isFinishing());
    }

    @Test
    public void notePointMenuOutlivesTheScreenBeingRebuilt() throws Exception { // as when the phone is turned
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        idleUntil(() -> AppCache.getJsBridgeSpecialList().size() == 2, 10000);
        BrowserActivity.start(home, "https://m.courses.example/special/quiz");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        call(webView(controller.get().getWindow().getDecorView()), "openPointMenu", "{\"noteId\":1,\"name\":\"Ann\"}");
        assertNotNull("the page's point menu opens", controller.get().getSupportFragmentManager().findFragmentByTag("NotePointDialog"));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the rebuilt screen keeps it", controller.get().getSupportFragmentManager().findFragmentByTag("NotePointDialog"));
    }
}
