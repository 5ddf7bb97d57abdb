package com.netease.vopen.article;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.UserPath;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.column.ColumnArticleActivity;
import com.netease.vopen.feature.column.ColumnDetailActivity;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Base64;
import java.util.HashMap;

/**
 * An article action (type 4) opens the article page (ArticleDetailActivity with its
 * WebArticleFragment), which shows the article's title and loads the article's page on the server, and a link in
 * it opens a picture article; a bought column lists its articles, and a row opens the article, whose page asks for its
 * data through the bridge and gets the answer as it came: its comment count shows, its comments page and share panel open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ReadColumnArticleTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(); // before the app starts, so its hosts are the server's
    }

    @Test
    public void articleActionOpensTheArticlePage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        String url = ApiEndpoints.articleHtmlUrl + "A9";
        assertTrue(url, url.startsWith(System.getProperty("vopen.server")));
        ActionBean card = new ActionBean();
        card.setType(4);
        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", "A9");
        param.put("subscribeid", "5");
        param.put("title", "How bridges stand");
        param.put("url", url);
        card.setParam(param);
        VActionManager.dispatchAction(home, card);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());

        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("How bridges stand", ((TextView) article.findViewById(R.id.mid_title)).getText().toString());
        WebView page = article.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // a link in the article to a picture article opens it, its title on the screen
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "neteasevopen://articleDetail?id=7&type=1");
        Activity handler = UserPath.opened(article);
        Activity pictures = UserPath.opened(handler);
        assertOnScreen(UserPath.waitForText(pictures.getWindow().getDecorView(), "Bridge pictures"));
        // the bar's back button shows its picture and leaves the page
        assertNotNull("the back button's picture", assertOnScreen((ImageView) article.findViewById(R.id.back_actionbar)).getDrawable());
        UserPath.tap(article.findViewById(R.id.back_actionbar));
        assertTrue(article.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps as a device makes them, which the image pipeline's decoder reuses
    public void boughtColumnListsItsArticles() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnDetailActivity.start(home, 9); // as a column card or push opens it
        Activity column = UserPath.opened(home);
        column.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // shown as a phone shows it (Robolectric's stays hidden)
        TextView row = UserPath.waitForText(column.getWindow().getDecorView(), "How bridges stand");
        View loading = column.findViewById(R.id.content_frag).findViewById(R.id.loadingview);
        UserPath.idleUntil(() -> loading.getVisibility() != View.VISIBLE, 5000);
        assertTrue("the list's loading view leaves the list", loading.getVisibility() != View.VISIBLE);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        assertTrue("the row shows on the screen: " + at[1] + " " + row.getHeight(), row.getHeight() > 0 && at[1] + row.getHeight() <= 780 * column.getResources().getDisplayMetrics().density);
        View item = row;
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        View icon = assertOnScreen(item.findViewById(R.id.iv_icon)); // the article's picture in its row, at the size asked below
        float dp = icon.getResources().getDisplayMetrics().density;
        assertTrue("the picture: " + icon.getLeft() + " " + icon.getWidth() + "x" + icon.getHeight(), icon.getHeight() == (int) (144 * dp)
                && icon.getLeft() == (int) (18 * dp) && icon.getWidth() == item.getWidth() - 2 * (int) (18 * dp));
        // under it the title, then the time, read count and praise on one line with the type tag
        TextView time = item.findViewById(R.id.text_public_time), reads = item.findViewById(R.id.text_read_count);
        TextView praise = item.findViewById(R.id.text_praise_count), type = item.findViewById(R.id.text_column_type);
        com.netease.vopen.OnScreen.assertApart(icon, row, time, reads, praise, type);
        assertTrue("the title under the picture", icon.getBottom() <= row.getTop());
        for (View word : new View[] {reads, praise, type})
            assertTrue("one line: " + word.getTop() + " " + time.getTop(), word.getTop() == time.getTop() && word.getBottom() <= item.getBottom());
        assertEquals("Article", type.getText().toString());
        // asked at the screen's width less the row's two 18 dp margins (the older DeviceUtil's screen width, 0 before the start set it)
        String asked = String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) icon).getController());
        assertTrue(asked, asked.contains("&w=" + (column.getResources().getDisplayMetrics().widthPixels
                - 2 * (int) (18 * icon.getResources().getDisplayMetrics().density)) + "&"));
        com.facebook.drawee.generic.GenericDraweeHierarchy picture = ((com.facebook.drawee.view.SimpleDraweeView) icon).getHierarchy();
        UserPath.idleUntil(picture::hasImage, 10000);
        assertTrue("the resized picture shows: " + asked, picture.hasImage());
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), list.getItemIdAtPosition(list.getPositionForView(item)));
        Intent article = shadowOf(column).getNextStartedActivity();
        assertEquals(ColumnArticleActivity.class.getName(), article.getComponent().getClassName());
        // the article's bar shows back, share and comments, each with its picture; back leaves the page
        Activity opened = Robolectric.buildActivity(ColumnArticleActivity.class, article).setup().get();
        for (int id : new int[] {R.id.back_actionbar, R.id.share_actionbar, R.id.cmt_actionbar})
            assertNotNull(opened.getResources().getResourceEntryName(id), assertOnScreen((ImageView) opened.findViewById(id)).getDrawable());
        // a finger drawn up the article slides its bar wholly out of sight, the article following right below it down to the foot; drawn down, both come back
        View header = opened.findViewById(R.id.nonVideoLayout);
        View bar = ((View) header.getParent()).findViewById(R.id.toolbar_actionbar);
        View finger = ((ViewGroup) opened.findViewById(R.id.web_view)).getChildAt(0); // the system view in the frame takes a finger's strokes
        for (float[] drag : new float[][] {{600, 100, 0}, {100, 600, bar.getHeight()}}) {
            finger.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, drag[0], 0));
            finger.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 180, drag[1], 0));
            finger.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 180, drag[1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            float barBottom = bar.getBottom() + bar.getTranslationY();
            assertEquals("the bar's bottom", drag[2], barBottom, 0.5f);
            assertEquals("the header starts below the bar", barBottom, header.getTop() + header.getTranslationY(), 0.5f);
            assertEquals("the article reaches the foot", ((View) header.getParent()).getHeight(), header.getBottom() + header.getTranslationY(), 0.5f);
        }
        // the page shares itself and asks for its article through the bridge: the answer comes to its callback as it came
        WebView page = (WebView) ((ViewGroup) opened.findViewById(R.id.web_view)).getChildAt(0);
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        String ask = "{\"callback\":\"cb1\",\"type\":\"GET\",\"headers\":{\"page\":\"column\"},\"url\":\""
                + System.getProperty("vopen.server") + "/open/trade/mob/column/article/detail.do?id=91\"}";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "opencourse://jsbridge/call/share/cb0/"
                + Base64.getEncoder().encodeToString("{\"title\":\"How bridges stand\",\"link\":\"https://m.courses.example/a/91\"}".getBytes("UTF-8")));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "opencourse://jsbridge/call/requestByClient/cb1/"
                + Base64.getEncoder().encodeToString(ask.getBytes("UTF-8")));
        TextView count = opened.findViewById(R.id.cmt_count_actionbar);
        UserPath.idleUntil(() -> count.getText().length() > 0, 5000);
        assertEquals("the article's comment count", "12", assertOnScreen(count).getText().toString());
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("'cb1'") && answer.contains("\\\"code\\\":200") && answer.contains("\\\"commentCount\\\":12"));
        UserPath.tap(opened.findViewById(R.id.cmt_actionbar)); // its comments page
        Activity comments = UserPath.opened(opened);
        assertOnScreen(UserPath.waitForText(comments.getWindow().getDecorView(), "12 comments"));
        UserPath.tap(opened.findViewById(R.id.share_actionbar)); // its share panel
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the share panel", ((androidx.fragment.app.FragmentActivity) opened).getSupportFragmentManager().findFragmentByTag("share_dialog"));
        UserPath.tap(opened.findViewById(R.id.back_actionbar));
        assertTrue(opened.isFinishing());
    }
}
