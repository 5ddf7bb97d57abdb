/*
 * Shows one article, atlas or topic page inside a WebArticleFragment, under a LoadingView that
 * stays visible until the page finishes or fails. start() packs the title, URL, id, subscription
 * id, browser type, column and keyword into the Intent. onCreate reads them, builds the fragment
 * with its JS bridge, title and page listeners, and sends visit and page-view statistics. Sharing
 * goes through doShare, which maps the browser type to share and statistics codes, and
 * onGetShareInfo shows or hides the fragment's share button. Time on screen is measured from
 * onResume to onPause and logged in whole seconds.
 */
package com.netease.vopen.feature.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.common.h5.JSHandlerActivity;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.PVXBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.common.CommonWebChromeClient;

import java.util.HashMap;

/**
 * @function 文章详情Activity 整合WebArticleFragment
 */
public class ArticleDetailActivity extends JSHandlerActivity {
    /**
     * Intent extra keys; start() writes them and onCreate reads them back.
     */
    public static final String KEY_TITLE = "_title";
    public static final String KEY_BROWSER_TYPE = "_browser_type";
    /**
     * Browser type from the Intent; it chooses the share codes in doShare and the content type in
     * each statistics report.
     */
    private BrowserActivity.BrowserType browserType;
    /**
     * Starts as the launch title; a non-empty page title from the web view replaces it.
     */
    private String title;

    private WebArticleFragment articleFragment;

    private String articleId;
    private String column;
    private LoadingView loadingView;

    private String keyWord;
    public static final String KEY_KEYWORD = "_key_word";
    /**
     * Wall-clock time of the last onResume. A value of 0 means onResume has not run yet, so
     * onPause logs nothing.
     */
    private long resumeTimestamp = 0L;

