/*
 * Shows an article, atlas or topic page in a WebArticleFragment and handles sharing and read
 * logging for it. start packs the title, URL, browser type, id and subscribe id into the Intent.
 * onCreate shows a loading view, builds and adds the fragment, then logs the read; the fragment's
 * page callbacks later hide the loader or turn it into a retryable error. The browser type picks
 * the share scene and the numeric codes sent with both the share and the read report. When no id
 * was passed, the fragment's URL stands in for it.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.netease.vopen.R;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.frag.WebArticleFragment;
import com.netease.vopen.jsbridge.ArticleHelper;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.VideoEnabledWebChromeClient;

public class ArticleDetailActivity extends BaseWebActivity {
    private WebArticleFragment articleFragment;
    private BrowserActivity.BrowserType browserType;
    private LoadingView loadingView;

    public static void start(Context context, String id, int subscribeId, String title, String url,
            BrowserActivity.BrowserType type) {
        // Only a non-empty title containing "##" goes through StringUtils.format; any other title,
        // null included, is stored unchanged.
        title = !TextUtils.isEmpty(title) && title.contains("##") ? StringUtils.format(context, title).toString() : title;
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("_title", title);
        bundle.putString("PARAM_URL", url);
        bundle.putSerializable("_browser_type", type);
        bundle.putString("_id", id);
        bundle.putInt("subscribe_id", subscribeId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_article);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        // Null when the caller passed no type; getBrowserType returns it as is.
        browserType = (BrowserActivity.BrowserType) getIntent().getSerializableExtra("_browser_type");
        loadingView.showLoading();
        // A retry brings back the loader and reloads the same fragment, so the page callbacks
        // below can again hide it or show the error.
        loadingView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                articleFragment.loadUrl();
            }
        });
        // initFragment must run first, because logRead can fall back to articleFragment.getUrl()
        // when no id was passed.
        initFragment();
        logRead();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public void initFragment() {
        articleFragment = WebArticleFragment.newInstance(getIntent().getStringExtra("PARAM_URL"),
                getIntent().getStringExtra("_title"));
        articleFragment.setActionListener(new WebArticleFragment.ActionListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onShareClick() {
                onShare();
            }
        });
        // The helper is tied to the fragment and given the activity's JS bridge, then serves as
        // the fragment's handler for calls coming from the page.
        ArticleHelper helper = new ArticleHelper(this);
        helper.attachFragment(articleFragment);
        helper.setJsBridge(getJsBridge());
        articleFragment.setJsCallHandler(helper);
        articleFragment.setVideoEventListener(new VideoEnabledWebChromeClient.VideoEventListener() {
            @Override
            public void onTitleChanged(String title) {
                // Empty titles from the page are ignored, so the current title stays.
                if (!TextUtils.isEmpty(title)) {
                    articleFragment.setTitle2(title);
                }
            }
        });
        articleFragment.setPageListener(new BaseWebViewFragment.WebPageListener() {

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Acts only while the loader is up, so an error that arrives after the loader is
                // gone does not cover content already shown.
                if (loadingView.isLoadingShown()) {
                    loadingView.showError();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Skipped when the loader is no longer shown, so a finished page hides it at most
                // once per shown state.
                if (loadingView.isLoadingShown()) {
                    loadingView.hideLoading();
                }
            }
        });
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        transation.add(R.id.content_frag, articleFragment);
        transation.commit();
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return browserType;
    }

    @Override
    protected String getCurrentUrl() {
        // Null until initFragment has created the fragment.
        return articleFragment == null ? null : articleFragment.getCurrentUrl();
    }

    @Override
    protected String getTypeId() {
        // The type id is the page's current URL, not the _id extra.
        return getCurrentUrl();
    }

    @Override
    protected void onShareCancel() {

    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    protected void refreshData() {
        if (articleFragment != null) {
            articleFragment.initData();
        }
    }

    @Override
    protected void callJsFunction(String function, String data) {
        if (articleFragment != null) {
            articleFragment.callJsFunction(function, data);
        }
    }

    public void onShare() {
        share();
    }

    @Override
    protected void share() {
        if (shareInfo != null) {
            BrowserActivity.BrowserType type = getBrowserType();
            ShareScene scene;
            int shareType;
            int contentType;
            ShareType uploadShare;
            StatsReporter.ResourceType upload;
            // ARTICLE maps to share type 7 and content type 4, and ATLAS to 6 and 5. Every other
            // type falls to default and uses the topic values 9 and 70.
            switch (type) {
            case ARTICLE:
                scene = ShareScene.ARTICLE;
                shareType = 7;
                contentType = 4;
                uploadShare = ShareType.ARTICLE;
                upload = StatsReporter.ResourceType.ARTICLE;
                break;
            case ATLAS:
                scene = ShareScene.ATLAS;
                shareType = 6;
                contentType = 5;
                uploadShare = ShareType.ATLAS;
                upload = StatsReporter.ResourceType.ATLAS;
                break;
            default:
                scene = ShareScene.TOPIC;
                shareType = 9;
                contentType = 70;
                uploadShare = ShareType.TOPIC;
                upload = StatsReporter.ResourceType.TOPIC;
                break;
            }
            // Created on the first share only; later shares reuse it with the scene chosen that
            // first time.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
            }
            String id = getIntent().getStringExtra("_id");
            id = TextUtils.isEmpty(id) ? articleFragment.getUrl() : id;
            // subscribe_id defaults to -1 when the Intent lacks it, the same default logRead uses.
            shareHelper.configure(upload.getValue(), "", id, getIntent().getIntExtra("subscribe_id", -1));
            shareInfo.type = shareType;
            shareInfo.typeId = getTypeId();
            shareInfo.contentType = contentType;
            shareInfo.shareType = uploadShare;
            shareHelper.share(shareInfo);
        } else {
            showTip("分享信息获取失败");
        }
    }

    private void logRead() {
        String id = getIntent().getStringExtra("_id");
        id = TextUtils.isEmpty(id) ? articleFragment.getUrl() : id;
        // A readType of 0 means no report is sent. ARTICLE gives 4 and ATLAS gives 5, matching
        // their share content types, and any other type is not logged.
        int readType = 0;
        if (browserType == BrowserActivity.BrowserType.ARTICLE) {
            readType = 4;
        } else if (browserType == BrowserActivity.BrowserType.ATLAS) {
            readType = 5;
        }
        if (readType != 0) {
            StatsReporter.reportPlayById(id, readType, getIntent().getIntExtra("subscribe_id", -1), 1);
        }
    }

    @Override
    protected void setTitle(String title) {
        // Forwards to setTitle2 and needs articleFragment to exist, so it works only after
        // initFragment.
        articleFragment.setTitle2(title);
    }
}
