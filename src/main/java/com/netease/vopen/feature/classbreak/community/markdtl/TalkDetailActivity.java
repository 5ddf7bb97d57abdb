package com.netease.vopen.feature.classbreak.community.markdtl;

import android.annotation.SuppressLint;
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
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.BreakExtraInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.web.ShareListener;
import com.netease.vopen.web.JsBridge2;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.ideadtl.ScoreEvent;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.cmt.bcmt.SendCmtActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.newcmt.ui.CmtTalkListFragment;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.api.ContentUrls;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.CmtEditLayout;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TalkDetailActivity extends BasePermissionActivity implements NetworkCallback {

    /**
     * Intent extra keys written by start and read back in initData and onPause.
     */
    public static String _ID = "_id", _TYPE = "_type", _TITLE = "_title", _REFER_PAGE = "_refer_page";
    public static final int NET_CMT_DELETE = 0x000008;
    public static final int NET_NEWS_UP = 0x000003;
    /**
     * Values callers pass as referPage; onPause sends it as "referpage" unless a push or share
     * flag on the intent overrides it.
     */
    public static String REFER_PAGE_H5 = "h5";
    public static String REFER_PAGE_KEJIAN_INDEX = "kejian_index";
    public static String REFER_PAGE_KEJIAN_MORE = "kejian_more";
    public static String REFER_PAGE_APP_INDEX = "app_index";
    public static String REFER_PAGE_SUBSCRIBE_DETAIL = "subscribe_detail";
    public static final int NET_NEWS_UP_DEL = 0x000009;


    //界面ID
    private LoadingView loadingView;
    private FrameLayout contentView;
    private WebView webView;
    /**
     * 父容器
     */
    private LinearLayout headerLayout;
    /**
     * topic
     */
    private View topicHeaderView;

    private TextView topicView1;

    private TextView topicView2;

    private TextView midTitle;

    /**
     * Latest extra info parsed from responses 103 or 105; stays null until one returns code 200,
     * and onClick reads its topicList.
     */
    public BreakExtraInfo breakExtraInfo;

    private CommunityDataManager talkPresenter;

    private CmtListFragment cmtListFragment;

    /**
     * BIBI when talkType is 2, MARK for every other value; set in initData and used for fragment
     * arguments, refreshes and the reply screen.
     */
    private CmtType cmtType;

    private CmtEditLayout editLayout;

    private ViewStub shareViewStub;

    private TextView titleView;

    private View screenshotView;

    /**
     * Both fall back to -1 when the extra is missing; talkType 2 selects the question branch
     * everywhere in this class.
     */
    private int activityId, talkType;

    private String title;

    /**
     * Reset on every onResume; onPause skips its report while this is still 0, and getDu measures
     * from it.
     */
    private long openTime;

    /**
     * Filled only by the page through JsBridge2; until then the share button does nothing.
     */
    private ShareBean shareBean;

    private ShareHelper shareHelper;

    /**
     * Holds activityID and is attached to every EventTracker click event sent here.
     */
    private Map<String, String> statsParams = new HashMap<>();

    private int pageNum = 1;


    /**
     * Message 1 hides the loading view; onPageFinished posts it with a 100 ms delay. Returning
     * false leaves the message for Handler's own handleMessage as well.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                loadingView.hide();
            }
            return false;
        }
    });

    /**
     * Packs the four extras read by initData and onPause; referPage is only used in retention
     * stats.
     */
    public static void start(Context context, int id, int type, String title, String referPage) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(_ID, id);
        intent.putExtra(_TYPE, type);
        intent.putExtra(_TITLE, title);
        intent.putExtra(_REFER_PAGE, referPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);

        // Order matters: initData uses loadingView and midTitle found by initViews, and initLoad
        // refreshes the cmtListFragment that initData creates.
        initViews();
        initData();
        initLoad();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        contentView = (FrameLayout) findViewById(R.id.content_view);
        shareViewStub = (ViewStub) findViewById(R.id.share_view_stub);
        midTitle = (TextView) findViewById(R.id.mid_title);
        editLayout = (CmtEditLayout) findViewById(R.id.talk_edit_cmt_layout);
        editLayout.setCmtType(cmtType);
    }

    @Override
    public boolean hasUsedCommentList() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    private void initData() {
        activityId = getIntent().getIntExtra(_ID, -1);
        talkType = getIntent().getIntExtra(_TYPE, -1);
        title = getIntent().getStringExtra(_TITLE);
        statsParams.put("activityID", String.valueOf(activityId));

        // Example: talkType 2 gives BIBI and the question title; 3, -1 or any other value gives
        // MARK and the idea title.
        if (talkType == 2) {
            cmtType = CmtType.BIBI;
            midTitle.setText(R.string.community_qstn_detail);
        } else {
            cmtType = CmtType.MARK;
            midTitle.setText(R.string.community_idea_detail);
        }

        headerLayout = new LinearLayout(this);
        // AbsListView layout params because this layout is handed to the comment list as a header
        // view.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        // The fragment is created first so it already holds headerLayout; the WebView is then
        // added before the topic header, which keeps the post body above the topic chips.
        initCommentFragment();
        initWebView();
        initHeader();
        loadingView.hide();

        // Retry reloads both halves of the page: the comment list and whatever URL the WebView
        // currently shows.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmtListFragment.refreshComments(cmtType, String.valueOf(activityId));
                webView.loadUrl(webView.getUrl());
            }
        });
    }

    private void initLoad() {
        talkPresenter = new CommunityDataManager();
        EventBus.getDefault().register(this);
        loadTopicAndBottomData();
        // Comments are requested separately from request 103, so the list can fill before the
        // extra info arrives.
        cmtListFragment.refreshComments(cmtType, String.valueOf(activityId));
    }

    /**
     * Response comes back to networkCallBack under id 103, which rebinds topics and the bottom
     * bar.
     */
    public void loadTopicAndBottomData() {
        //话题信息
        NetworkManager.getInstance().startRequest(this, 103, null, ContentUrls.getExtraInfoUrl(activityId));
    }

    /**
     * 初始化webView
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //不允许使用数据缓存
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);

        //设置显示按钮
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        //设置是否允许webView使用File协议
        settings.setAllowFileAccess(true);
        // 设置是否使用宽视口:启用一个 HTML元素的"viewport" meta属性的支持。如果为false,则HTML的布局会被限制在一个宽度为 975像素的固定"viewport" 中;如果为true,则HTML的布局可以使用宽度为:absolute = absolute 或者不包含"viewport" meta属性的任意宽度。
        settings.setUseWideViewPort(true);
        //设置为 true 以规模上限制内容占用尽可能数量的宽度以适应屏幕
        settings.setLoadWithOverviewMode(true);
        //设置是否启用DOM存储 API .
        settings.setDomStorageEnabled(true);
        //启用或禁用应用缓存.
        settings.setAppCacheEnabled(true);
        //启用或禁用地理定位应用程序数据库
        settings.setGeolocationEnabled(true);
        //设置定位数据库的路径,这是设备上的一个目录.
        settings.setGeolocationDatabasePath(getCacheDir().toString());

        // Keeps the default user agent and appends the app suffix, so pages can still detect the
        // platform browser.
        settings.setUserAgentString(settings.getUserAgentString() + " " + DisplayUtil.getUserAgentSuffix(this));

        final JsBridge2 jsBridge = new JsBridge2(this);
        // onShareInfo stores the page's share data and refreshes the options menu; a reported 404
        // switches the loading view to its error state.
        jsBridge.setShareListener(new ShareListener() {
            @Override
            public void onShareInfo(ShareBean bean) {
                shareBean = bean;
                invalidateOptionsMenu();
            }

            @Override
            public void onStatusCode(int type) {
                if (type == 404) {
                    loadingView.showError();
                }
            }

            @Override
            public void onCurClassId(String curClassId) {

            }

            @Override
            public void onContentId(String contentId) {

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Read from assets once when this client is created, then injected after every page
            // finish.
            private String bridgeScript = FileUtils.readAssetText(TalkDetailActivity.this, "openCourseJsBridge.mini.js");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
                Logger.debug("TalkDetailActivity", "shouldOverrideUrlLoading: " + rawUrl);

                try {
                    if (!TextUtils.isEmpty(rawUrl) && rawUrl.startsWith("opencourse://jsbridge/call/")) {
                        // Only pages on the same host as the detail URL may call the bridge; other
                        // pages have the call swallowed. A null current URL becomes the text
                        // "null", which has no host, so its call is dropped too.
                        if (!Uri.parse(ContentUrls.getDetailUrl(activityId)).getHost().equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                            return true;
                        }

                        rawUrl = rawUrl.replace("opencourse://jsbridge/call/", "");
                        String[] parts = rawUrl.split("/", 3);

                        final String type = parts[0];
                        final String id = parts[1];
                        // Fewer than three parts or bad Base64 throws here; the catch below
                        // returns true so the bridge URL is never loaded as a page.
                        byte[] parameterBytes = Base64.decode(parts[2], Base64.DEFAULT);
                        String rawData = new String(parameterBytes, "utf-8");

                        jsBridge.invoke(type, rawData, id);

                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }

                // Any URL that is not a bridge call is left for the WebView to load normally.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                Logger.debug("TalkDetailActivity", "onPageStarted: " + url);

                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {

                Logger.debug("TalkDetailActivity", "onPageFinished: " + url);

                super.onPageFinished(view, url);

                // 特别注意：mWebView.getSettings().setJavaScriptEnabled(true); 一定要设置为true
                try {

                    // The bridge script is injected after each finished page, so it is present
                    // again after navigations and reloads.
                    loadJavascript(bridgeScript);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hiding goes through uiHandler with a 100 ms delay instead of immediately.
                if (loadingView.isShowing()) {
                    uiHandler.sendEmptyMessageDelayed(1, 100);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Logger.debug("TalkDetailActivity", "onReceivedError: " + failingUrl);

                loadingView.showError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });


        // The same URL serves as the host reference in shouldOverrideUrlLoading and is given to
        // the bridge.
        String url = ContentUrls.getDetailUrl(activityId);
        jsBridge.setUrl(url);
        webView.loadUrl(url);
        headerLayout.addView(webView); // 先添加webview占位
    }

    /**
     * Runs script by loading a javascript: URL in the WebView; null or empty input does nothing.
     */
    public void loadJavascript(String func) {

        if (TextUtils.isEmpty(func)) {

            return;
        }
        webView.loadUrl("javascript:" + func);

    }

    /**
     * 设置话题头部
     */
    private void initHeader() {
        Drawable mContentDrawable = getResources().getDrawable(R.drawable.ic_community_topic);
        // setCompoundDrawables uses the drawable's bounds as set, so a 9 dp square is fixed here;
        // both chips share this one drawable.
        mContentDrawable.setBounds(0, 0, DisplayUtil.dp2px(this, 9), DisplayUtil.dp2px(this, 9));

        // Inflated with the application context and no parent, then added below the WebView in
        // headerLayout.
        topicHeaderView = View.inflate(VopenApplicationLike.context(), R.layout.break_topic_header_layout, null);
        topicView1 = (TextView) topicHeaderView.findViewById(R.id.break_topic_1);
        topicView1.setCompoundDrawables(mContentDrawable, null, null, null);
        topicView2 = (TextView) topicHeaderView.findViewById(R.id.break_topic_2);
        topicView2.setCompoundDrawables(mContentDrawable, null, null, null);
        headerLayout.addView(topicHeaderView);
    }

    /**
     * Builds the comment list fragment, wires its callbacks to open hot comments, comment details
     * or image preview, and adds it to content_view.
     */
    private void initCommentFragment() {

        cmtListFragment = new CmtTalkListFragment();
        BaseCmtFragment.Callback2 listener = new BaseCmtFragment.Callback2() {
            @Override
            public void onNumUpdate(String strId, CmtNumBean numBean, CmtType type) {
                if (TextUtils.isEmpty(strId)) {
                    return;
                }
                // A missing count bean opens the hot list with 0 instead of failing.
                int hotNum = (numBean == null) ? 0 : numBean.getHotCommentNum();
                HotCmtListActivity.start(TalkDetailActivity.this, strId, hotNum, type);

            }

            @Override
            public void onCmtClick(String strId, CmtType type) {
                try {
                    // Comment ids arrive as strings; a non-numeric id throws, is caught, and
                    // nothing opens.
                    int cmtId = Integer.parseInt(strId);
                    NewCmtDetailActivity.start(TalkDetailActivity.this, cmtId, 0, 1, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextClick(String strId) {
            }

            @Override
            public void previewImages(View child, int position, ImageBean imgBean, ArrayList<ImageBean> imgList) {
                // Preview needs a tapped image and a non-empty list; otherwise the tap is ignored.
                if (imgBean == null || imgList == null || imgList.size() <= 0) {
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) child.getParent();
                setNineGridLayoutParent(viewGroup);
                PicturePreviewActivity.start(TalkDetailActivity.this, position, imgList, child, true);
            }
        };
        cmtListFragment.setCallback(listener);

        Bundle bundle = new Bundle();
        bundle.putSerializable("type", cmtType);
        bundle.putString("content_id", String.valueOf(activityId));
        cmtListFragment.setArguments(bundle);

        // headerLayout is registered as a list header before the fragment transaction is
        // committed.
        cmtListFragment.getHeaderViews().add(headerLayout);
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, cmtListFragment).commit();
    }

    /**
     * 更新底部统计
     */
    public void updateBottomUI(final BreakExtraInfo info) {
        if (editLayout != null && info != null) {
            editLayout.setVoteState(info.isVote(), info.getLikeCount());
            editLayout.setFollowState(info.isFollow(), info.getFollowCount());
            editLayout.setShareCount(info.getShareCount());

            editLayout.setListener(new CmtEditLayout.CmtEditListener() {
                @Override
                public void onReplyClick() {
                    onTalkReplyBtnClick();
                }

                @Override
                public void onVoteClick() {
                    onPriaseBtnClick(info);
                }

                @Override
                public void onFollowClick() {
                    onTalkCareBtnClick(info);
                }

                @Override
                public void onShareClick() {
                    onShareBtnClick(info);
                }
            });
        }
    }

    /**
     * 回答问题按钮被点击
     */
    public void onTalkReplyBtnClick() {
        // Logged-in users go straight to the reply screen (request 1002); others log in first with
        // request 1001, and onActivityResult then opens the reply screen.
        if (LoginHelper.isLoggedIn()) {
            SendCmtActivity.startForResult(this, 1002, String.valueOf(activityId), cmtType.getType());
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class).putExtra(LoginActivity.LOGIN_FROM, 5), 1001);
        }
    }

    /**
     * Toggles follow: action 1 follows and 2 unfollows, with type 4 for questions and 5 otherwise.
     * Example: following with count 3 sends action 2, and success sets false and count 2; the
     * count never drops below 0.
     */
    public void onTalkCareBtnClick(final BreakExtraInfo info) {
        if (info == null) {
            return;
        }
        if (LoginHelper.isLoggedIn()) {
            final int followAction = info.isFollow ? 2 : 1;
            int type = (talkType == 2) ? 4 : 5;

            talkPresenter.requestFollowStatus(activityId, followAction, type, new CommunityDataManager.ResultCallback() {
                @Override
                public void onSuccess(NetResponse result) {
                    if (followAction == 1) {
                        info.setFollow(true);
                        info.setFollowCount(info.getFollowCount() + 1);
                        ToastUtil.show("收藏成功");
                    } else {
                        info.setFollow(false);
                        int count = (info.getFollowCount() - 1);
                        info.setFollowCount(count < 0 ? 0 : count);
                        ToastUtil.show("取消收藏成功");
                    }
                    EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_COLLECT_QSTN, null));
                    updateBottomUI(info);

                }

                @Override
                public void onFailure(NetResponse result) {
                    String msg = getResources().getString(R.string.net_close_error);
                    // Code -1 shows the local network error text; any other failure code shows the
                    // server message.
                    msg = (result.code != -1) ? result.message : msg;
                    ToastUtil.show(msg);
                }
            });

        } else {
            // Login uses request 1004, whose OK result re-requests the extra info so the follow
            // state is refreshed.
            startActivityForResult(new Intent(this, LoginActivity.class).putExtra(LoginActivity.LOGIN_FROM, 5), 1004);
        }
    }

    /**
     * Toggles the vote with request type 21; login is started with request code 0 when not logged
     * in.
     */
    public void onPriaseBtnClick(final BreakExtraInfo info) {
        if (info == null) {
            return;
        }
        if (!LoginHelper.isLoggedIn()) {
            startActivityForResult(new Intent(this, LoginActivity.class).putExtra(LoginActivity.LOGIN_FROM, 30), 0);
            return;
        }
        talkPresenter.requestLikeStatus(21, activityId, new CommunityDataManager.ResultCallback() {
            @Override
            public void onSuccess(NetResponse result) {
                // The new state comes from the local flag: isVote 0 with 5 likes becomes 1 with 6
                // and posts EVENT_VOTE_ADD; 1 with 0 likes becomes 0 with 0 because of the clamp.
                if (info.getIsVote() == 0) {
                    info.setIsVote(1);
                    info.setLikeCount(info.getLikeCount() + 1);
                    updateBottomUI(info);
                    EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_VOTE_ADD, activityId));

                } else {
                    info.setIsVote(0);
                    int count = (info.getLikeCount() - 1);
                    info.setLikeCount(count < 0 ? 0 : count);
                    updateBottomUI(info);
                    EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_VOTE_DEL, activityId));
                }
            }

            @Override
            public void onFailure(NetResponse result) {
                String msg = getResources().getString(R.string.net_close_error);
                msg = (result.code != -1) ? result.message : msg;
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 分享按钮被点击
     */
    public void onShareBtnClick(BreakExtraInfo info) {
        if (shareBean != null) {
            ShareScene source = talkType == 2 ? ShareScene.BIBI : ShareScene.MARK;
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), source);
            } else {
                shareHelper.setShareScene(source);
            }
            shareBean.img_open_url = shareBean.img_url;
            shareBean.type = 10;
            shareBean.typeId = String.valueOf(activityId);
            shareBean.contentType = talkType == 2 ? 8 : 9;
            shareBean.shareType = ShareType.BREAK;

            StatsReporter.ResourceType statType = talkType == 2 ? StatsReporter.ResourceType.BIBI : StatsReporter.ResourceType.MARK;
            shareHelper.setStats(statType.getValue(), "", shareBean.link, -1);
            shareHelper.share(shareBean);
            // Click event name depends on the post type and carries the activityID in statsParams.
            EventTracker.onEvent(TalkDetailActivity.this, talkType == 2 ? "bbp_share_click" : "mgp_share_click", statsParams);
        }
    }

    /**
     * Topic 1 maps to list index 0 and topic 2 to index 1; these listeners are only set by
     * bindTopicData once breakExtraInfo holds topics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.break_topic_1:
                TopicDetailActivity.gotoTopicDetailActivity(this, breakExtraInfo.topicList.get(0).topicId, breakExtraInfo.topicList.get(0).topicName);
                break;
            case R.id.break_topic_2:
                TopicDetailActivity.gotoTopicDetailActivity(this, breakExtraInfo.topicList.get(1).topicId, breakExtraInfo.topicList.get(1).topicName);
                break;
        }
    }

    /**
     * Handles only RESULT_OK: 1001 opens the reply screen and refreshes info, 1002 reloads
     * comments and logs the publish event, 1004 and 1005 refresh the extra info.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    SendCmtActivity.startForResult(this, 1002, String.valueOf(activityId), cmtType.getType());
                    NetworkManager.getInstance().startRequest(this, 103, null, ContentUrls.getExtraInfoUrl(activityId));
                    break;
                case 1002:
                    cmtListFragment.refreshComments(cmtType, String.valueOf(activityId));
                    if (talkType == 2) {
                        EventTracker.onEvent(this, "bbp_publishContent_click", statsParams);
                    } else {
                        EventTracker.onEvent(this, "mgp_publishContent_click", statsParams);
                    }
                    break;
                case 1004: //点击"取消收藏"或"收藏"的请求码
                    NetworkManager.getInstance().startRequest(this, 103, null, ContentUrls.getExtraInfoUrl(activityId));
                    break;
                case 1005:
                    NetworkManager.getInstance().startRequest(this, 103, null, ContentUrls.getExtraInfoUrl(activityId));
                    break;
            }
        }
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void onCancelled(int requestId) {

    }


    /**
     * Ids 103 and 105 are handled the same way; a non-200 code leaves the old info and UI
     * untouched. Id 108 is the share report and triggers a fresh info load so the share count
     * updates.
     */
    @Override
    public void networkCallBack(int requestId, Bundle parameters, NetResponse result) {
        switch (requestId) {
            case 103:
                if (result.code == 200) {
                    breakExtraInfo = result.parseObject(BreakExtraInfo.class);
                    if (breakExtraInfo != null) {
                        bindTopicData();
                    }
                }
                break;
            case 108:
                Logger.info("share_TalkDetailActivity", "分享成功");
                loadTopicAndBottomData();
                break;
            case 105:
                if (result.code == 200) {
                    breakExtraInfo = result.parseObject(BreakExtraInfo.class);
                    if (breakExtraInfo != null) {
                        bindTopicData();
                    }
                }
                break;
        }
    }


    /**
     * Exactly two topics fill both chips; one topic, or more than two, fills only the first. The
     * bottom bar is rebound even when there are no topics.
     */
    private void bindTopicData() {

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

        //底部统计
        updateBottomUI(breakExtraInfo);
    }


    @Override
    protected void onPause() {
        // Pauses the WebView's JavaScript and media while the activity is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        // Example: resumed at 10000 ms and paused at 25000 ms gives "15000". The report is sent
        // only for talkType 2 or 3, and only when openTime was set and an id is present.
        if (openTime != 0 && activityId != -1) {
            long du = (System.currentTimeMillis() - openTime);
            Map<String, String> value = new HashMap<>();
            value.put("pageretentionTime", du + "");
            value.put("activityId", activityId + "");
            // "push" wins over "backflow", which wins over the referPage passed to start.
            value.put("referpage", getIntent().getBooleanExtra("from_push", false) ? "push" :
                    getIntent().getBooleanExtra("from_share", false) ? "backflow" : getIntent().getStringExtra(_REFER_PAGE));

            if (talkType == 2) {
                EventTracker.onEvent(this, "pageRetention_bibi", value);
            } else if (talkType == 3) {
                EventTracker.onEvent(this, "pageRetention_mark", value);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reset on every resume so each visible stretch is timed on its own.
        openTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Sends the same elapsed time to the Galaxy subpage report; types other than 2 and 3 send
        // nothing.
        if (talkType == 2) {
            doSUBPAGEEvent_BiBiDtl(getDu());
        } else if (talkType == 3) {
            doSUBPAGEEvent_MarkDtl(getDu());
        }
    }

    /**
     * Milliseconds since the most recent onResume.
     */
    public long getDu() {
        return System.currentTimeMillis() - openTime;
    }


    @Override
    public void onDestroy() {
        // The WebView is detached from the header before destroy and the field nulled, so later
        // lifecycle code sees no WebView.
        if (webView != null) {
            if (headerLayout != null) {
                headerLayout.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Cancels any pending screenshot share, stops event delivery and clears the data manager's
        // callbacks before the activity goes away.
        removeAllMessage();
        EventBus.getDefault().unregister(this);
        if (talkPresenter != null) {
            talkPresenter.clearCallbacks();
        }
        super.onDestroy();
    }


    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Waits for the next layout pass, captures screenshotView to a JPEG and shares it as type 11,
     * using the page's description and link when shareBean exists and the title text otherwise.
     * The listener removes itself so the capture runs once.
     */
    private void shareScreenshot() {
        screenshotView.requestLayout();
        screenshotView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String bitmapPath = ImageUtils.captureViewToJpeg(screenshotView, Bitmap.Config.ARGB_8888, screenshotView.getWidth(), screenshotView.getHeight());
                Logger.info("TalkDetailActivity", bitmapPath);
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(TalkDetailActivity.this, getSupportFragmentManager(), ShareScene.BREAK_POSTS);
                } else {
                    shareHelper.setShareScene(ShareScene.BREAK_POSTS);
                }

                ShareBean bean = new ShareBean();
                bean.title = titleView.getText().toString();
                bean.desc = shareBean != null ? shareBean.desc : titleView.getText().toString();
                bean.img_url = bitmapPath;
                bean.link = shareBean != null ? shareBean.link : "";
                bean.shareType = ShareType.BREAK_POSTS;
                bean.type = 11;
                shareHelper.share(bean, true, true);

                // The removal method was renamed at Jelly Bean; older releases only have the old
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    screenshotView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    screenshotView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    int pendingCount = 0;
    float offsetRatio = 0;
    private boolean hasPendingShare = false;

    /**
     * Posted on mShareHandler to run shareScreenshot; removeAllMessage cancels it.
     */
    Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            shareScreenshot();
        }
    };

    /**
     * Bound to the looper of the thread that builds the activity, the same one removeAllMessage
     * works on.
     */
    public Handler mShareHandler = new Handler(Looper.myLooper());

    public void removeAllMessage() {
        mShareHandler.removeCallbacks(shareRunnable);
    }

    /**
     * EventBus delivers this on the main thread; only an "ok" action posts the share report (id
     * 108), whose reply reloads the extra info.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event != null && "ok".equals(event.action)) {
            Map<String, String> mParams = new HashMap<>();
            mParams.put("id", "" + activityId);
            String url = ApiUrls.SHARE_REPORT_URL;
            NetworkManager.getInstance().startPostRequest(this, 108, null, url, mParams, null);
        }
    }

    /**
     * Reports the question detail page as subpage type 8, the same code onShareBtnClick uses as
     * contentType for questions.
     */
    public void doSUBPAGEEvent_BiBiDtl(long duTime) {

        SUBPAGEBean mSubPage = new SUBPAGEBean();
        mSubPage._pt = "哔哔详情页";
        mSubPage.type = "8";
        mSubPage.tag = "哔哔";

        GalaxyReporter.reportSubpage(mSubPage, duTime);
    }


    /**
     * Reports the long-form detail page as subpage type 9, matching the non-question contentType
     * used when sharing.
     */
    public void doSUBPAGEEvent_MarkDtl(long duTime) {

        SUBPAGEBean mSubPage = new SUBPAGEBean();
        mSubPage._pt = "长文详情页";
        mSubPage.type = "9";
        mSubPage.tag = "长文";

        GalaxyReporter.reportSubpage(mSubPage, duTime);
    }
}
