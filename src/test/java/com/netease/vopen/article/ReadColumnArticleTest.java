package com.netease.vopen.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.vopen.feature.column.ColumnArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: a column's article item opens the column article page, which loads the article's page.
 * (The article page of action type 4, ArticleDetailActivity, cannot start: see the s2-jt1 report.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReadColumnArticleTest {

    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void columnArticleLoadsItsPage() {
        Activity column = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://m.courses.example/mobile/column/article/A9";
        ColumnArticleActivity.start(column, url);
        Intent intent = shadowOf(column).getNextStartedActivity();
        ColumnArticleActivity article = Robolectric.buildActivity(ColumnArticleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(webView(article.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
