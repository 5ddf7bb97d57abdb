package com.netease.vopen.search;

import static com.netease.vopen.StartAppTest.idleUntil;
import static com.netease.vopen.StartAppTest.onScreen;
import static com.netease.vopen.StartAppTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.databinding.HotWordBaseBinding;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.OnScreen;
import com.netease.vopen.UserPath;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.util.subscribe.BookTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * From the Home tab's search bar, a typed word brings the server's suggestions (highlight marks
 * rendered, not shown) and the search bar's button brings its courses (and a course list's, with its "More" cell) on screen;
 * a label's chip closes back to the word, the cleared box shows the history with its clear button; each kind's result tab
 * (paid, video, audio, course list, subscription) lists the server's results of that kind; cancel closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SearchCoursesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone measures it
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
        HotWordBaseBinding hot = DataBindingUtil.findBinding(onScreen(root, "History")); // rank, word and tag side by side
        OnScreen.assertApart(hot.hotNumTv, hot.hotWordTv, hot.tagLayout);

        // the search bar lies above the page's fragment, on screen
        EditText input = OnScreen.assertOnScreen(search.findViewById(R.id.search_et));
        input.setText("psy");
        idleUntil(() -> onScreen(root, "chology, the paid course") != null, 10000);
        assertNotNull("the server's suggestions: " + show(root), onScreen(root, "psychology"));
        assertFalse("highlight marks are rendered, not shown: " + show(root), show(root).contains("<em>"));

        input.setText("Psychology");
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.search_tv)));
        idleUntil(() -> onScreen(root, "Psychology 101") != null, 10000);
        assertNotNull("the course found: " + show(root), onScreen(root, "Psychology 101"));
        assertNotNull("the course's tags, side by side: " + show(root), onScreen(root, "Certificate"));
        assertTrue("the course's play count: " + show(root), ((TextView) search.findViewById(R.id.item_play_count)).getText().toString().contains("12"));
        // the course's outline card says what it found beside its fold arrow, lists the lesson, and the arrow folds it away
        TextView outline = OnScreen.assertOnScreen((TextView) search.findViewById(R.id.outline_desc));
        assertTrue(outline.getText().toString(), outline.getText().toString().contains("1"));
        assertNotNull("the outline's lesson: " + show(root), onScreen(root, "What psychology studies"));
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.outline_expand_iv)));
        assertEquals(View.GONE, search.findViewById(R.id.search_outline_recycler).getVisibility());
        UserPath.tap(search.findViewById(R.id.outline_expand_iv));
        // a list of six courses ends in a "More" cell, which opens the list
        RecyclerView sons = (RecyclerView) ((ViewGroup) search.findViewById(R.id.item_sonlist)).getChildAt(0);
        sons.scrollToPosition(6);
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(sons, "More")));
        assertNotNull("the course list opens", shadowOf(search).getNextStartedActivity());
        // a subscription found shows its name and counts in its row; its follow button asks about update reminders
        View found = onScreen(root, "Psychology 101");
        while (!(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
        RecyclerView results = (RecyclerView) found.getParent();
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        View subscription = UserPath.waitForText(results, "Open Psychology");
        while (subscription.getParent() != results) subscription = (View) subscription.getParent();
        assertNotNull("its followers and articles: " + show(subscription), onScreen(subscription, "240"));
        assertEquals("the counts hold one line each", 2, ((TextView) subscription.findViewById(R.id.item_subscribe_count)).getMaxLines()
                + ((TextView) subscription.findViewById(R.id.item_content_count)).getMaxLines());
        for (int count : new int[]{R.id.item_subscribe_count, R.id.item_content_count}) { // both read whole on the row's line
            TextView counted = OnScreen.assertOnScreen((TextView) subscription.findViewById(count));
            assertEquals(counted.getText() + " whole", 0, counted.getLayout().getEllipsisCount(0));
        }
        UserPath.tap(OnScreen.assertOnScreen(subscription)); // the row opens the subscription's page
        assertEquals(SubscribeDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        UserPath.tap(OnScreen.assertOnScreen(subscription.findViewById(R.id.item_add_follow)));
        Intent follow = shadowOf(search).getNextStartedActivity();
        assertEquals(BookTipActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("7", follow.getStringExtra("subscribeId"));
        // the tip's "don't remind me again" check shows its words; unchecked, the tip shows again next time
        BookTipActivity tip = Robolectric.buildActivity(BookTipActivity.class, follow).setup().get();
        TextView remind = OnScreen.assertOnScreen(UserPath.waitForText(tip.findViewById(R.id.remind_tv), tip.getString(R.string.update_never_tip)));
        UserPath.tap(remind);
        assertFalse(AppCache.isSubscribeDialog());
        results.scrollToPosition(0);

        // a label narrows the search into chips in the bar; the label chip's close puts the word back in the box
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(root, "Research methods")));
        ViewGroup chips = search.findViewById(R.id.search_label);
        View word = OnScreen.assertOnScreen(chips.getChildAt(0)), label = OnScreen.assertOnScreen(chips.getChildAt(1));
        int[] wordAt = new int[2], labelAt = new int[2], tabsAt = new int[2];
        word.getLocationOnScreen(wordAt);
        label.getLocationOnScreen(labelAt);
        search.findViewById(R.id.search_result_tab_view).getLocationOnScreen(tabsAt);
        assertEquals("the chips side by side", wordAt[1], labelAt[1]);
        assertTrue("the chips clear of the result tabs", labelAt[1] + label.getHeight() <= tabsAt[1]);
        ImageView close = OnScreen.assertOnScreen(chips.getChildAt(1).findViewById(R.id.search_label_close_iv));
        assertNotNull("the chip's close shows a close mark", close.getDrawable());
        UserPath.tap(close);
        assertEquals("Psychology", input.getText().toString());

        // the box cleared brings back the history, whose clear button shows and asks before clearing
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.search_cancel_img)));
        idleUntil(() -> search.findViewById(R.id.ns_clear_iv) != null && search.findViewById(R.id.ns_clear_iv).isShown(), 10000);
        ImageView clearHistory = OnScreen.assertOnScreen(search.findViewById(R.id.ns_clear_iv));
        assertNotNull("the clear-history button shows a picture", clearHistory.getBackground());
        UserPath.tap(clearHistory);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        input.setText("Psychology");
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.search_tv)));
        idleUntil(() -> onScreen(root, "Psychology 101") != null, 10000);

        // each kind's tab, tapped in the result tabs, lists what the server found of its kind
        int[] resultTabs = {R.string.search_result_tab_pay, R.string.search_result_tab_video, R.string.search_result_tab_audio,
                R.string.search_result_tab_menu, R.string.search_result_tab_subscribe};
        String[] kinds = {"Psychology: memory and learning", "Psychology 101", "Mind Matters: psychology talks", "Psychology course list", "Open Psychology"};
        for (int t = 0; t < resultTabs.length; t++) {
            String kind = kinds[t];
            ViewPager pager = search.findViewById(R.id.search_result_view_pager);
            int page = pager.getCurrentItem();
            UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(root, search.getString(resultTabs[t]))));
            Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 300 && (pager.getCurrentItem() == page || pager.getScrollX() % pager.getWidth() != 0
                    || onScreen(root, kind) == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                root.draw(screen); // the frames that carry the pager's scroll
                Thread.sleep(10);
            }
            assertNotNull(search.getString(resultTabs[t]) + ": " + show(root), onScreen(root, kind));
        }
        View row = onScreen(root, "Open Psychology"); // the subscription tab's row opens the subscription's page too
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        UserPath.tap(OnScreen.assertOnScreen(row));
        assertEquals(SubscribeDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // the result page's cancel, in place of the search button, closes the search
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.ns_cancel_tv)));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchOpenedOnThePaidTabShowsThePaidCourses() throws Exception {
        StandInServer.start();
        HomeActivity home = StartAppTest.launchToHome();
        NewSearchActivity.Companion.start(home, 2); // the results open on the paid courses (their type, 2)
        NewSearchActivity search = UserPath.opened(home);
        View root = search.getWindow().getDecorView();
        ((EditText) OnScreen.assertOnScreen(search.findViewById(R.id.search_et))).setText("Psychology");
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.search_tv)));
        idleUntil(() -> search.findViewById(R.id.search_result_view_pager) != null, 10000);
        ViewPager pager = search.findViewById(R.id.search_result_view_pager);
        assertEquals(search.getString(R.string.search_result_tab_pay), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        idleUntil(() -> onScreen(root, "Psychology: memory and learning") != null, 10000);
        assertNotNull("the paid course found: " + show(root), onScreen(root, "Psychology: memory and learning"));
    }

    @Test
    public void tappedLabelIsSentWithItsNameInJson() throws Exception {
        StandInServer server = StandInServer.start();
        HomeActivity home = StartAppTest.launchToHome();
        NewSearchActivity.Companion.start(home);
        NewSearchActivity search = UserPath.opened(home);
        ((EditText) OnScreen.assertOnScreen(search.findViewById(R.id.search_et))).setText("Psychology");
        UserPath.tap(OnScreen.assertOnScreen(search.findViewById(R.id.search_tv)));
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(search.getWindow().getDecorView(), "Research methods")));
        String[] ext = new String[1];
        idleUntil(() -> (ext[0] = labelExt(server)) != null, 10000);
        assertEquals("{\"lab_name\":\"Research methods\"}", ext[0]);
    }

    /** The ext of the label click the collector received, or null. */
    private static String labelExt(StandInServer server) {
        try (InputStream in = new URL(server.baseUrl() + "/galaxy/receiver").openStream()) {
            JsonElement data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
            for (JsonElement send : data.getAsJsonArray()) {
                String ext = ext(JsonParser.parseString(send.getAsJsonObject().get("events").getAsString()));
                if (ext != null) return ext;
            }
        } catch (Exception e) {
            // none posted yet
        }
        return null;
    }

    private static String ext(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (ext(x) != null) return ext(x);
        if (e.isJsonObject()) for (java.util.Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (x.getKey().equals("ext") && x.getValue().isJsonPrimitive() && x.getValue().getAsString().contains("lab_name")) return x.getValue().getAsString();
            if (ext(x.getValue()) != null) return ext(x.getValue());
        }
        return null;
    }
}