    /**
     * @param id             文章id
     * @param category       订阅id
     * @param articleTitle   文章标题
     * @param url            文章url
     * @param column         文章所属栏目
     * @param keyWord        搜索关键字
     */
    public static void start(Context context, String id, int category, String articleTitle, String url, BrowserActivity.BrowserType browserType, String column, String keyWord) {
        // Titles marked with "##" go through keyword highlighting; only the resulting plain string
        // is passed on.
        if (!TextUtils.isEmpty(articleTitle) && articleTitle.contains("##")) {
            articleTitle = TextUtil.highlightKeywords(context, articleTitle).toString();
        }
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, articleTitle);
        bundle.putString(KEY_KEYWORD, keyWord);
        bundle.putString("PARAM_URL", url);
        bundle.putSerializable(KEY_BROWSER_TYPE, browserType);
        bundle.putString("_id", id);
        bundle.putInt("subscribe_id", category);
        // Unlike the comment list screen, these extras go straight onto the Intent, while "column"
        // is added as a separate extra.
        intent.putExtras(bundle);
        intent.putExtra("column", column);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_article);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        browserType = (BrowserActivity.BrowserType) getIntent().getSerializableExtra(KEY_BROWSER_TYPE);
        articleId = getIntent().getStringExtra("_id");
        title = getIntent().getStringExtra(KEY_TITLE);
        column = getIntent().getStringExtra("column");
        keyWord = getIntent().getStringExtra(KEY_KEYWORD);

        // Loading shows right away. The page listener later hides it or switches it to the error
        // state.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry shows loading again and reloads the fragment's URL. The same page
                // listener then settles the state.
                loadingView.showLoading();
                articleFragment.loadPageUrl();
            }
        });
        // The fragment must exist before reportVisit runs, because a missing "_id" makes it fall
        // back to the fragment's page URL.
        showArticlePage();

        reportVisit();
        reportPageView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumeTimestamp > 0) {
            // Milliseconds are turned into whole seconds by truncation. For example, resuming at
            // 10,000 ms and pausing at 75,500 ms logs 65. The article id is passed as both id
            // arguments.
            int inTime = (int) ((System.currentTimeMillis() - resumeTimestamp) / 1000);
            StatisticsApi.logCountEvent(articleId, articleId, inTime, 0);
        }
    }

    /**
     * @function 展示文章内容，替换标题
     */
    public void showArticlePage() {
        // Each call makes a new fragment from the Intent's URL and title and adds it to
        // content_frag. onCreate calls this once per creation.
        articleFragment = WebArticleFragment.newInstance(getIntent().getStringExtra("PARAM_URL"), getIntent().getStringExtra(KEY_TITLE));
        articleFragment.setActionListener(new WebArticleFragment.ActionListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onShare() {
                ArticleDetailActivity.this.onShare();
            }

        });
        // The bridge sends JS calls into the fragment and invokes this activity's callback, so
        // injectScript and refreshPage can act on the same web view.
        JsBridgeHandler2 jsBridgeHandler = new JsBridgeHandler2(this);
        jsBridgeHandler.setJSCallBack(articleFragment);
        jsBridgeHandler.setOnInvokeCallback(getOnInvokeCallback());
        articleFragment.setJsBridgeHandler(jsBridgeHandler);
        articleFragment.setTitleCallback(new CommonWebChromeClient.onReceivedTitleCallback() {
            @Override
            public void onReceivedTitle(String title) {
                // Empty titles are ignored, so the launch title stays until the page gives a real
                // one. The options menu is then rebuilt.
                if (!TextUtils.isEmpty(title)) {
                    articleFragment.setTitle(title);
                    supportInvalidateOptionsMenu();
                    ArticleDetailActivity.this.title = title;
                }
            }
        });
        articleFragment.setPageListener(new BaseCommonWebViewFragment.PageEventListener() {

            @Override
            public void shouldOverrideUrl(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                         String description, String failingUrl) {
                // The error state is shown only while loading is still visible, so a failure after
                // the page finished does not cover content already shown.
                if (loadingView.isLoading()) {
                    loadingView.showError();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView.isLoading()) {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {

            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frag, articleFragment);
        transaction.commit();
    }

    @Override
    protected String getContentId() {
        // The content id here is the fragment's current URL, not the article id from the Intent;
        // it is null before the fragment exists.
        if (articleFragment == null) {
            return null;
        }
        return articleFragment.getCurrentUrl();
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return browserType;
    }

    @Override
    protected String getShareContentId() {
        return getContentId();
    }

    @Override
    protected void finishPage() {
        finish();
    }

    @Override
    protected void refreshPage() {
        if (articleFragment != null) {
            articleFragment.reload();
        }
    }

    @Override
    protected void injectScript(String methodName, String data) {
        if (articleFragment != null) {
            articleFragment.callJsFunction(methodName, data);
        }
    }

    public void onShare() {
        doShare();

        reportShareClick();
    }

    @Override
    protected void doShare() {
        // shareBean is inherited. Without it, nothing is shared and a failure tip is shown
        // instead.
        if (shareBean != null) {
            BrowserActivity.BrowserType bType = getBrowserType();
            ContentType contentTypeEnum;
            int type;
            int contentType;
            ShareType shareType;

            StatisticsApi.StatType statType;

            // Each browser type maps to codes for sharing and statistics: ARTICLE gives type 7 and
            // content type 4, ATLAS gives 6 and 5, and every other type is handled as a topic with
            // 9 and 70.
            switch (bType) {
                case ARTICLE:
                    contentTypeEnum = ContentType.ARTICLE;
                    type = 7;
                    contentType = 4;
                    shareType = ShareType.ARTICLE;
                    statType = StatisticsApi.StatType.ARTICLE;
                    break;
                case ATLAS:
                    contentTypeEnum = ContentType.ATLAS;
                    type = 6;
                    contentType = 5;
                    shareType = ShareType.ATLAS;
                    statType = StatisticsApi.StatType.ATLAS;
                    break;
                default://Topic
                    contentTypeEnum = ContentType.TOPIC;
                    type = 9;
                    contentType = 70;
                    shareType = ShareType.TOPIC;
                    statType = StatisticsApi.StatType.TOPIC;
            }
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }

            // The statistics id is the Intent's "_id", or the fragment's page URL when that is
            // empty. The share bean's typeId below uses the current URL from getShareContentId
            // instead.
            String id = getIntent().getStringExtra("_id");
            if (TextUtils.isEmpty(id)) {
                id = articleFragment.getPageUrl();
            }

            HashMap<String, Object> infos = new HashMap<>();
            infos.put("type", statType.getValue());
            infos.put("typeId", id);
            // -1 stands for a launch without a subscription id.
            infos.put("subscribeId", getIntent().getIntExtra("subscribe_id", -1));

            shareBean.type = type;
            shareBean.typeId = getShareContentId();
            shareBean.contentType = contentType;
            shareBean.shareType = shareType;

            shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, infos);
        } else {
            showTip("分享信息获取失败");
        }
    }

    @Override
    public void onGetShareInfo(final ShareBean shareInfo) {
        super.onGetShareInfo(shareInfo);
        if (articleFragment == null) {
            return;
        }
        // The share button follows the share info: hidden when it is null, shown otherwise. The
        // base class handles the info first.
        if (shareInfo == null) {
            articleFragment.setShareVisible(false);
        } else {
            articleFragment.setShareVisible(true);
        }
    }

    private void reportVisit() {
        String id = getIntent().getStringExtra("_id");
        if (TextUtils.isEmpty(id)) {
            id = articleFragment.getPageUrl();
        }
        // Only articles (4) and atlases (5) are logged; for any other browser type the code stays
        // 0 and no visit event is sent.
        int contentType = 0;
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            contentType = 4;
        } else if (browserType == BrowserActivity.BrowserType.ATLAS) {
            contentType = 5;
        }
        if (contentType != 0) {
            int subscribeId = getIntent().getIntExtra("subscribe_id", -1);
            StatisticsApi.logIdEvent(id, contentType, subscribeId, 1);
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onPageReady() {

    }

    @Override
    protected void setPageTitle(String title) {
        // This assumes the fragment exists, which onCreate guarantees once showArticlePage has
        // run.
        this.articleFragment.setTitle(title);
    }

    private void reportPageView() {
        PVXBean bean = new PVXBean();
        bean.id = articleId;
        // Any browser type other than ARTICLE is reported as 5, topics included.
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            bean.type = String.valueOf(4);
        } else {
            bean.type = String.valueOf(5);
        }
        bean.pay_type = "free";
        bean.column = column;
        bean.keyword = keyWord;
        bean.pg = 1;
        // The time passed along is the gap between now and the inherited mRefreshTime field.
        GalaxyReporter.reportPvx(bean, System.currentTimeMillis() - mRefreshTime);
    }

    private void reportShareClick() {
        // The share click is reported with the article id and the same type rule as the page view:
        // ARTICLE gives 4, anything else 5.
        SHAREBean bean = new SHAREBean();
        bean.id = articleId;
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            bean.type = String.valueOf(4);
        } else {
            bean.type = String.valueOf(5);
        }
        bean.column = column;
        bean._pt = "评论列表页";
        bean._pm = "标题栏";
        GalaxyReporter.reportShare(bean);
    }
}
