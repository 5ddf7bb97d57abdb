/*
 * Shows a web article inside a fragment, with a loading view that switches to a retry state if
 * loading fails. onCreate reads the intent extras, builds the fragment and its script bridge in
 * setupWebView, then reports an article view and a page view. Reading time is measured from each
 * resume to the next pause and reported in seconds. Sharing chooses share and media codes from the
 * browser type and shows a share dialog, and the share result is passed back to the page. Most
 * overrides hand the work to the fragment and do nothing while it is null.
 */
package com.netease.vopen.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseBrowserActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.sharetypes.ShareSource;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.frag.BaseX5WebViewFragment;
import com.netease.vopen.frag.WebArticleFragment;
import com.netease.vopen.jsbridge.JsBridge;
import com.netease.vopen.stats.content.PlayStatistics;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.PVXBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.format.NumberFormatUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * desc   : 文章页
 */

public class ArticleDetailActivity extends BaseBrowserActivity {
    private WebArticleFragment articleFragment;
    private LoadingView loadingView;
    private BrowserActivity.BrowserType browserType;
    private String articleId;
    private String title;
    private String column;
    private String keyword;
    /**
     * Zero means no resume has happened yet, so onPause reports nothing before the first resume.
     */
    private long startTime = 0;

    /**
     * A title containing "##" is reformatted with NumberFormatUtil before it is stored. putExtras
     * copies the bundle entries into the intent, so onCreate can read every value, plus the
     * separate "column" extra, with the plain getXxxExtra calls.
     */
    public static void start(Context context, String id, int subscribeId, String title, String url,
                             BrowserActivity.BrowserType type, String column, String keyword) {
        if (!TextUtils.isEmpty(title) && title.contains("##")) {
            title = NumberFormatUtil.format(context, title).toString();
        }

        Intent intent = new Intent(context, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("_title", title);
        bundle.putString("_key_word", keyword);
        bundle.putString("PARAM_URL", url);
        bundle.putSerializable("_browser_type", type);
        bundle.putString("_id", id);
        bundle.putInt("subscribe_id", subscribeId);
        intent.putExtras(bundle);
        intent.putExtra("column", column);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_article);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        browserType = (BrowserActivity.BrowserType) getIntent().getSerializableExtra("_browser_type");
        articleId = getIntent().getStringExtra("_id");
        title = getIntent().getStringExtra("_title");
        column = getIntent().getStringExtra("column");
        keyword = getIntent().getStringExtra("_key_word");

        // The loading state stays up until a page finishes loading. The retry button shows it
        // again and asks the fragment to load its URL once more.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                articleFragment.loadUrl();
            }
        });

        // setupWebView has to run before reportArticleView, because that report calls
        // articleFragment.getContentId() when "_id" is empty.
        setupWebView();
        reportArticleView();
        reportPv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // reading duration in seconds since the last resume
        if (startTime > 0) {
            // Elapsed milliseconds are divided by 1000 with truncation. For example, a pause
            // 95,800 ms after the resume reports 95 seconds. The article id fills both id
            // arguments.
            PlayStatistics.reportDuration(articleId, articleId, (int) ((System.currentTimeMillis() - startTime) / 1000), 0);
        }
    }

    public void setupWebView() {
        articleFragment = WebArticleFragment.newInstance(getIntent().getStringExtra("PARAM_URL"),
                getIntent().getStringExtra("_title"));
        articleFragment.setArticleActionListener(new WebArticleFragment.OnArticleActionListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onShareClick() {
                onShare();
            }
        });
        JsBridge jsBridge = new JsBridge(this);
        jsBridge.bindFragment(articleFragment);
        jsBridge.setOrientation(getScreenOrientationOrAny());
        articleFragment.setJsBridge(jsBridge);
        articleFragment.setVideoUrlListener(new X5ChromeClient.OnVideoUrlListener() {
            @Override
            public void onReceivedTitle(String title) {
                if (!TextUtils.isEmpty(title)) {
                    articleFragment.setTitle(title);
                    supportInvalidateOptionsMenu();
                    ArticleDetailActivity.this.title = title;
                }
            }
        });
        articleFragment.setPageEventListener(new BaseX5WebViewFragment.PageEventListener() {
            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void onPageLoading(WebView view, String urlStr) {

            }

            @Override
            public void onPageFinished(WebView view, String urlStr) {
                // Dismisses the loading view only while it is still loading. The error handler
                // below likewise switches to retry only while loading, so an error after a
                // successful load leaves the page on screen.
                if (loadingView.isLoading()) {
                    loadingView.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading()) loadingView.showRetry();
            }

        });
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.a(R.id.content_frag, articleFragment);
        transaction.c();
    }

    @Override
    public void onShareResult(ShareBean shareBean) {
        super.onShareResult(shareBean);
        if (articleFragment != null) {
            if (shareBean == null) {
                articleFragment.setShareResult(false);
            } else {
                articleFragment.setShareResult(true);
            }
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return browserType;
    }

    @Override
    protected String getArticleId() {
        // Returns the fragment's current URL, not the "_id" extra. getTypeId returns the same
        // value, so the shared bean's typeId is that URL.
        return articleFragment == null ? null : articleFragment.getCurrentUrl();
    }

    @Override
    protected String getTypeId() {
        return getArticleId();
    }

    @Override
    protected void onPageReset() {

    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    protected void reloadWeb() {
        if (articleFragment != null) {
            articleFragment.onBeforeCreate();
        }
    }

    @Override
    protected void callJs(String func, String data) {
        if (articleFragment != null) {
            articleFragment.callJs(func, data);
        }
    }

    public void onShare() {
        doShare();
        reportShare();
    }

    @Override
    protected void doShare() {
        // mShareBean is inherited from the base activity. While it is null, only a tip is shown.
        if (mShareBean != null) {
            BrowserActivity.BrowserType type = getBrowserType();
            ShareSource source;
            int shareType;
            int mediaType;
            ShareType fType;
            PlayStatistics.MediaType lType;
            // ARTICLE maps to share type 7 and media 4, and ATLAS maps to 6 and 5. Every other
            // browser type uses the topic values 9 and 70.
            switch (type) {
                case ARTICLE:
                    source = ShareSource.ARTICLE;
                    shareType = 7;
                    mediaType = 4;
                    fType = ShareType.ARTICLE;
                    lType = PlayStatistics.MediaType.ARTICLE;
                    break;
                case ATLAS:
                    source = ShareSource.ATLAS;
                    shareType = 6;
                    mediaType = 5;
                    fType = ShareType.ATLAS;
                    lType = PlayStatistics.MediaType.ATLAS;
                    break;
                default:
                    source = ShareSource.TOPIC;
                    shareType = 9;
                    mediaType = 70;
                    fType = ShareType.TOPIC;
                    lType = PlayStatistics.MediaType.TOPIC;
            }
            // The helper is created once, with the source from the first share. The browser type
            // never changes within this activity, so the source still matches later shares.
            if (mShareHelper == null) mShareHelper = new ShareHelper(this, getSupportFragmentManager(), source);
            String id = getIntent().getStringExtra("_id");
            // Falls back to the fragment's content id when no "_id" was passed.
            if (TextUtils.isEmpty(id)) {
                id = articleFragment.getContentId();
            }
            mShareHelper.setStatInfo(lType.getValue(),
                    "", id, getIntent().getIntExtra("subscribe_id", -1));
            mShareBean.type = shareType;
            mShareBean.typeId = getTypeId();
            mShareBean.contentType = mediaType;
            mShareBean.shareType = fType;
            mShareHelper.show(mShareBean);
        } else {
            showTip("分享信息获取失败");
        }
    }

    private void reportArticleView() {
        String id = getIntent().getStringExtra("_id");
        if (TextUtils.isEmpty(id)) {
            id = articleFragment.getContentId();
        }

        // Only ARTICLE (type 4) and ATLAS (type 5) produce a view report. Other browser types
        // leave type at 0 and nothing is sent.
        int type = 0;
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            type = 4;
        } else if (browserType == BrowserActivity.BrowserType.ATLAS) {
            type = 5;
        }
        if (type != 0) {
            PlayStatistics.reportView(id, type,
                    getIntent().getIntExtra("subscribe_id", -1), 1);
        }
    }

    @Override
    protected void updateTitle(String title) {
        articleFragment.setTitle(title);
    }

    private void reportPv() {
        PVXBean pvxBean = new PVXBean();
        pvxBean.id = articleId;
        // Unlike reportArticleView, every type other than ARTICLE is sent as 5 here. A topic page
        // therefore sends a page view of type 5 but no article view at all.
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            pvxBean.type = String.valueOf(4);
        } else {
            pvxBean.type = String.valueOf(5);
        }
        pvxBean.pay_type = "free";
        pvxBean.column = column;
        pvxBean.keyword = keyword;

        pvxBean.pg = 1;
        // The second argument is the time elapsed since the base class's mRefreshTime.
        GalaxyReporter.trackPageView(pvxBean, System.currentTimeMillis() - mRefreshTime);
    }

    private void reportShare() {

        SHAREBean shareBean = new SHAREBean();
        shareBean.id = articleId;
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            shareBean.type = String.valueOf(4);
        } else {
            shareBean.type = String.valueOf(5);
        }
        shareBean.column = column;

        // The share event carries the same type mapping as the page view, with fixed page and
        // module labels.
        shareBean._pt = "评论列表页";
        shareBean._pm = "标题栏";
        GalaxyReporter.trackShare(shareBean);
    }
}
