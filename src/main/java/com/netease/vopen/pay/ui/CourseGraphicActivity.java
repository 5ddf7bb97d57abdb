/*
 * Shows one course article in an embedded web view fragment, chosen from a chapter list passed in
 * through the intent, and tracks reading time. start() packs the chapters and two positions into
 * the intent, and loadChapterInfo() turns them into the article URL stored as PARAM_URL.
 * WebViewCallback and onPause match the shown URL against every article's formatted URL and log
 * study seconds through recordStudy, which reads the shared startTime field. Picture previews open
 * GraphicPictureViewActivity under request code 1001, and the index it returns scrolls the page in
 * onActivityResult.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseBrowserActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.RecordDbHelper;
import com.netease.vopen.dialog.tip.TipManager2;
import com.netease.vopen.event.ArticleRecordEvent;
import com.netease.vopen.frag.BaseX5WebViewFragment;
import com.netease.vopen.jsbridge.JsBridge;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.stats.play.PlayStatistics;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 图文教程
 */
public class CourseGraphicActivity extends BaseBrowserActivity implements View.OnClickListener {

    /**
     * Found in findViews, so every method that touches it relies on findViews having run first.
     */
    protected BaseX5WebViewFragment webFragment;

    protected ProgressBar progressBar;

    private LinearLayout netErrLayout;

