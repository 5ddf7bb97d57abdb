/*
 * Shows one talk item: a WebView page as the first list header, then a topic header and a sort
 * header, then a paged list of user comments, with actions to write, like, delete and share
 * comments and to follow the item. onCreate binds views, builds the list and its headers, then
 * starts the extra-info request and the first comment request. Every network reply comes back
 * through networkCallBack, which switches on the integer request code given when the request
 * started. Actions that need login start LoginActivity with a request code, and onActivityResult
 * resumes the matching action on an OK result. Paging state lives in commentCursor and sortType,
 * and share-card state lives in shareImageLoading and the card views, which are inflated on first
 * use.
 */
package com.netease.vopen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BreakExtraInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.cmt.bcmt.CmtDetailFragment;
import com.netease.vopen.cmt.bcmt.adapter.BaseCmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.bcmt.views.CmtItemBaseView;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.AppConstants;
import com.netease.vopen.web.ArticleHelper;
import com.netease.vopen.web.ArticleListener;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.stats.TalkApi;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.QrCodeUtil;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.encode.Md5Util;
import com.netease.vopen.util.asset.AssetUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.overscroll.OverScrollCheckListener;
import com.netease.vopen.view.overscroll.OverScrollLayout;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TalkDetailActivity extends BaseActivity implements NetworkCallback {
    /**
     * Intent extra keys. start() fills the id, type, title and refer-page keys, and initData reads
     * id and type back with -1 as the default when they are absent.
     */
    public static String extraId = "_id";
    public static String extraType = "_type";
    public static String extraReferPage = "_refer_page";
    public static String extraTitle = "_title";
    public static String extraAppIndex = "app_index";
    public static String extraKejianIndex = "kejian_index";
    public static String extraKejianMore = "kejian_more";
    public static String extraSubscribeDetail = "subscribe_detail";
    public static String extraH5 = "h5";

    /**
     * Rows are drawn by commentAdapter inside the ListView that refreshListView wraps;
     * commentListView is that inner list and holds the headers and the end footer.
     */
    private BaseCmtAdapter commentAdapter;
    private PullToRefreshListView refreshListView;
    private ListView commentListView;

    private TextView writeButton;
    private OverScrollLayout overScrollLayout;
    private LoadingView loadingView;

    // 分享卡片
    private View shareCardView;
    /**
     * The share card is inflated from this stub the first time showShareCard runs; the card fields
     * below stay null until then.
     */
    private ViewStub shareCardStub;
    private TextView shareCardTitle;
    private SimpleDraweeView shareCardImage;
    private TextView shareCardContent;
    private TextView shareCardUserName;
    private ImageView shareCardQrImage;

    private TextView titleView;
    private WebView webView;
    private GestureDetector gestureDetector;

    private ImageView subscribeButton;

    private View topicHeaderView;
    private TextView topicButton1, topicButton2;

    // 评论排序头部
    private View sortHeaderView = null;
    protected View footerView = null;

    /**
     * Item id from the intent, or -1 if absent. It keys every request URL, the share bean and the
     * QR link.
     */
    private int activityId;
    /**
     * A value of 2 selects the "bibi" variants: analytics names, target type "4", title and
     * content type 8. Other values take the other branch, except onPause and the like stats
     * report, which act only on 2 and 3.
     */
    private int talkType;
    private String talkTitle;
    /**
     * Paging cursor. An empty cursor means the next load is a first page that replaces the list;
     * an empty cursor in a reply means there is nothing more to load.
     */
    private String commentCursor;

    private ShareHelper shareHelper;
    private ShareBean shareBean;
    /**
     * Follow state and topic list from request 103 or 105. It is null until one of those replies
     * arrives, which is why onSubscribe fetches it first when it is null.
     */
    public BreakExtraInfo breakInfo;

    /**
     * Analytics parameters for the write, publish and share events; initData puts the activity id
     * in them.
     */
    private Map<String, String> statParams = new HashMap<>();

    // 评论排序类型
    private int sortType = 1;

    /**
     * Set in onResume and read in onPause to report how long the page stayed visible. Zero before
     * the first resume, which suppresses the report.
     */
    private long pageStartTime;

    /**
     * Main-thread handler whose only message, what 1, hides the loading view. onPageFinished sends
     * it with a 100 ms delay. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    loadingView.dismiss();
                    break;
            }
            return false;
        }
    });

    /**
     * Puts only the id, type, title and refer-page extras in the intent; initData and onPause read
     * them back.
     */
    public static void start(Context context, int activityId, int talkType, String talkTitle,
                             String referPage) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(extraId, activityId);
        intent.putExtra(extraType, talkType);
        intent.putExtra(extraTitle, talkTitle);
        intent.putExtra(extraReferPage, referPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);

        // Order matters: views must be bound before initData configures them, and initData must
        // set activityId before loadData builds request URLs from it.
        bindViews();

        initData();

        loadData();
    }

    private void bindViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        overScrollLayout = (OverScrollLayout) findViewById(R.id.over_scroll);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
        writeButton = (TextView) findViewById(R.id.write_btn);
        shareCardStub = (ViewStub) findViewById(R.id.share_view_stub);
        titleView = (TextView) findViewById(R.id.mid_title);
        subscribeButton = (ImageView) findViewById(R.id.subscribe_actionbar);
    }

    private void initData() {
        activityId = getIntent().getIntExtra(extraId, -1);
        talkType = getIntent().getIntExtra(extraType, -1);
        talkTitle = getIntent().getStringExtra(extraTitle);

        // Only the activity id goes into the shared analytics parameters.
        statParams.put("activityID", String.valueOf(activityId));

        if (!TextUtils.isEmpty(talkTitle)) {
            titleView.setText(talkTitle);
        } else {
            titleView.setText("");
        }

        // initListView must run first, because the overscroll check, the WebView, the topic header
        // and the sort header all use commentListView. Headers appear in the order they are added:
        // web page, then topics, then the sort bar.
        initListView();

        initOverScroll();

        initWebView();

        initTopicHeader();

        initSortHeader();

        // 加载框
        loadingView.showLoading();

        // Retry restarts both parts of the page: the first comment page and a reload of the
        // WebView's current URL.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadComments(true);
                webView.loadUrl(webView.getUrl());
            }
        });

        // writeButton has no height until it is laid out, so headerOffset is computed on the first
        // global layout as 18 dp plus the button height. The listener then removes itself so it
        // runs only once.
        writeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerOffset = ScreenUtils.dp2px(TalkDetailActivity.this, 18) + writeButton.getHeight();
                writeButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        writeButton.setOnClickListener(this);
    }

    private void loadData() {
        // Request 103 fetches follow state and topics; its reply goes to bindBreakInfo.
        NetworkManager.getInstance().startRequest(this, 103, null, TalkApi.getExtraInfoUrl(activityId));

        loadComments(true);
    }

    private void initListView() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.enableLoadMore();
        // Pull-to-refresh is disabled. Only the load-more callback pages the list, always as a
        // non-refresh load that keeps the current cursor.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadComments(false);
            }
        });

        commentListView = (ListView) refreshListView.getRefreshableView();
        commentListView.setFooterDividersEnabled(false);
        commentListView.setDividerHeight(0);

        commentAdapter = new BaseCmtAdapter();
        commentAdapter.setOnActionListener(actionListener);

        refreshListView.enableLoadMore();

        refreshListView.setAdapter(commentAdapter);
        // The end-of-list footer is not attached here. The 101 reply handler adds it when paging
        // ends, and refreshComments removes it.
        footerView = View.inflate(VopenApp.appContext, R.layout.pay_cmt_footer_layout, null);

        // The touch listener records the down Y and passes each event to the gesture detector. It
        // returns false so the ListView still handles scrolling and taps.
        gestureDetector = new GestureDetector(this, gestureListener);
        ((ListView) refreshListView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    default:
                        break;
                }
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        commentListView.setOnScrollListener(scrollListener);
    }

    /**
     * Hides the floating write button while the list is dragged or flung, and shows it again in
     * the idle state or any other state.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (writeButton != null) {
                        writeButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                default:
                    if (writeButton != null) {
                        writeButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Row callbacks from the comment adapter. Profile and like actions need login; without it,
     * LoginActivity starts with code 1005, and an OK result refetches the extra info rather than
     * repeating the action.
     */
    CmtItemBaseView.OnActionListener actionListener = new CmtItemBaseView.OnActionListener() {
        @Override
        public void onCmtAvatarClick(CmtBean bean) {
            if (VopenApp.isLoggedIn()) {
                PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserId());
            } else {
                LoginActivity.startForResult(TalkDetailActivity.this, 5, 1005);
            }
        }

        @Override
        public void onCmtUserClick(CmtBean bean) {
            if (VopenApp.isLoggedIn()) {
                PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserId());
            } else {
                LoginActivity.startForResult(TalkDetailActivity.this, 5, 1005);
            }
        }

        @Override
        public void onCmtCommentClick(final CmtBean bean) {
            CmtDetailFragment.start(bean);
        }

        @Override
        public void onCmtLikeClick(final CmtBean bean, CmtItemBaseView.ILikeListener listener) {
            if (VopenApp.isLoggedIn()) {
                // The request code picks the action: 9 (unlike) when the comment is already voted,
                // 3 (like) otherwise. Only the like sends an analytics event.
                if (bean.isIsVote()) {
                    likeComment(bean.getId(), 9);
                } else {
                    likeComment(bean.getId(), 3);
                    Analytics.onEvent(TalkDetailActivity.this, talkType == 2 ? "bbp_like_click" : "mgp_like_click", null);
                }

            } else {
                LoginActivity.startForResult(TalkDetailActivity.this, 5, 1005);
            }
        }

        @Override
        public void onCmtImgClick(CmtBean bean) {
            // Opens the first image of the comment in the picture viewer, and returns early when
            // the list or its first entry is null.
            if (bean.getImageList() == null || bean.getImageList().get(0) == null) {
                return;
            }
            PictureViewActivity.start(TalkDetailActivity.this,
                    ((CmtBean.ImageListBean) bean.getImageList().get(0)).getImgUrl());
        }

        @Override
        public void onTimeLineTypeClick(CmtBean bean) {
            CmtDetailFragment.start(bean);
        }

        @Override
        public void onCmtExpandChanged(CmtBean bean, boolean showAll) {

        }

        @Override
        public void onCmtDeleteClick(CmtBean bean) {
            confirmDeleteComment(bean);
        }

        @Override
        public void onSmtShareClick(CmtBean bean) {
            showShareCard(bean);
        }
    };

    /**
     * 18 dp plus the write button height, filled in once after the first layout.
     */
    int headerOffset = 0;

    /**
     * Like and unlike call the same vote URL built from the comment id. The caller's what code is
     * the only difference, and networkCallBack uses it to set the row's like state. The id travels
     * in the bundle so the reply can find the row. When offline, a toast shows and no request
     * starts.
     */
    private void likeComment(int commentId, int what) {
        if (!VopenApp.getInstance().isNetworkConnected()) {
            ToastUtil.show(R.string.network_error);
            return;
        }
        String url = String.format(ApiUrls.COMMENT_VOTE, commentId, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("commentId", commentId);
        NetworkManager.getInstance().startRequestWithParams(this, what, bundle, url, null);
    }

    // 滑动事件点
    float touchDownY = 0;

    /**
     * Receives the events that the list's touch listener passes on; onFling returns whatever the
     * default implementation returns.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    private void initOverScroll() {
        // Passes a fraction of 0.01 to the layout. The check below reports vertical scrolling
        // only: up always counts as scrollable, and left and right never do.
        overScrollLayout.setFraction(0.01f);
        overScrollLayout.setOverScrollCheckListener(new OverScrollCheckListener() {
            @Override
            public int getScrollDirection() {
                return OverScrollLayout.SCROLL_VERTICAL;
            }

            @Override
            public boolean canScrollUp() {
                return true;
            }

            @Override
            public boolean canScrollDown() {
                // Down counts as scrollable when there are no rows, when a footer is attached,
                // when the last visible position is not the final item, or when the last child's
                // bottom lies below the padded list bottom. Example: 20 rows, 3 headers and no
                // footer make the final position 22, so it returns false only when position 22 is
                // visible and its bottom is inside the list.
                return commentAdapter == null || commentAdapter.getCount() == 0 ||
                        commentListView.getFooterViewsCount() != 0 ||
                        commentListView.getLastVisiblePosition() != (commentAdapter.getCount() + commentListView.getHeaderViewsCount() + commentListView.getFooterViewsCount()) - 1 ||
                        commentListView.getChildAt(commentListView.getChildCount() - 1).getBottom() > commentListView.getBottom() - commentListView.getPaddingBottom();
            }

            @Override
            public boolean canScrollLeft() {
                return false;
            }

            @Override
            public boolean canScrollRight() {
                return false;
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // The WebView is built in code and added as the first list header at the end of this
        // method, so the page scrolls together with the comments.
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();

        // JavaScript is on because the page talks to the app through the bridge script injected in
        // onPageFinished and through the bridge URLs caught in shouldOverrideUrlLoading.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);

        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getCacheDir().toString());

        // Appends the app's suffix to the WebView's default user agent.
        final String ua = webSettings.getUserAgentString() + " " + ScreenUtils.getUserAgentSuffix(this);
        webSettings.setUserAgentString(ua);

        // ArticleHelper runs the bridge calls. Share info it reports is stored, which lets onShare
        // work, and the options menu is invalidated. Of the error codes it reports, only 404
        // switches to the net-error view.
        final ArticleHelper articleHelper = new ArticleHelper(this);
        articleHelper.setListener(new ArticleListener() {
            @Override
            public void onShareInfo(ShareBean bean) {
                shareBean = bean;
                invalidateOptionsMenu();
            }

            @Override
            public void onError(int code) {
                if (code == 404) {
                    loadingView.showNetError();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // The bridge script is read from assets once, when the client is created, and injected
            // after each finished page.
            private String jsBridgeScript = AssetUtil.readAsset(TalkDetailActivity.this, "openCourseJsBridge.mini.js");
            // Host of the detail URL. Bridge calls are honored only while the WebView's current
            // page has this host.
            private String trustedHost = Uri.parse(TalkApi.getDetailUrl(activityId)).getHost();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // rc true means the WebView does not load the URL itself. Every bridge URL is
                // consumed, even when it is rejected or malformed, and any other URL returns false
                // and loads normally.
                boolean rc = true;
                Logger.debug(TalkDetailActivity.class.getSimpleName(), "shouldOverrideUrlLoading: " + url);
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("opencourse://jsbridge/call/")) {
                        // The host comparison ignores case. A null trusted host, or a page on any
                        // other host, drops the call while still consuming the URL.
                        if (trustedHost == null || !trustedHost.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                            return true;
                        }
                        String body = url.replace("opencourse://jsbridge/call/", "");
                        // The limit of 3 keeps any further slashes inside the third part, which
                        // matters because Base64 text can contain slashes: a body "a/b/c/d" gives
                        // name "a", ptr "b" and data "c/d". Fewer than three parts throws; the
                        // catch prints the trace and rc stays true.
                        String[] args = body.split("/", 3);
                        String name = args[0];
                        String ptr = args[1];
                        String dat = args[2];
                        // The data part is Base64 decoded and read as UTF-8, then handed to
                        // ArticleHelper together with the call name and the pointer part.
                        byte[] bs = Base64.decode(dat, Base64.DEFAULT);
                        dat = new String(bs, "utf-8");
                        articleHelper.handleJsCall(name, dat, ptr);
                    } else {
                        rc = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rc;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug(TalkDetailActivity.class.getSimpleName(), "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);

                // While no title came with the intent, each page start asks the server for one
                // through request 102.
                if (TextUtils.isEmpty(talkTitle)) {
                    loadTalkTitle();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(TalkDetailActivity.class.getSimpleName(), "onPageFinished: " + url);
                super.onPageFinished(view, url);

                try {
                    // The script is injected after every finished load, including reloads started
                    // from the retry button.
                    callJs(jsBridgeScript);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the loading view is still showing, messageHandler hides it 100 ms later.
                boolean finish = loadingView.isLoading();
                if (finish == true) {
                    messageHandler.sendEmptyMessageDelayed(1, 100);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug(TalkDetailActivity.class.getSimpleName(), "onReceivedError: " + failingUrl);
                // A WebView load error swaps in the net-error view, whose retry listener reloads
                // both the page and the comments.
                loadingView.showNetError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // The same detail URL goes to ArticleHelper and is loaded here; trustedHost above is taken
        // from it as well.
        String link = TalkApi.getDetailUrl(activityId);
        articleHelper.setUrl(link);
        webView.loadUrl(link);

        // Passing false for isSelectable keeps the web header from being treated as a clickable
        // list item.
        commentListView.addHeaderView(webView, null, false);
    }

    /**
     * Runs script in the current page through a javascript: URL; null or empty input is ignored.
     */
    public void callJs(String js) {
        if (!TextUtils.isEmpty(js)) {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Header with two topic buttons. bindBreakInfo later sets their visibility, text and click
     * handling from the topic list.
     */
    private void initTopicHeader() {
        topicHeaderView = View.inflate(VopenApp.appContext, R.layout.break_topic_header_layout, null);
        topicButton1 = (TextView) topicHeaderView.findViewById(R.id.break_topic_1);
        topicButton2 = (TextView) topicHeaderView.findViewById(R.id.break_topic_2);

        commentListView.addHeaderView(topicHeaderView);
    }

    /**
     * Sort options: time sets sortType 1 and hot sets 0, and either choice reloads the list from
     * the first page.
     */
    private void initSortHeader() {
        sortHeaderView = RelativeLayout.inflate(VopenApp.appContext, R.layout.break_cmt_sort_layout, null);
        RadioGroup radioGroup = (RadioGroup) sortHeaderView.findViewById(R.id.cmt_sort_content);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sort_time:
                        sortType = 1;
                        refreshComments();
                        break;
                    case R.id.sort_hot:
                        sortType = 0;
                        refreshComments();
                        break;
                }
            }
        });

        commentListView.addHeaderView(sortHeaderView);
    }

    /**
     * Handles the write button and, once bindBreakInfo has wired them, the two topic buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_btn: {
                if (VopenApp.isLoggedIn()) {
                    // A logged-in user goes straight to the editor with code 1002. Otherwise login
                    // starts with code 1001, whose OK result opens the editor. The click event is
                    // logged in both cases.
                    WriteTalkActivity.start(this, 1002, activityId, talkType);
                } else {
                    LoginActivity.startForResult(this, 5, 1001);
                }
                if (talkType == 2) {
                    Analytics.onEvent(TalkDetailActivity.this, "bbp_wannaSay_click", statParams);
                } else {
                    Analytics.onEvent(TalkDetailActivity.this, "mgp_mark_click", statParams);
                }
            }
            break;
            case R.id.break_topic_1: {
                // Topic index 0 or 1 matches the button that bindBreakInfo bound to that entry.
                TopicDetailActivity.start(this, breakInfo.topicList.get(0).topicId, breakInfo.topicList.get(0).topicName);
            }
            break;
            case R.id.break_topic_2: {
                TopicDetailActivity.start(this, breakInfo.topicList.get(1).topicId, breakInfo.topicList.get(1).topicName);
            }
            break;
        }
    }

    // 订阅状态 1单次关注2取消关注
    private void followBreak(int id, int type) {
        // Follow type 1 follows and 2 unfollows. The target type is "4" for talkType 2 and "5"
        // otherwise, as in the comment list URL, and the reply arrives as request 104.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("followType", String.valueOf(type));
        if (talkType == 2) {
            params.put("type", "4");
        } else {
            params.put("type", "5");
        }
        String url = ApiUrls.BREAK_FOLLOW;
        NetworkManager.getInstance().postRequest(this, 104, null, url, params, null);
    }

    /**
     * Fills the share card for one comment and then captures it to an image for sharing. With an
     * image, capture waits until the image has loaded; without one, capture starts at once.
     */
    private void showShareCard(CmtBean bean) {
        if (shareCardView == null) {
            shareCardView = shareCardStub.inflate();
            shareCardTitle = (TextView) shareCardView.findViewById(R.id.title_tv);
            shareCardImage = (SimpleDraweeView) shareCardView.findViewById(R.id.img_iv);
            shareCardContent = (TextView) shareCardView.findViewById(R.id.content_tv);
            shareCardUserName = (TextView) shareCardView.findViewById(R.id.user_name_tv);
            shareCardQrImage = (ImageView) shareCardView.findViewById(R.id.qr_iv);
        }
        // The title comes from the page's share info when known, otherwise from the activity
        // title.
        shareCardTitle.setText(shareBean != null ? shareBean.title : getTitle());

        // 内容里有图片
        if (bean.getImageList() != null && !bean.getImageList().isEmpty()) {
            shareCardImage.setVisibility(View.VISIBLE);
            final CmtBean.ImageListBean imageListBean = (CmtBean.ImageListBean) bean.getImageList().get(0);
            String imgUrl;
            // Marks a pending image load. onFinalImageSet schedules a capture only while this is
            // true and then clears it, so one load leads to at most one capture.
            shareImageLoading = true;
            // 网络返回0
            if (imageListBean.getHeight() == 0 || imageListBean.getWidth() == 0) {
                // When the server reports a zero width or height, the original URL is used and the
                // view keeps its layout size.
                imgUrl = imageListBean.getImgUrl();
            } else {
                // Fits the longer side to two thirds of the screen width minus both horizontal
                // margins. Example: a width of 1080 and a margin of 48 give (1080 - 96) * 2/3 =
                // 656, so a 1200x800 image gets a ratio of 656/1200 and is shown and requested at
                // 656x437.
                double targetWidth = ((int) ((ScreenUtils.getScreenWidth(VopenApp.appContext) - 2
                        * getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)) *
                        (2.0f / 3.0f)));
                double ratio = targetWidth / Math.max(imageListBean.getWidth(), imageListBean.getHeight());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareCardImage.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = (int) (imageListBean.getWidth() * ratio);
                layoutParams.height = (int) (imageListBean.getHeight() * ratio);

                shareCardImage.setLayoutParams(layoutParams);
                imgUrl = BitmapUtils.buildImageUrl(imageListBean.getImgUrl(), (int) (imageListBean.getWidth() * ratio), (int) (imageListBean.getHeight() * ratio));
            }

            ImageLoader.load(imgUrl, shareCardImage, null, new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    // Ignores a null image info, and any callback that arrives after the first
                    // capture was scheduled.
                    if (imageInfo == null || !shareImageLoading) {
                        return;
                    }
                    shareImageLoading = false;
                    // Capture runs 200 ms after the image is set; onDestroy removes this runnable
                    // if it is still pending.
                    mainHandler.postDelayed(refreshRunnable, 200);
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // On failure only a toast shows. shareImageLoading stays true and no capture
                    // happens.
                    ToastUtil.show(R.string.net_close_error);
                }

                @Override
                public void onRelease(String id) {
                }
            });
            shareCardContent.setText(bean.getContent().trim());
            shareCardUserName.setText(bean.getUserName());

            // The QR link targets this item, with the path segment chosen by talkType as
            // elsewhere.
            String qrLink = String.format(Locale.US, "http://openapi.app.example/applinks/%s?targetid=%d",
                    talkType == 2 ? "bibiDetail" : "markDetail", activityId);
            Logger.info(TalkDetailActivity.class.getSimpleName(), qrLink);
            // The QR logo file in the image cache is named by the MD5 of the link, so each item
            // gets its own file.
            String logoPath =
                    AppConstants.IMAGE_CACHE_DIR + Md5Util.md5(qrLink) + ".jpeg";
            // The QR side is the screen width divided by 1.5, capped at 400 px: a width of 1080
            // gives 400, and 540 gives 360.
            int qrSize = (int) Math.min(ScreenUtils.screenWidth / 1.5, 400);
            shareCardQrImage.setImageBitmap(QrCodeUtil.createQrCode(qrLink, qrSize, qrSize,
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon), logoPath));
        } else {
            // With no image there is nothing to wait for, so the capture starts right after the
            // text and QR code are set.
            shareCardImage.setVisibility(View.GONE);
            shareCardContent.setText(bean.getContent().trim());
            shareCardUserName.setText(bean.getUserName());

            String qrLink = String.format(Locale.US, "http://openapi.app.example/applinks/%s?targetid=%d",
                    talkType == 2 ? "bibiDetail" : "markDetail", activityId);
            Logger.info(TalkDetailActivity.class.getSimpleName(), qrLink);
            String logoPath =
                    AppConstants.IMAGE_CACHE_DIR + Md5Util.md5(qrLink) + ".jpeg";
            int qrSize = (int) Math.min(ScreenUtils.screenWidth / 1.5, 400);
            shareCardQrImage.setImageBitmap(QrCodeUtil.createQrCode(qrLink, qrSize, qrSize,
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon), logoPath));
            shareCardAfterLayout();
        }
    }

    private boolean shareImageLoading = false;

    /**
     * Posted on mainHandler after the card image loads; cancelPendingUpdate removes it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            shareCardAfterLayout();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results resume an action. The share handler below receives every result whatever
        // its code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Login for writing succeeded: the editor opens, and the extra info is fetched
                // again under the new login.
                case 1001:
                    WriteTalkActivity.start(this, 1002, activityId, talkType);
                    NetworkManager.getInstance().startRequest(this, 103, null, TalkApi.getExtraInfoUrl(activityId));
                    break;
                // A comment was published: the list reloads from the first page with the current
                // sort, and the publish event is logged.
                case 1002:
                    refreshComments();
                    updateListBackground();
                    if (talkType == 2) {
                        Analytics.onEvent(TalkDetailActivity.this, "bbp_publishContent_click", statParams);
                    } else {
                        Analytics.onEvent(TalkDetailActivity.this, "mgp_publishContent_click", statParams);
                    }
                    break;
                // Login for subscribing succeeded: request 105 fetches the extra info and then
                // follows if not already following.
                case 1004:
                    NetworkManager.getInstance().startRequest(this, 105, null, TalkApi.getExtraInfoUrl(activityId));
                    break;
                case 1005:
                    NetworkManager.getInstance().startRequest(this, 103, null, TalkApi.getExtraInfoUrl(activityId));
                    break;
            }
        }
        if (null != ShareManager.resultHandler) {
            ShareManager.resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 刷新评论
     */
    public void refreshComments() {
        // Restores paging, detaches the end footer and clears the cursor, so the reply replaces
        // the list.
        refreshListView.enableLoadMore();
        ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
        commentCursor = "";
        loadComments(true);
    }

    private void loadTalkTitle() {
        // Cancels any pending title request before starting a new one.
        NetworkManager.getInstance().cancelRequest(this, 102);
        NetworkManager.getInstance().startRequest(this, 102, null, TalkApi.getTitleUrl(activityId,
                talkType == 2 ? 8 : 9));
    }

    private void loadComments(boolean refresh) {
        // A refresh clears the cursor and re-enables load-more. Any earlier comment request 101 is
        // cancelled, then a page of 10 is requested with the current sort and target type.
        if (refresh) {
            commentCursor = "";
            refreshListView.enableLoadMore();
        }
        NetworkManager.getInstance().cancelRequest(this, 101);
        if (talkType == 2) {
            // bibi
            NetworkManager.getInstance().startRequest(this, 101, null, TalkApi.getCommentListUrl(activityId, commentCursor, 10, sortType, "4"));
        } else {
            // mark
            NetworkManager.getInstance().startRequest(this, 101, null, TalkApi.getCommentListUrl(activityId, commentCursor, 10, sortType, "5"));
        }
    }

    private void setComments(List<CmtBean> comments, boolean refresh) {
        if (refresh) {
            // setData replaces the rows on a first page; addData appends them for later pages.
            commentAdapter.setData(comments);
        } else {
            commentAdapter.addData(comments);
        }
        commentAdapter.notifyDataSetChanged();
        updateListBackground();
    }

    private void updateListBackground() {
        // An empty list shows the page background color; any rows switch it to white.
        if (commentAdapter.getCount() == 0) {
            refreshListView.setBackgroundColor(getResources().getColor(R.color.bg_color));
        } else {
            refreshListView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 确认删除评论
     */
    private void confirmDeleteComment(final CmtBean bean) {
        DialogUtil.showConfirmDialog(this, R.string.msg_delete_one, 0, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                // The comment is deleted with parent id 0 before the dialog closes.
                deleteComment(bean.getId(), 0);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void deleteComment(int id, int parentId) {
        // The ids go in the form parameters for the server and in the bundle for the reply
        // handler, under request code 8.
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(id));
        params.put("parentId", String.valueOf(parentId));
        Bundle bundle = new Bundle();
        bundle.putInt("commentId", id);
        bundle.putInt("parentId", parentId);
        NetworkManager.getInstance().postRequest(this, 8, bundle, ApiUrls.COMMENT_DELETE, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            // Each reply is handled by the code it was started with: 8 delete, 9 unlike, 3 like,
            // 101 comments, 102 title, 103 extra info, 104 follow, and 105 extra info followed by
            // a follow.
            case 8: // 删除评论
                if (response.code == 200) {
                    // The row is found by the id carried in the bundle and removed.
                    int commentId = bundle.getInt("commentId", -1);
                    commentAdapter.remove(commentId);
                    commentAdapter.notifyDataSetChanged();

                    ToastUtil.show(R.string.pc_delete_time_line_comment_tips_suc);
                } else {
                    ToastUtil.show(R.string.pc_delete_time_line_comment_tips_failed);
                }
                break;
            case 9: // 取消点赞
                switch (response.code) {
                    case 200: {
                        int commentId = bundle.getInt("commentId", -1);
                        commentAdapter.setItemUpStatus(commentId, false);
                        commentAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Code 410 is ignored without a message; any other non-200 code shows a toast.
                    case 410:
                        break;
                    case -1:
                    default:
                        ToastUtil.show(R.string.network_error);
                        break;
                }

                break;
            case 3: // 发起赞过评论
                switch (response.code) {
                    case 200: {
                        int commentId = bundle.getInt("commentId", -1);
                        commentAdapter.setItemUpStatus(commentId, true);
                        commentAdapter.notifyDataSetChanged();

                        // Like stats use content type 8 for talkType 2 and 9 for talkType 3; other
                        // types report nothing.
                        switch (talkType) {
                            case 2:
                                StatsReporter.reportPlayById(String.valueOf(activityId), 8, 0, 10);
                                break;
                            case 3:
                                StatsReporter.reportPlayById(String.valueOf(activityId), 9, 0, 10);
                                break;
                        }
                        break;
                    }
                    case 410:
                        break;
                    case -1:
                    default:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                }
                break;
            case 101: {
                // The refresh state ends whatever the outcome.
                refreshListView.onRefreshComplete();
                if (response.code == 200) {
                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    final List<CmtBean> result = response.parseList(new TypeToken<List<CmtBean>>() {
                    }.getType());
                    // The cursor is checked before it is overwritten, so an empty cursor here
                    // means this reply is a first page and replaces the list.
                    setComments(result, TextUtils.isEmpty(commentCursor));
                    commentCursor = response.getCursor();
                    if (TextUtils.isEmpty(commentCursor)) {
                        // No cursor in the reply means this was the last page: load-more stops,
                        // and the footer is removed and then added so it is attached only once
                        // after repeated last pages.
                        refreshListView.disableLoadMore();
                        ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
                        ((ListView) refreshListView.getRefreshableView()).addFooterView(footerView);
                        // An empty reply with no rows shows the empty-state text; otherwise the
                        // end-of-list text shows.
                        if (result.size() == 0 && commentAdapter.getCount() == 0) {
                            TextView bottomView = (TextView) footerView.findViewById(R.id.pay_cmt_buttom);
                            bottomView.setText("暂无评论显示");
                        } else {
                            TextView bottomView = (TextView) footerView.findViewById(R.id.pay_cmt_buttom);
                            bottomView.setText(R.string.no_more_1);
                        }
                    } else {
                        refreshListView.enableLoadMore();
                    }
                } else {
                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                    // When rows are already shown, they stay, the loading view is hidden and a
                    // snackbar reports the error. A code of -1 is treated as a lost connection.
                    if (commentAdapter.getCount() > 0) {
                        loadingView.dismiss();

                        if (response.code == -1) {
                            SnackbarHelper.show(this, R.string.net_close_error, R.id.root_layout);
                        } else {
                            SnackbarHelper.show(this, R.string.no_data_try_later, R.id.root_layout);
                        }
                    } else {
                        // With no rows, the whole page shows either the net-error view (code -1)
                        // or the no-data view.
                        if (response.code == -1) {
                            loadingView.showNetError();
                        } else {
                            loadingView.showNoData();
                        }
                    }
                }
            }
            break;
            case 102: {
                if (response.code == 200) {
                    // The title is the reply's data as text; an empty value leaves the current
                    // title.
                    talkTitle = response.data.toString();
                    if (!TextUtils.isEmpty(talkTitle)) {
                        titleView.setText(talkTitle);
                    }
                }
            }
            break;
            case 103:
                if (response.code == 200) {
                    // A parsed result replaces any earlier extra info before binding.
                    breakInfo = response.parseObject(BreakExtraInfo.class);
                    if (breakInfo != null) {
                        bindBreakInfo();
                    }
                }
                break;
            case 104: {
                if (response.code == 200) {
                    // The local flag is toggled instead of being fetched again. The uncare icon
                    // shows while followed and the care icon while not.
                    breakInfo.isFollow = !breakInfo.isFollow;
                    if (breakInfo.isFollow) {
                        subscribeButton.setImageResource(R.drawable.cb_icon_uncare);
                        ToastUtil.show("关注成功");
                    } else {
                        subscribeButton.setImageResource(R.drawable.cb_icon_care);
                        ToastUtil.show("取消关注成功");
                    }
                } else {
                    // A server message is shown unless the code is -1, which uses the network
                    // error text.
                    String message = getResources().getString(R.string.net_close_error);
                    if (response.code != -1) {
                        message = response.message;
                    }
                    ToastUtil.show(message);
                }
                break;
            }
            case 105: {
                if (response.code == 200) {
                    breakInfo = response.parseObject(BreakExtraInfo.class);
                    if (breakInfo != null) {
                        bindBreakInfo();
                        // Request 105 only ever follows; it never unfollows.
                        if (!breakInfo.isFollow) {
                            followBreak(activityId, 1);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 绑定信息
     */
    private void bindBreakInfo() {
        // The icon reflects the follow state.
        if (breakInfo.isFollow) {
            subscribeButton.setImageResource(R.drawable.cb_icon_uncare);
        } else {
            subscribeButton.setImageResource(R.drawable.cb_icon_care);
        }
        // Exactly two topics show both buttons. Any other non-empty count shows only the first. A
        // null or empty list leaves both buttons untouched.
        if (breakInfo.topicList != null && !breakInfo.topicList.isEmpty()) {
            if (breakInfo.topicList.size() == 2) {
                topicButton1.setVisibility(View.VISIBLE);
                topicButton2.setVisibility(View.VISIBLE);
                topicButton1.setText("#" + breakInfo.topicList.get(0).topicName + "#");
                topicButton2.setText("#" + breakInfo.topicList.get(1).topicName + "#");
                topicButton1.setOnClickListener(this);
                topicButton2.setOnClickListener(this);
            } else {
                topicButton1.setVisibility(View.VISIBLE);
                topicButton1.setText("#" + breakInfo.topicList.get(0).topicName + "#");
                topicButton1.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    protected void onPause() {
        // The WebView is paused on API 11 and above and resumed the same way in onResume.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }

        // 停留时间统计
        if (pageStartTime != 0 && activityId != -1) {
            // The stay time is reported only after a resume and with a valid id. The refer page is
            // "push" for a push launch, "backflow" for a share launch, and otherwise the
            // refer-page extra.
            Map<String, String> params = new HashMap<>();
            params.put("pageretentionTime", "" + (System.currentTimeMillis() - pageStartTime));
            params.put("activityId", "" + activityId);
            params.put("referpage", getIntent().getBooleanExtra("from_push", false) ? "push" :
                    (getIntent().getBooleanExtra("from_share", false) ? "backflow" : getIntent().getStringExtra(TalkDetailActivity.extraReferPage)));

            // Only talkType 2 and 3 send the retention event.
            if (talkType == 2) {
                Analytics.onEvent(this, "pageRetention_bibi", params);
            } else if (talkType == 3) {
                Analytics.onEvent(this, "pageRetention_mark", params);
            }
        }
        super.onPause();
    }

    /**
     * Restarts the stay timer each time the page returns to the foreground.
     */
    @Override
    public void onResume() {
        // 启动计时
        pageStartTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from the list before it is destroyed, and the field is cleared.
        if (webView != null) {
            if (commentListView != null) {
                commentListView.removeHeaderView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Drops a pending share-card capture so it cannot run after destroy.
        cancelPendingUpdate();
        super.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Does nothing until ArticleHelper has reported share info. Each call stamps the item's type,
     * id and content type on the bean, and reuses the share helper with its scene reset.
     */
    public void onShare(View view) {
        if (shareBean != null) {
            ShareScene shareScene;
            if (talkType == 2) {
                // bibi
                shareScene = ShareScene.BIBI;
            } else {
                shareScene = ShareScene.MARK;
            }

            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), shareScene);
            } else {
                shareHelper.setScene(shareScene);
            }
            shareBean.type = 10;
            shareBean.typeId = String.valueOf(activityId);
            shareBean.contentType = talkType == 2 ? 8 : 9;
            shareBean.shareType = ShareType.BREAK;

            shareHelper.setReadInfo(talkType == 2 ? StatsReporter.ResourceType.BIBI.getValue() : StatsReporter.ResourceType.MARK.getValue(),
                    "", shareBean.link, -1);

            shareHelper.share(shareBean);
            Analytics.onEvent(TalkDetailActivity.this, talkType == 2 ? "bbp_share_click" : "mgp_share_click", statParams);
        }
    }

    public void onSubscribe(View view) {
        if (VopenApp.isLoggedIn()) {
            int type;
            // When the extra info has not loaded yet, request 105 fetches it and follows only if
            // the user is not already following.
            if (breakInfo == null) {
                NetworkManager.getInstance().startRequest(this, 105, null, TalkApi.getExtraInfoUrl(activityId));
                return;
            }
            // Toggles: an existing follow is cancelled with type 2, otherwise type 1 follows.
            if (breakInfo.isFollow) {
                type = 2;
            } else {
                type = 1;
            }
            followBreak(activityId, type);
        } else {
            // Login starts with code 1004, whose OK result runs request 105.
            LoginActivity.startForResult(this, 5, 1004);
        }
    }

    private void shareCardAfterLayout() {
        // Requests a layout, then captures the card on the next global layout so the capture uses
        // the card's measured width and height.
        shareCardView.requestLayout();
        shareCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The captured file path becomes the image of a new share bean.
                String localShareImgUrl = BitmapUtils.captureViewToFile(shareCardView, Bitmap.Config.ARGB_8888, shareCardView.getWidth(),
                        shareCardView.getHeight());
                Logger.info(TalkDetailActivity.class.getSimpleName(), localShareImgUrl);
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(TalkDetailActivity.this, getSupportFragmentManager(), ShareScene.BREAK_POSTS);
                } else {
                    shareHelper.setScene(ShareScene.BREAK_POSTS);
                }
                ShareBean shareCardBean = new ShareBean();
                shareCardBean.title = shareCardTitle.getText().toString();
                // Without page share info, the title doubles as the description and the link is
                // empty.
                shareCardBean.desc = shareBean != null ? shareBean.desc : shareCardTitle.getText().toString();
                shareCardBean.img_url = localShareImgUrl;
                shareCardBean.link = shareBean != null ? shareBean.link : "";
                shareCardBean.shareType = ShareType.BREAK_POSTS;
                shareCardBean.type = 11; // 特殊标识 帖子

                shareHelper.shareImage(shareCardBean, true, true);

                // removeOnGlobalLayoutListener exists from API 16, and older versions use
                // removeGlobalOnLayoutListener. Removal makes each call capture and share only
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shareCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    shareCardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    // 消息deliverer
    public Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Removes the delayed capture posted by the image load callback.
     */
    public void cancelPendingUpdate() {
        mainHandler.removeCallbacks(refreshRunnable);
    }
}
