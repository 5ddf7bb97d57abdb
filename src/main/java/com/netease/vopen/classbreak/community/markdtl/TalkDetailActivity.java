/*
 * Shows one community post: a WebView detail page above a comment list, plus an action bar for
 * voting, following and sharing. onCreate binds the views, reads the intent, builds a vertical
 * container holding the WebView and a topic header, and adds the comment fragment. It then
 * requests the post's extra info with request id 103; networkCallBack parses it into
 * breakExtraInfo and hands it to bindTopics and bindExtraInfo. Vote, follow and share-report
 * successes update the same BreakExtraInfo and rebind it. Lifecycle callbacks pause the WebView
 * and report how long the page stayed open. onDestroy releases the WebView, the EventBus
 * registration and pending CommunityApi calls.
 */
package com.netease.vopen.classbreak.community.markdtl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.api.UrlBuilder;
import com.netease.vopen.api.media.PlayStatistics;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BreakExtraInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.community.CommunityApi;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.AnalyticsConstants;
import com.netease.vopen.enums.ShareSource;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.jsbridge.JsBridge;
import com.netease.vopen.jsbridge.JsBridgeListener;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.newcmt.ui.CmtTalkListFragment;
import com.netease.vopen.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.asset.AssetUtils;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.image.ImageFileUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.CmtEditLayout;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 哔哔 / 长文 详情页：上方为 WebView 正文与话题，下方为评论列表。
 */
public class TalkDetailActivity extends BaseActivity implements NetworkCallback {

    /** 启动参数 id **/
    public static String EXTRA_ID = "_id";
    /** 启动参数 类型 **/
    public static String EXTRA_TYPE = "_type";
    /** 启动参数 来源页面 **/
    public static String EXTRA_REFER_PAGE = "_refer_page";
    /** 启动参数 标题 **/
    public static String EXTRA_TITLE = "_title";
    public static String EXTRA_APP_INDEX = "app_index";
    public static String EXTRA_KEJIAN_INDEX = "kejian_index";
    public static String EXTRA_KEJIAN_MORE = "kejian_more";
    public static String EXTRA_SUBSCRIBE_DETAIL = "subscribe_detail";
    public static String EXTRA_H5 = "h5";

    /**
     * Read from the intent in initData with -1 as the default, so -1 means no id was passed;
     * onPause skips its retention report in that case.
     */
    private int talkId;
    /**
     * 2 selects the bibi variant (CmtType.BIBI, ShareSource.BIBI, content type 8); every other
     * value is treated as the long-post variant for comments and sharing. The retention and Galaxy
     * page reports only fire for 2 and 3.
     */
    private int talkType;
    private String talkTitle;

    private LoadingView loadingView;
    private WebView webView;
    private ShareHelper shareDialog;
    private CmtEditLayout cmtEditLayout;
    private CmtTalkListFragment talkListFragment;
    private ViewStub shareViewStub;
    private TextView midTitleView;
    private FrameLayout contentFrame;
    private View contentView;
    private TextView titleView;

    private LinearLayout container;
    private TextView topicView1;
    private TextView topicView2;
    private View topicHeaderView;
    /**
     * Analytics parameters sent with share and publish click events; initData fills it with the
     * post id under "activityID".
     */
    private Map<String, String> extraParams = new HashMap<String, String>();
    private int pageIndex = 1;
    /**
     * Created during field initialisation on the thread that constructs the activity, and bound to
     * that thread's looper. Message 1 is posted 100 ms after a page finishes loading and switches
     * the loading view to the content state; returning false lets the message fall through to
     * default handling.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                loadingView.showContent();
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Holds the last successful 103/105 response. The vote and follow callbacks mutate it, and
     * bindTopics, onClick and bindExtraInfo read it; it stays null until the first response
     * arrives.
     */
    public BreakExtraInfo breakExtraInfo;
    /**
     * Supplied by the web page through the JsBridge onShareBean callback, not by the server
     * response. showShare does nothing while it is null, and shareOnLayout falls back to the title
     * view's text without it.
     */
    private ShareBean shareBean;
    private CmtType cmtType;
    /**
     * Set in onResume, so each foreground period is measured separately; onPause and onStop
     * subtract it from the current time.
     */
    private long pageStartTime;
    private CommunityApi communityApi;