    /**
     * Filled by loadChapterInfo from the intent and null when the intent carried none. Each
     * chapter's content list holds the articles whose URLs are compared with the page URL.
     */
    ArrayList<PayCourseBean.ChapterBean> chapters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must be found before initWebView wires listeners onto
        // webFragment, and loadChapterInfo writes PARAM_URL into the intent before loadUrl is
        // called.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        initWebView();
        loadChapterInfo();
        webFragment.loadUrl();
    }

    protected int getLayoutId(){
        return R.layout.activity_course_graphic;
    }

    /**
     * With a null or empty chapter list this only logs a warning and starts nothing.
     */
    public static void start(final Context context, ArrayList<PayCourseBean.ChapterBean> chapters, int chapterPosition, int articlePosition) {
        if (chapters == null || chapters.size() <= 0) {
            Logger.warn("CourseGraphicActivity", "url为空!");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CourseGraphicActivity.class);
        intent.putParcelableArrayListExtra("CHAPTER_BEAN", chapters);
        intent.putExtra("CHAPTER_POSITION", chapterPosition);
        intent.putExtra("ARTICLE_POSITION", articlePosition);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The record is saved before startTime is cleared, because recordStudy only counts time
        // while startTime is positive.
        saveReadRecord();
        // -1 marks the timer as paused so onResume restarts it. The field starts at 0, so the
        // first onResume leaves it alone and onPageFinished starts the clock instead.
        if (startTime > 0) {
            startTime = -1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the TipManager2 entry keyed by the course id of every article in every chapter.
        if (chapters != null) {
            Iterator i = chapters.iterator();
            while (i.hasNext()) {
                PayCourseBean.ChapterBean bean = (PayCourseBean.ChapterBean) i.next();
                for (PayMusicInfo info : bean.getContentList()) {
                    if (info != null) {
                        TipManager2.remove(String.valueOf(info.getCourseId()));
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that loadChapterInfo reads the new intent's chapters and
        // positions instead of the old ones.
        setIntent(intent);
        loadChapterInfo();
        webFragment.loadUrl();
    }

    protected void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        netErrLayout = (LinearLayout) findViewById(R.id.net_err_layout);
        webFragment = (BaseX5WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_frag);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initWebView() {
        JsBridge jsBridge = new JsBridge(this);
        jsBridge.setWebFragment(webFragment);
        jsBridge.setImagePreviewCallback(new ImagePreviewCallback());
        webFragment.setJsBridgeListener(jsBridge);
        webFragment.setProgressBar(progressBar);

        webFragment.setTitleChangeListener(new X5ChromeClient.OnVideoUrlListener() {
            @Override
            public void onTitleChanged(String title) {
                setTitleText(title);
            }
        });

        webFragment.setPageListener(createWebViewListener());
        // Entering full screen hides the toolbar, forces landscape, sets the full-screen and
        // keep-screen-on window flags and, on API 14 and up, dims the system bars. Leaving undoes
        // each step and returns to portrait.
        webFragment.setFullscreenListener(new X5ChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean full) {
                if (full) {
                    hideToolbar();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(params);
                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    showToolbar();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(params);
                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        // Tapping the error panel hides it and reloads the page. It shows again through
        // showNetError or onReceivedError if the load fails.
        netErrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netErrLayout.setVisibility(View.GONE);
                webFragment.reload();
            }
        });
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return BrowserActivity.BrowserType.OTHER;
    }

    @Override
    protected String getCurrentUrl() {
        if (webFragment == null) return null;
        return webFragment.getCurrentUrl();
    }

    protected void loadChapterInfo(){
        // Missing positions default to 0. Example: CHAPTER_POSITION 1 and ARTICLE_POSITION 2
        // select the third article of the second chapter, whose course id and article id then fill
        // COURSE_GRAPHIC_URL.
        chapters = getIntent().getParcelableArrayListExtra("CHAPTER_BEAN");
        int chapterIndex = getIntent().getIntExtra("CHAPTER_POSITION", 0);
        int articleIndex = getIntent().getIntExtra("ARTICLE_POSITION", 0);
        if (chapters != null) {
            PayCourseBean.ChapterBean chapter = chapters.get(chapterIndex);
            PayMusicInfo info = chapter.getContentList().get(articleIndex);
            String url = String.format(ApiUrls.COURSE_GRAPHIC_URL, info.getCourseId(), info.getId());
            // The URL is written back into the current intent, and supportInvalidateOptionsMenu
            // rebuilds the options menu for the new page.
            getIntent().putExtra("PARAM_URL", url);
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected String getRefererUrl() {
        return getCurrentUrl();
    }

    @Override
    protected void showNetError() {
        netErrLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBack() {
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void reloadPage() {
        if (webFragment != null) {
            webFragment.onBeforeCreate();
        }
    }

    @Override
    protected void runScript(String result, String script) {
        if (webFragment != null)
            webFragment.runScript(result, script);
    }

    protected BaseX5WebViewFragment.PageEventListener createWebViewListener() {
        return new WebViewCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("CourseGraphicActivity", "onActivityResult #0");
        // 1001 is the request code that ImagePreviewCallback passes when it opens the picture
        // viewer.
        if (requestCode == 1001) {
            Logger.debug("CourseGraphicActivity", "onActivityResult #1");
            if (resultCode == Activity.RESULT_OK && data != null) {
                Logger.debug("CourseGraphicActivity", "onActivityResult #2");
                // The viewer returns the page it was on as "index". The default of -1 means the
                // extra is absent, and then nothing is done.
                int index = data.getIntExtra("index", -1);
                if (index >= 0) {
                    Logger.debug("CourseGraphicActivity", "onActivityResult #3");
                    LocationIndex locationIndex = new LocationIndex();
                    locationIndex.index = index;
                    Logger.debug("CourseGraphicActivity", "onActivityResult #4" + new Gson().toJson(locationIndex));
                    // Gson writes LocationIndex as its single field, so index 3 becomes the page
                    // call locateToPicture({"index":3}).
                    webFragment.evaluateJs("javascript:locateToPicture(" + new Gson().toJson(locationIndex) + ")");
                }
            }
        }
    }

    class LocationIndex {
        int index;
    }

    class ImagePreviewCallback extends BaseBrowserActivity.ImageCallback {

        private ArrayList<String> imageUrls;

        @Override
        public void setImageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public void openPreview(int index) {
            if (imageUrls == null || imageUrls.isEmpty()) return;
            // An index past the end falls back to the first picture; for example, with 4 URLs an
            // index of 6 opens at 0. With no list, or an empty one, nothing opens.
            if (index < imageUrls.size()) {
                GraphicPictureViewActivity.start(CourseGraphicActivity.this, 1001, index, imageUrls);
            } else {
                GraphicPictureViewActivity.start(CourseGraphicActivity.this, 1001, 0, imageUrls);
            }
        }
    }

    /**
     * Times each page from the end of its load to the end of the next load, then credits that time
     * to the article the previous URL belonged to.
     */
    protected class WebViewCallback implements BaseX5WebViewFragment.PageEventListener {

        String lastUrl;

        public WebViewCallback() {
            // If the URL at construction is empty, the first onPageFinished skips recording.
            this.lastUrl = getCurrentUrl();
        }

        @Override
        public void shouldOverrideUrlLoading(WebView videoWebView, String url) {
            hideNetError();
        }

        @Override
        public void onPageFinished(final WebView videoWebView, String url) {
            setTitleText(videoWebView.getTitle());
            // Every article whose formatted URL equals the previous page's URL gets the elapsed
            // time. If none match, nothing is logged.
            if (!TextUtils.isEmpty(lastUrl)) {
                PayMusicInfo info;
                Iterator i = chapters.iterator();
                while (i.hasNext()) {
                    PayCourseBean.ChapterBean bean = (PayCourseBean.ChapterBean) i.next();
                    for (PayMusicInfo payMusicInfo : bean.getContentList()) {
                        info = payMusicInfo;
                        String lastUrlInfo = String.format(ApiUrls.COURSE_GRAPHIC_URL, info.getCourseId(),info.getId());
                        if(lastUrl.equals(lastUrlInfo)){
                            recordStudy(info);
                        }
                    }
                }
            }
            // The finished page becomes the previous one and its timer starts now, so the next
            // onPageFinished or onPause measures from this moment.
            lastUrl = url;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onPageStarted(WebView videoWebView, String url) {

        }

        @Override
        public void onReceivedError(WebView videoWebView, int errorCode, final String description, final String failingUrl) {
            netErrLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Start of the current reading interval in milliseconds: 0 before timing begins, -1 while
     * paused, and otherwise a System.currentTimeMillis timestamp.
     */
    private long startTime;

    /**
     * Scans all articles for the one whose URL equals the page now shown and logs its study time.
     * It then saves that article to RecordDbHelper and posts an ArticleRecordEvent carrying its
     * course id and article id as strings.
     */
    private void saveReadRecord() {
        if (chapters == null || chapters.size()==0) return;
        String url;
        PayMusicInfo record = null;
        Iterator i = chapters.iterator();
        while (i.hasNext()) {
            PayCourseBean.ChapterBean bean = (PayCourseBean.ChapterBean) i.next();
            for (PayMusicInfo info : bean.getContentList()) {
                url = String.format(ApiUrls.COURSE_GRAPHIC_URL, info.getCourseId(), info.getId());
                // the article currently shown becomes the read record
                if (url.equals(webFragment.getCurrentUrl())) {
                    recordStudy(info);
                    record = info;
                }
            }
        }
        // With no matching article, nothing is saved or posted. With several matches, the last one
        // scanned becomes the record.
        if (record != null) {
            RecordDbHelper.ArticleRecord record2 = RecordDbHelper.buildRecord(record);
            RecordDbHelper.getInstance(this).save(record2);
            EventBus.getDefault().post(new ArticleRecordEvent(ArticleRecordEvent.RecordEventType.RECORD_CHANGE_ARTICLE,
                    new ArticleRecordEvent.RecordEventData(record.getCourseId() + "", record.getId() + "",
                            "", 0)));
        }
    }

    /**
     * Turns elapsed milliseconds into whole seconds; a start 95,400 ms ago gives 95. The article
     * id is passed as both of the first two arguments, and nothing is logged unless startTime is
     * positive.
     */
    private void recordStudy(PayMusicInfo info){
        if (startTime>0) {
            PlayStatistics.record(String.valueOf(info.getId()), String.valueOf(info.getId()), (int) ((System.currentTimeMillis() - startTime) / 1000), 0);
        }
    }
}
