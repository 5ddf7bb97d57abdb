package com.netease.vopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Xml;
import android.widget.TabHost;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.h5.NativeWebViewActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.home.card.HmCardRankActivity;
import com.netease.vopen.feature.home.view.DoubleFeedView;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a launcher does (the manifest's Application, then its MAIN/LAUNCHER activity) on a
 * phone-size screen, accepts the privacy consent, reaches HomeActivity and opens its tabs, printing what
 * each shows. The consent, the home feed and the Course tab are checked on the way.
 * Run with: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StartAppTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs the main looper until the condition holds: answers arrive from OkHttp's threads. Once the
     * choreographer is paused (the community tab's danmaku run without end) frames come with the clock.
     */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            else shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    public static String show(View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        return sb.toString();
    }

    /** The text view under root whose text contains text and that a user sees whole: shown, laid out, on screen. */
    public static TextView onScreen(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        Rect seen = new Rect();
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.getHeight() > 0
                && root.getGlobalVisibleRect(seen) && seen.height() == root.getHeight()) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = onScreen(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Launcher start through the consent, accepted as a user taps it: the screen Welcome then starts. */
    public static Intent launchThroughConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy consent shows", consent);
        consent.findViewById(R.id.login_rule_ok_tv).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
        assertNotNull("Welcome moves on", next[0]);
        return next[0];
    }

    /** Launcher, consent, then HomeActivity as Welcome starts it. */
    public static HomeActivity launchToHome() throws Exception {
        Intent next = launchThroughConsent();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Switches Home to a tab as its tab bar does and waits for the server's answers. */
    public static View openTab(HomeActivity home, String tag, String expected) throws InterruptedException {
        // Robolectric's TabHost keeps the tabs itself (no indicator views in the TabWidget): switch through the host.
        TabHost host = home.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(tag);
        assertEquals(tag, host.getCurrentTabTag());
        View content = home.findViewById(R.id.frag_container);
        idleUntil(() -> expected != null && onScreen(content, expected) != null, expected == null ? 1500 : 10000);
        System.out.println("HOME tab " + tag + ":" + show(shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorAsView())
                + " =>" + show(content));
        return content;
    }

    /** Robolectric's TabHost keeps the tab indicators itself: they go into the tab bar as their layout says, as on a phone. */
    static TabHost tabBar(HomeActivity home) throws Exception {
        TabHost host = home.findViewById(android.R.id.tabhost);
        XmlResourceParser tab = home.getResources().getLayout(R.layout.tab_item_layout_1);
        while (tab.next() != XmlPullParser.START_TAG) { }
        while (host.getChildCount() > 1) {
            View indicator = host.getChildAt(1);
            host.removeView(indicator);
            indicator.setLayoutParams(host.getTabWidget().generateLayoutParams(Xml.asAttributeSet(tab)));
            host.getTabWidget().addView(indicator);
        }
        return host;
    }

    @Test
    public void startsThroughConsentToHomeAndItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VopenApplication);
        assertNotNull("Tinker ran VopenApplicationLike", VopenApplicationLike.getInstance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy consent shows", consent);
        System.out.println("WELCOME consent:" + show(consent.getWindow().getDecorView()));
        for (int answer : new int[]{R.id.login_rule_ok_tv, R.id.login_rule_cancel_tv}) // worded answers of a finger's size on the consent's panel
            assertTrue(OnScreen.assertOnPanel(OnScreen.assertUncovered(OnScreen.assertOnScreen(consent.findViewById(answer))),
                    consent.findViewById(android.R.id.content)).getHeight() >= 40 * app.getResources().getDisplayMetrics().density);
        // The agreement named in the consent is a link that opens the agreement's page.
        TextView terms = consent.findViewById(R.id.login_rule_content_tv01);
        String agreement = app.getString(R.string.login_rule_desc_sub01);
        int at = terms.getText().toString().indexOf(agreement);
        assertTrue(terms.getText().toString(), at >= 0);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(at, at + agreement.length(), ClickableSpan.class);
        assertEquals("the agreement's name is a link", 1, links.length);
        links[0].onClick(terms);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NativeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/special/serviceagreement_open/", page.getStringExtra("PARAM_URL"));

        consent.findViewById(R.id.login_rule_ok_tv).performClick();
        assertTrue(LegalRulesViewHolder.isLegalConfirmed());
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
        assertNotNull("Welcome moves on", next[0]);
        System.out.println("WELCOME -> " + next[0].getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        TabHost host = tabBar(home);

        // The Home tab's feed shows the server's recommended courses on screen.
        View feed = openTab(home, HomeActivity.TAB_HOME, "Intro to Psychology");
        assertNotNull(show(feed), onScreen(feed, "Intro to Psychology"));
        assertNotNull(show(feed), onScreen(feed, "Linear Algebra"));
        View card = onScreen(feed, "Intro to Psychology");
        while (!(card instanceof DoubleFeedView)) card = (View) card.getParent();
        while (shadowOf(home).getNextStartedActivity() != null) { }
        card.performClick();
        Intent course = shadowOf(home).getNextStartedActivity();
        assertEquals("a card opens its course", FreeVideoActivity.class.getName(), course.getComponent().getClassName());
        // The header's banner shows the server's banner, whose page a tap opens
        View banner = OnScreen.assertOnScreen(feed.findViewById(R.id.top_banner_view));
        UserPath.tap(OnScreen.assertOnScreen(banner.findViewById(R.id.icon_iv)));
        assertEquals(CourseDtlActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The Following sub-tab, tapped in Home's tab strip, lists the user's subscriptions on screen.
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(feed, "Subscribed")));
        Canvas screen = new Canvas(Bitmap.createBitmap(feed.getWidth(), feed.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 300 && onScreen(feed, "How habits form") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            feed.draw(screen); // the frames that carry the pager's scroll
            Thread.sleep(10);
        }
        assertNotNull(show(feed), onScreen(feed, "How habits form"));
        // A category sub-tab shows its ranking card, whose header opens the whole ranking
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(home.findViewById(R.id.hm_indicator), "Psychology")));
        for (int i = 0; i < 300 && onScreen(feed, "Top psychology courses") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            feed.draw(screen);
            Thread.sleep(10);
        }
        while (shadowOf(home).getNextStartedActivity() != null) { }
        UserPath.tap(OnScreen.assertOnScreen(onScreen(feed, "Top psychology courses")));
        Intent ranking = shadowOf(home).getNextStartedActivity();
        assertNotNull("the ranking header opens the ranking", ranking);
        assertEquals(HmCardRankActivity.class.getName(), ranking.getComponent().getClassName());
        // the ranking page lists the ranking's courses under its title bar, whose back button closes it
        HmCardRankActivity rankPage = Robolectric.buildActivity(HmCardRankActivity.class, ranking).setup().get();
        TextView ranked = UserPath.waitForText(rankPage.getWindow().getDecorView(), "Sleep science");
        View header = OnScreen.assertOnScreen(rankPage.findViewById(R.id.bg_header_sdv)); // the header picture behind the title bar
        assertTrue("the header picture is a picture, not a line", header.getHeight() >= header.getWidth() / 2);
        TextView views = ((View) ranked.getParent()).findViewById(R.id.hm_card_rank_item_play_count_tv);
        assertTrue("the play count sits below the course name", OnScreen.assertOnScreen(ranked).getBottom() <= views.getTop());
        OnScreen.assertApart(((View) ranked.getParent()).findViewById(R.id.video_layout), ranked, views); // the cover beside its words
        // its first row starts below the picture, whose name and description lie on it in white; at rest the white bar leaves the picture seen
        int[] picAt = new int[2], rowAt = new int[2], nameAt = new int[2];
        header.getLocationOnScreen(picAt);
        ((View) UserPath.waitForText(rankPage.getWindow().getDecorView(), "Intro to Psychology").getParent()).getLocationOnScreen(rowAt);
        assertTrue("the first row at y " + rowAt[1] + ", the picture's bottom at " + (picAt[1] + header.getHeight()), rowAt[1] >= picAt[1] + header.getHeight());
        for (String words : new String[] {"Top psychology courses", "Most watched this week"}) {
            TextView name = OnScreen.assertOnScreen(UserPath.waitForText(rankPage.findViewById(R.id.activity_hm_card_rank_fg_container), words));
            name.getLocationOnScreen(nameAt);
            assertTrue(words + " on the picture, white", nameAt[1] + name.getHeight() <= picAt[1] + header.getHeight() && name.getCurrentTextColor() == 0xFFFFFFFF);
            // and read on the header's shade even where the picture is white or hidden (a light page)
            int shade = ((android.graphics.drawable.ColorDrawable) ((View) name.getParent()).getBackground()).getColor(), grey = 255 - (shade >>> 24);
            double ratio = 1.05 / (OnScreen.luminance(grey * 0x010101) + 0.05);
            assertTrue(words + " on the shade over white: " + ratio, ratio >= 3);
        }
        // rows and the list's footer lie on an opaque page, so dragged up over the picture they cover it
        View rankList = rankPage.findViewById(R.id.activity_hm_card_rank_fg_container);
        OnScreen.assertOnPanel(ranked, rankList);
        OnScreen.assertOnPanel(UserPath.waitForText(rankList, "没有更多了"), rankList);
        assertTrue("the white bar is see-through at rest", !rankPage.findViewById(R.id.activity_hm_card_rank_titlebar_white_root).isShown());
        View back = rankPage.findViewById(R.id.activity_hm_card_rank_back_iv1);
        if (!back.isShown()) back = rankPage.findViewById(R.id.activity_hm_card_rank_back_iv);
        UserPath.tap(OnScreen.assertUncovered(back));
        assertTrue("back closes the ranking", rankPage.isFinishing());
        // The Course tab, tapped in the tab bar, shows the first category's courses on screen.
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(host.getTabWidget(), app.getString(R.string.tab_content))));
        assertEquals(HomeActivity.TAB_COURSE, host.getCurrentTabTag());
        View courses = openTab(home, HomeActivity.TAB_COURSE, "How memory works");
        assertNotNull(show(courses), onScreen(courses, "How memory works"));
        // and its filter row holds the server's categories: the one tapped is the one checked
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(courses, "History")));
        idleUntil(() -> onScreen(courses, "History") != null && onScreen(courses, "History").getCurrentTextColor() == 0xFF00CB78, 3000);
        assertEquals(0xFF00CB78, onScreen(courses, "History").getCurrentTextColor());
        OnScreen.assertReadable(onScreen(courses, "History")); // and its green word reads on the checked one's picture
        // the other tabs, printed (server-data.json text)
        openTab(home, HomeActivity.TAB_STUDY_CENTER, "English");
        // the community tab's danmaku run without end, as on a phone: frames come with the clock from here on
        ShadowChoreographer.setPaused(true);
        openTab(home, HomeActivity.TAB_BREAK, "Psychology Readers");
        openTab(home, HomeActivity.TAB_ME, null);
    }

    /** A feed card's cover picture and the header banner's picture come from the server the app is pointed at. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps as a device makes them, which the image pipeline's decoder reuses
    public void feedCardCoverComesFromServer() throws Exception {
        HomeActivity home = launchToHome();
        ViewGroup tabs = tabBar(home).getTabWidget(); // Each tab's word reads whole under its icon
        idleUntil(() -> tabs.getChildAt(0).getHeight() > 0, 2000);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView word = OnScreen.assertOnScreen((TextView) tabs.getChildAt(i).findViewById(R.id.navi_title));
            assertTrue(word.getText() + ": " + word.getHeight() + " px high", word.getHeight() >= word.getLineHeight());
        }
        View card = onScreen(openTab(home, HomeActivity.TAB_HOME, "Intro to Psychology"), "Intro to Psychology");
        while (!(card instanceof DoubleFeedView)) card = (View) card.getParent();
        com.facebook.drawee.view.SimpleDraweeView cover = card.findViewById(R.id.item_base_feed_cover_sdv);
        idleUntil(() -> cover.getHierarchy().hasImage(), 10000);
        assertTrue("the card's cover picture loads: " + cover, cover.getHierarchy().hasImage());
        View tag = OnScreen.assertOnScreen(card.findViewById(R.id.hm_tag_image)); // the cover tag's icon, beside its word
        assertTrue("the tag's icon has a size: " + tag.getHeight(), tag.getHeight() >= 8 * tag.getResources().getDisplayMetrics().density);
        // and the header's banner page asks for the server's banner picture and shows it
        com.facebook.drawee.view.SimpleDraweeView banner = OnScreen.assertOnScreen(
                home.findViewById(R.id.top_banner_view).findViewById(R.id.icon_iv));
        idleUntil(() -> banner.getHierarchy().hasImage(), 10000);
        assertTrue("the banner page's picture loads: " + banner.getController(), banner.getHierarchy().hasImage());
    }

    /** Home's campaign icon opens its page once the taps settle (500 ms), started on the main thread as screens are. */
    @Test
    public void campaignIconTapOpensItsPage() throws Exception {
        HomeActivity home = launchToHome();
        View icon = home.findViewById(R.id.sdv_image);
        idleUntil(icon::isShown, 10000);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        UserPath.tap(OnScreen.assertOnScreen(icon));
        Thread.sleep(1000); // the taps' window closes on its timer thread
        assertNull("nothing is started off the main thread", shadowOf(home).peekNextStartedActivity());
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        assertEquals(com.netease.vopen.feature.BrowserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