    /**
     * Puts the four launch extras into an intent read back by initData. Only id, type and refer
     * page influence behaviour here; the title is stored in talkTitle.
     */
    public static void start(Context context, int id, int type, String title, String referPage) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REFER_PAGE, referPage);
        context.startActivity(intent);
    }

    /**
     * The order matters: initViews must run first because initData writes to midTitleView and
     * loadingView. initData must run before loadData because it creates talkListFragment, which
     * loadData then fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);

        initViews();

        initData();

        loadData();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        contentFrame = (FrameLayout) findViewById(R.id.content_view);
        shareViewStub = (ViewStub) findViewById(R.id.share_view_stub);
        midTitleView = (TextView) findViewById(R.id.mid_title);
        cmtEditLayout = (CmtEditLayout) findViewById(R.id.talk_edit_cmt_layout);

        cmtEditLayout.setCmtType(cmtType);
    }

    /**
     * Derives the comment type and page title from talkType, then builds the shared container. The
     * comment fragment is set up first, then the WebView is added, then the topic header, so the
     * header sits below the web content inside the container.
     */
    private void initData() {
        talkId = getIntent().getIntExtra(EXTRA_ID, -1);
        talkType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        talkTitle = getIntent().getStringExtra(EXTRA_TITLE);
        extraParams.put("activityID", String.valueOf(talkId));
        // Example: talkType 2 gives CmtType.BIBI and the question-detail title; 3 or the -1
        // default both give CmtType.MARK and the idea-detail title.
        if (talkType == 2) {
            cmtType = CmtType.BIBI;
            midTitleView.setText(R.string.community_qstn_detail);
        } else {
            cmtType = CmtType.MARK;
            midTitleView.setText(R.string.community_idea_detail);
        }

        // AbsListView.LayoutParams are used because the container is handed to the comment list
        // fragment rather than placed in a plain layout. Its width is match-parent and its height
        // wraps its content.
        container = new LinearLayout(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        initCommentList();
        initWebView();
        initTopicHeader();

        loadingView.showContent();

        // Retry reloads both halves: the comment list through setContent, and the WebView by
        // reloading whatever URL it currently shows.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkListFragment.setContent(cmtType, String.valueOf(talkId));
                webView.loadUrl(webView.getUrl());
            }
        });
    }

    /**
     * Registers with EventBus here, so onEventMainThread can receive share results only after
     * onCreate. onDestroy unregisters it in the same lifecycle.
     */
    private void loadData() {
        communityApi = new CommunityApi();
        EventBus.getDefault().register(this);
        requestDetail();
        talkListFragment.setContent(cmtType, String.valueOf(talkId));
    }

    /**
     * Uses request id 103, which networkCallBack routes to parsing BreakExtraInfo; the
     * share-report success (108) and several activity results call the same request to refresh
     * counts.
     */
    public void requestDetail() {
        NetworkManager.getInstance().request(this, 103, null,
                UrlBuilder.getExtraInfoUrl(talkId));
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasUsedCommentList() {
        return true;
    }

    /**
     * Creates the WebView programmatically with JavaScript, DOM storage, app cache and file access
     * enabled. It wires a JsBridge for page-to-app calls and a WebViewClient that intercepts
     * bridge URLs and injects the bridge script. It then starts loading the detail page and
     * appends the view to the container.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initWebView() {
        webView = new WebView(this);
        // 设置webview支持javascript脚本
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置 web 持久化localStorage
        settings.setDomStorageEnabled(true);
        // 设置 web 缓存文件
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getCacheDir().toString());
        // 设置UA
        settings.setUserAgentString(settings.getUserAgentString() + " " + DensityUtil.getUserAgent(this));

        // The bridge reports results back through this listener. A share bean replaces the
        // activity's shareBean; an error code of 404 puts the loading view into its error state,
        // and every other code and both success/failure strings are ignored.
        final JsBridge jsBridge = new JsBridge(this);
        jsBridge.setListener(new JsBridgeListener() {
            @Override
            public void onShareBean(ShareBean shareBean) {
                TalkDetailActivity.this.shareBean = shareBean;
                // Asks the system to rebuild the options menu now that share data exists.
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(String data) {
            }

            @Override
            public void onError(int code) {
                if (code == 404) {
                    loadingView.showError();
                }
            }

            @Override
            public void onSuccess(String data) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Read once when the client is created and re-injected after every page finish, so
            // each newly loaded page gets the bridge script again.
            private String jsScript = AssetUtils.readAsset(TalkDetailActivity.this, "openCourseJsBridge.mini.js");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Starts as true, so any bridge-scheme URL is consumed even when it is ignored or
                // fails to parse. Only URLs outside the bridge scheme reset it to false, which
                // lets the WebView navigate normally.
                boolean overrideUrl = true;
                Logger.debug("TalkDetailActivity", "shouldOverrideUrlLoading: " + url);

                try {
                    // 形如 opencourse://jsbridge/call/{命令}/{回调id}/{Base64参数}
                    if (!TextUtils.isEmpty(url) && url.startsWith("opencourse://jsbridge/call/")) {
                        // Dispatches a bridge call only while the WebView's current page has the
                        // same host as the detail-page URL for this post. Calls made from any
                        // other host are logged and dropped.
                        if (isDetailPageHost(view.getUrl())) {
                            String[] pathSegments = url.replace("opencourse://jsbridge/call/", "").split("/", 3);
                            String cmdData = pathSegments[0];
                            String callbackId = pathSegments[1];
                            // The parameter travels Base64-encoded in the URL path and is decoded
                            // to bytes, then read as UTF-8 text before being passed to the bridge.
                            byte[] bytes = Base64.decode(pathSegments[2], Base64.DEFAULT);
                            String parameter = new String(bytes, "utf-8");

                            jsBridge.handleCall(cmdData, parameter, callbackId);
                        } else {
                            Logger.debug("TalkDetailActivity", "ignored jsbridge call from: " + view.getUrl());
                        }
                    } else
                        overrideUrl = false;
                } catch (Exception e) {
                    // A bridge URL with fewer than three segments, or an undecodable parameter,
                    // throws and lands here. The method still returns true, so the malformed URL
                    // is never loaded.
                    e.printStackTrace();
                }
                return overrideUrl;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("TalkDetailActivity", "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug("TalkDetailActivity", "onPageFinished: " + url);
                super.onPageFinished(view, url);

                try {
                    // Re-injects the bridge script into the finished page; a failure is only
                    // printed so that the loading-view update below still runs.
                    runJs(jsScript);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The loading view is switched to content 100 ms later through messageHandler
                // instead of immediately. It is only queued when the loading view is still
                // showing.
                if (loadingView.isShowing())
                    messageHandler.sendEmptyMessageDelayed(1, 100);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug("TalkDetailActivity", "onReceivedError: " + failingUrl);
                // Any main-frame load error replaces the content with the error view, whose retry
                // listener reloads the page.
                loadingView.showError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        // The bridge is given the same URL the WebView loads, and isDetailPageHost recomputes the
        // host from this same builder call.
        String url = UrlBuilder.getDetailPageUrl(talkId);
        jsBridge.setUrl(url);
        webView.loadUrl(url);
        container.addView(webView);
    }

    /**
     * Runs script by loading it as a "javascript:" URL in the current page; null or empty scripts
     * are skipped.
     */
    public void runJs(String script) {
        if (!TextUtils.isEmpty(script))
            webView.loadUrl("javascript:" + script);
    }

    /**
     * Returns false for a null or empty page URL, and also when the expected host cannot be
     * parsed. Hosts are compared ignoring case, so a host that differs only in letter case still
     * matches.
     */
    private boolean isDetailPageHost(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String expectedHost = Uri.parse(UrlBuilder.getDetailPageUrl(talkId)).getHost();
        String host = Uri.parse(pageUrl).getHost();
        return expectedHost != null && expectedHost.equalsIgnoreCase(host);
    }

    /**
     * Builds the one- or two-topic header shown under the web content; both topic views start in
     * the layout's default visibility until bindTopics makes them visible.
     */
    private void initTopicHeader() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_community_topic);
        // setCompoundDrawables draws a drawable at its current bounds, so the icon is given
        // explicit 9dp by 9dp bounds first, converted to pixels for the screen density.
        drawable.setBounds(0, 0, DensityUtil.dpToPx(this, 9), DensityUtil.dpToPx(this, 9));
        topicHeaderView = View.inflate(VopenApp.appContext, R.layout.break_topic_header_layout, null);
        topicView1 = (TextView) topicHeaderView.findViewById(R.id.break_topic_1);
        topicView1.setCompoundDrawables(drawable, null, null, null);
        topicView2 = (TextView) topicHeaderView.findViewById(R.id.break_topic_2);
        topicView2.setCompoundDrawables(drawable, null, null, null);
        container.addView(topicHeaderView);
    }

    /**
     * Creates the comment fragment and routes its actions to other screens: hot comments, a single
     * comment's detail, and picture preview.
     */
    private void initCommentList() {
        talkListFragment = new CmtTalkListFragment();
        talkListFragment.setCallback(new BaseCmtFragment.CmtActionCallback() {
            @Override
            public void onMoreHotClick(String contentId, CmtNumBean numBean, CmtType type) {
                if (!TextUtils.isEmpty(contentId)) {
                    // A missing count bean is passed on as 0 hot comments instead of failing.
                    int count = numBean == null ? 0 : numBean.getHotCommentNum();
                    HotCmtListActivity.start(TalkDetailActivity.this, contentId, count, type);
                }
            }

            @Override
            public void onCmtClick(String postId, CmtType type) {
                try {
                    // postId arrives as a string; a non-numeric id throws NumberFormatException,
                    // which is caught, so the click is silently ignored.
                    NewCmtDetailActivity.start(TalkDetailActivity.this, Integer.parseInt(postId), 0, 1, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCmtDeleted(String nums) {
            }

            @Override
            public void showPictures(View imageView, int position, ImageBean imageBean,
                    ArrayList<ImageBean> imageBeans) {
                // Preview opens only with a selected image and a non-empty list; otherwise the
                // click does nothing.
                if (imageBean == null || imageBeans == null || imageBeans.size() <= 0)
                    return;
                ViewGroup parent = (ViewGroup) imageView.getParent();
                setNineGridLayoutParent(parent);
                PicturePreviewActivity.start(TalkDetailActivity.this, position, imageBeans, imageView, true);

            }
        });
        // The fragment receives the comment type and the post id as arguments, the same pair later
        // passed to setContent when the list is refreshed.
        Bundle b = new Bundle();
        b.putSerializable("type", cmtType);
        b.putString("content_id", String.valueOf(talkId));
        talkListFragment.setArguments(b);
        talkListFragment.reportLogin().add(container);
        // The fragment lives in the content_view frame; commit() schedules the transaction
        // asynchronously rather than adding it immediately.
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, talkListFragment).commit();
    }

    /**
     * 绑定数据
     */
    public void bindExtraInfo(final BreakExtraInfo info) {
        // Pushes vote, follow and share counts into the bottom bar and re-registers its listener.
        // The vote and follow callbacks call this again after mutating info, so the bar always
        // reflects the latest local state. A null bar or null info leaves everything unchanged.
        if (cmtEditLayout != null && info != null) {
            cmtEditLayout.setVote(info.isVote(), info.getLikeCount());
            cmtEditLayout.setFollow(info.isFollow(), info.getFollowCount());
            cmtEditLayout.setShareCount(info.getShareCount());

            cmtEditLayout.setListener(new CmtEditLayout.CmtEditListener() {

                @Override
                public void onWriteClick() {
                    openWriteTalk();
                }

                @Override
                public void onVoteClick() {
                    toggleVote(info);
                }

                @Override
                public void onFollowClick() {
                    toggleFollow(info);
                }

                @Override
                public void onShareClick() {
                    showShare(info);
                }
            });
        }
    }

    /**
     * Logged-in users go straight to the writer with request code 1002. Others go to login with
     * request code 1001, and onActivityResult then opens the writer and refreshes the extra info.
     */
    public void openWriteTalk() {
        if (VopenApp.isLogin()) {
            WriteTalkActivity.start(this, 1002, talkId, talkType);
        } else {
            LoginActivity.startForResult(this, 5, 1001);
        }
    }

    /**
     * Sends a collect request with status 1 to follow and 2 to unfollow, chosen from the current
     * isFollow flag. On success it flips the flag locally, adjusts the count, posts an
     * IdeaDetailEvent and rebinds the bar. Logged-out users are sent to login with request code
     * 1004, which triggers a refresh of the extra info on success.
     */
    public void toggleFollow(final BreakExtraInfo info) {
        if (info != null) {
            if (VopenApp.isLogin()) {
                int status;
                if (info.isFollow)
                    status = 2;
                else
                    status = 1;
                // 4：哔哔，5：长文
                int ac_type = talkType == 2 ? 4 : 5;

                // Captured before the asynchronous call so the success branch applies the action
                // that was actually sent, even if info changes in the meantime.
                final int finalAction = status;
                communityApi.collect(talkId, status, ac_type, new CommunityApi.CommunityCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        if (finalAction == 1) {
                            info.setFollow(true);
                            info.setFollowCount(info.getFollowCount() + 1);
                            ToastUtil.show("收藏成功");
                        } else {
                            info.setFollow(false);
                            int num = info.getFollowCount() - 1;
                            // The count is clamped at zero: a follow count of 0 that is
                            // decremented gives -1, which is stored as 0.
                            num = num >= 0 ? num : 0;
                            info.setFollowCount(num);
                            ToastUtil.show("取消收藏成功");
                        }
                        EventBus.getDefault().post(
                                new IdeaDetailEvent(AnalyticsConstants.EventType.EVENT_COLLECT_QSTN, null));
                        bindExtraInfo(info);
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        String msg = getResources().getString(R.string.net_close_error);
                        // A response code of -1 shows the generic network error string; any other
                        // failure shows the server's message.
                        ToastUtil.show(response.code != -1 ? response.msg : msg);
                    }
                });
            } else {
                LoginActivity.startForResult(this, 5, 1004);
            }
        }
    }

    /**
     * The success handler decides whether this was an add or a removal from the local isVote flag,
     * not from the response. It flips the flag, moves the like count by one and clamped at zero,
     * rebinds the bar and posts a vote add or delete event with the post id. Logged-out users go
     * to login with request code 0, which onActivityResult does not handle.
     */
    public void toggleVote(final BreakExtraInfo info) {
        if (info != null) {
            if (!VopenApp.isLogin()) {
                LoginActivity.startForResult(this, 30, 0);
            } else {
                communityApi.vote(21, talkId, new CommunityApi.CommunityCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        if (info.getIsVote() == 0) {
                            info.setIsVote(1);
                            info.setLikeCount(info.getLikeCount() + 1);
                            bindExtraInfo(info);
                            EventBus.getDefault().post(
                                    new IdeaDetailEvent(AnalyticsConstants.EventType.EVENT_VOTE_ADD, talkId));
                        } else {
                            info.setIsVote(0);
                            int num = info.getLikeCount() - 1;
                            num = num >= 0 ? num : 0;
                            info.setLikeCount(num);
                            bindExtraInfo(info);
                            EventBus.getDefault().post(
                                    new IdeaDetailEvent(AnalyticsConstants.EventType.EVENT_VOTE_DEL, talkId));
                        }
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        String msg = getResources().getString(R.string.net_close_error);
                        ToastUtil.show(response.code == -1 ? msg : response.msg);
                    }
                });
            }
        }
    }

    /**
     * Opens the share dialog only once the page has supplied shareBean. The single ShareHelper is
     * created lazily and its source is switched between bibi and long post on reuse. Before
     * showing, it stamps the bean with type 10, the post id, content type 8 or 9, and the BREAK
     * share type.
     */
    public void showShare(BreakExtraInfo info) {
        if (shareBean != null) {
            ShareSource source;
            if (this.talkType == 2)
                source = ShareSource.BIBI;
            else
                source = ShareSource.MARK;

            if (shareDialog == null) {
                shareDialog = new ShareHelper(this, getSupportFragmentManager(), source);
            } else {
                shareDialog.setSource(source);
            }
            // The image-open URL is copied from the image URL, overwriting whatever the page
            // supplied.
            shareBean.img_open_url = shareBean.img_url;
            shareBean.type = 10;
            shareBean.typeId = String.valueOf(talkId);
            shareBean.contentType = (talkType == 2 ? 8 : 9);
            shareBean.shareType = ShareType.BREAK;
            // Sharing statistics use the media type matching talkType and the bean's link; the
            // empty string and -1 fill the remaining statistic parameters.
            shareDialog.setShareStat(talkType == 2 ? PlayStatistics.MediaType.BIBI.getValue()
                    : PlayStatistics.MediaType.MARK.getValue(), "", shareBean.link, -1);
            shareDialog.show(shareBean);
            Analytics.onEvent(this, talkType == 2 ? "bbp_share_click" : "mgp_share_click", extraParams);
        }
    }

    /**
     * Receives clicks from the two topic views, because bindTopics sets this activity as their
     * listener. Each opens the topic at index 0 or 1 of the current topic list. The listeners are
     * only attached after breakExtraInfo has at least that many topics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.break_topic_1:
            TopicDetailActivity.start(this, breakExtraInfo.topicList.get(0).topicId,
                    breakExtraInfo.topicList.get(0).topicName);
            break;
        case R.id.break_topic_2:
            TopicDetailActivity.start(this, breakExtraInfo.topicList.get(1).topicId,
                    breakExtraInfo.topicList.get(1).topicName);
            break;
        default:
            break;
        }
    }

    /**
     * Acts only on RESULT_OK, so cancelled logins or writes change nothing. 1001 is login before
     * writing: it opens the writer and refreshes the extra info, since login state can change vote
     * and follow flags. 1004 and 1005 only refresh the extra info.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1001:
                // 登录了到添加评论发布页面
                WriteTalkActivity.start(this, 1002, talkId, talkType);
                NetworkManager.getInstance().request(this, 103, null,
                        UrlBuilder.getExtraInfoUrl(talkId));
                break;
            case 1002:
                // 这里是从写评论发布界面回来，需要更新评论列表
                talkListFragment.setContent(cmtType, String.valueOf(talkId));
                // The publish event name follows the same split as elsewhere: "bbp" for talkType 2
                // and "mgp" for everything else.
                if (talkType == 2) {
                    Analytics.onEvent(this, "bbp_publishContent_click", extraParams);
                } else {
                    Analytics.onEvent(this, "mgp_publishContent_click", extraParams);
                }
                break;
            case 1004:
                NetworkManager.getInstance().request(this, 103, null,
                        UrlBuilder.getExtraInfoUrl(talkId));
                break;
            case 1005:
                NetworkManager.getInstance().request(this, 103, null,
                        UrlBuilder.getExtraInfoUrl(talkId));
                break;
            default:
                break;
            }
        }
    }

    
    /**
     * Called by EventBus on the main thread for share results. Only a result of "ok" posts the
     * post id to the share-report URL with request id 108; a null event or any other result is
     * ignored.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event == null || !"ok".equals(event.result)) {
            return;
        }
        Map<String, String> track = new HashMap<String, String>();
        track.put("id", talkId + "");
        String url = ApiUrls.SHARE_REPORT_URL;
        NetworkManager.getInstance().postRequest(TalkDetailActivity.this, 108, null, url, track, null);
    }

    @Override
    public void onPreExecute(int reqId) {

    }

    /**
     * Ids 103 and 105 are handled identically: a 200 response is parsed into breakExtraInfo and,
     * if parsing yields an object, the topics and bottom bar are bound. Any other code leaves the
     * previous info in place. Id 108 is the share report; after it comes back, the detail is
     * re-requested so the share count refreshes.
     */
    @Override
    public void networkCallBack(int reqId, Bundle reqParam, NetResponse response) {
        switch (reqId) {
        case 103:
            if (response.code == 200) {
                breakExtraInfo = response.parseData(BreakExtraInfo.class);
                if (breakExtraInfo != null) {
                    bindTopics();
                }
            }
            break;
        case 105:
            if (response.code == 200) {
                breakExtraInfo = response.parseData(BreakExtraInfo.class);
                if (breakExtraInfo != null) {
                    bindTopics();
                }

            }
            break;
        case 108:
            Logger.info("share_TalkDetailActivity", "分享成功");
            requestDetail();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCancelled(int reqId) {

    }

    /**
     * Shows both topic views only when exactly two topics exist. Any other non-empty list shows
     * only the first, so a list of three still shows just the first. The leading space separates
     * the name from the topic icon. The bottom bar is bound even when there are no topics.
     */
    private void bindTopics() {
        if (breakExtraInfo.topicList != null && !breakExtraInfo.topicList.isEmpty()) {
            if (breakExtraInfo.topicList.size() == 2) {
                topicView1.setVisibility(View.VISIBLE);
                topicView2.setVisibility(View.VISIBLE);
                topicView1.setText(" " + breakExtraInfo.topicList.get(0).topicName);
                topicView2.setText(" " + breakExtraInfo.topicList.get(1).topicName);
                topicView1.setOnClickListener(this);
                topicView2.setOnClickListener(this);
            } else {
                topicView1.setVisibility(View.VISIBLE);
                topicView1.setText(" " + breakExtraInfo.topicList.get(0).topicName);
                topicView1.setOnClickListener(this);
            }
        }
        bindExtraInfo(breakExtraInfo);
    }

    /**
     * Pauses the WebView on API 11 and above and reports the time since the last onResume. The
     * report is sent only when a start time exists and an id was passed, and only for talkType 2
     * or 3.
     */
    @Override
    protected void onPause() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
        if (pageStartTime != 0 && talkId != -1) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("pageretentionTime", (System.currentTimeMillis() - pageStartTime) + "");
            data.put("activityId", talkId + "");
            // The refer page is "push" when the from_push extra is true. Otherwise it is
            // "backflow" when from_share is true, and otherwise the EXTRA_REFER_PAGE string, which
            // may be null.
            data.put("referpage",
                    (getIntent().getBooleanExtra("from_push", false) ? "push" : (getIntent().getBooleanExtra(
                            "from_share", false) ? "backflow" : getIntent().getStringExtra(
                            EXTRA_REFER_PAGE))));
            if (talkType == 2) {
                Analytics.onEvent(this, "pageRetention_bibi", data);
            } else if (talkType == 3) {
                Analytics.onEvent(this, "pageRetention_mark", data);
            }
        }
        super.onPause();
    }

    /**
     * Resets the start time on every resume, so each retention report and stay duration covers
     * only the latest foreground period.
     */
    @Override
    public void onResume() {
        pageStartTime = System.currentTimeMillis();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        super.onResume();
    }

    /**
     * Reports the stay duration for types 2 and 3 only. The duration is measured from the last
     * onResume, so it includes the time spent between onPause and onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (talkType == 2) {
            reportBiBiPage(getStayDuration());
        } else if (talkType == 3) {
            reportMarkPage(getStayDuration());
        }
    }
    /**
     * Returns milliseconds since the last onResume; before the first resume pageStartTime is 0, so
     * this would be the full epoch time.
     */
    public long getStayDuration() {
        return System.currentTimeMillis() - pageStartTime;
    }
    /**
     * Detaches the WebView from the container before destroying it and drops the reference, so
     * later code sees null. It then removes the pending layout runnable, unregisters from EventBus
     * and cancels outstanding CommunityApi requests.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            if (container != null) {
                container.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        cancelPendingLayout();
        EventBus.getDefault().unregister(this);
        if (communityApi != null) {
            communityApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Back button in the custom title bar behaves like the system back key.
     */
    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * 布局完成后将 contentView 截图并以图片形式分享
     */
    private void shareOnLayout() {
        contentView.requestLayout();
        // Forces a layout pass and waits for it so the view has its final size before being drawn
        // into a bitmap.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The snapshot uses the view's measured width and height with ARGB_8888, so each
                // pixel costs four bytes. A 1080 by 3000 view needs about 13 MB.
                String imagePath = ImageFileUtil.saveViewToFile(contentView, Bitmap.Config.ARGB_8888,
                        contentView.getWidth(), contentView.getHeight());
                Logger.info("TalkDetailActivity", imagePath);
                if (shareDialog == null) {
                    shareDialog = new ShareHelper(TalkDetailActivity.this, getSupportFragmentManager(),
                            ShareSource.BREAK_POSTS);
                } else {
                    shareDialog.setSource(ShareSource.BREAK_POSTS);
                }
                ShareBean shareBean1 = new ShareBean();
                shareBean1.title = titleView.getText().toString();
                // Without a page-supplied share bean, the description falls back to the title text
                // and the link to an empty string.
                shareBean1.desc = shareBean != null ? shareBean.desc : titleView.getText().toString();
                shareBean1.img_url = imagePath;
                shareBean1.link = shareBean != null ? shareBean.link : "";
                shareBean1.shareType = ShareType.BREAK_POSTS;
                shareBean1.type = 11;
                shareDialog.showImage(shareBean1, true, true);
                // The listener removes itself after the first callback, so one request produces
                // one share. The removal API was renamed in API 16, hence the version branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
    
    
    int unusedIndex = 0;
    float unusedOffset = 0;
    private boolean pendingLayout = false;
    /**
     * Bound to the looper of the thread that constructs the activity, through the instance
     * initializer below.
     */
    public Handler mainHandler;
    /**
     * Posting this runnable to mainHandler triggers shareOnLayout; cancelPendingLayout removes it
     * again.
     */
    Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
        	shareOnLayout();
        }
    };
    
    {
    	  mainHandler = new Handler(Looper.myLooper());
    }
    
    /**
     * Removes any queued layoutRunnable so shareOnLayout cannot run after onDestroy.
     */
    public void cancelPendingLayout() {
        mainHandler.removeCallbacks(layoutRunnable);
    }
    
    /**
     * Sends a Galaxy page report for a bibi detail page with type "8", matching the content type 8
     * used when sharing.
     */
    public void reportBiBiPage(long stayDuration) {
        SUBPAGEBean pageBean = new SUBPAGEBean();
        pageBean._pt = "哔哔详情页";
        pageBean.type = "8";
        pageBean.tag = "哔哔";
        GalaxyReporter.reportPage(pageBean, stayDuration);
    }
    /**
     * Same report for the long-post page, with type "9" matching the content type 9 used when
     * sharing.
     */
    public void reportMarkPage(long stayDuration) {
        SUBPAGEBean pageBean = new SUBPAGEBean();
        pageBean._pt = "长文详情页";
        pageBean.type = "9";
        pageBean.tag = "长文";
        GalaxyReporter.reportPage(pageBean, stayDuration);
    }    
}
