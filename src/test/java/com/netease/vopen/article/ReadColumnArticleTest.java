package com.netease.vopen.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Job 20: an article action (type 4) opens the article page (ArticleDetailActivity with its
 * WebArticleFragment), which shows the article's title and loads the article's page on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadColumnArticleTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(); // before the app starts, so its hosts are the server's
    }

    @Test
    public void articleActionOpensTheArticlePage() {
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
    }
}
