/*
 * Shows a video's comments in two WebViews, one for hot and one for latest comments, each running
 * a bundled HTML page that talks back through a JavaScript bridge. loadComment clears both pages,
 * reads the comment id from the host's VideoBean, requests the comment count and reloads the
 * pages. The pages then call startCommentTask on the bridge, which sends requests answered through
 * mListener. The listener stores the lists and calls page functions, which read each item back
 * through the bridge getters. Latest comments page by the mStart offset, and mLoadMoreStatus
 * decides whether reaching the bottom of the scroll view asks for another page. The position of
 * the last touch on either WebView places the vote toolbar and the plus-one popup.
 */
package com.netease.vopen.cmt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CommentBuildingInfo;
import com.netease.vopen.beans.CommentBuildingListInfo;
import com.netease.vopen.beans.CommentCount;
import com.netease.vopen.beans.OneWholeCommentBuildingInfo;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.http.UrlRequest;
import com.netease.vopen.net.http.UrlRequestQueue;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.ObservableScrollView;

import java.util.ArrayList;

public class VdCommentsFragment extends BaseFragment {
    static final String TAG = "VdCommentsFragment";

    /**
     * Asset page for hot comments, loaded once in setWebView and again by loadComment after the
     * view is blanked.
     */
    public static final String HOT_COMMENTS_HTML = "file:///android_asset/hot_comments.html";

    public static final String LATEST_COMMENTS_HTML = "file:///android_asset/latest_comments.html";

    /**
     * Comment thread id from the VideoBean; it is passed to every request and used as the prefix
     * in getFullCommentId.
     */
    String mCommentId = "";

    /**
     * Offset of the next latest-comments page; loadComment resets it to 0 and each successful
     * latest page adds its size, so a first page of 10 makes the next request start at 10.
     */
    int mStart = 0;

    /**
     * Totals from the count request, exposed to the pages by getPrCount/getPtCount; mPtCount also
     * ends paging once mStart reaches it, and while it is still 0 any latest page at all counts as
     * the last.
     */
    int mPrCount, mPtCount;

    private View mContentView;

    // comment webviews
    WebView mHotCommentsView, mLatestCommentsView;

    // comment title
    TextView mTitleText;

    // data array;
    ArrayList<CommentBuildingInfo> mHotPostsList, mLatestPostsList;

    // get comment transcation id
    int mHotCommentTranId, mLatestCommentTranId, mVoteCommentTranId, mGetCommentTransId,
            mWholeCommentTranId;

    /**
     * Set in onAttach and used for tips and the VideoBean; it is never null once attached.
     */
    FreeVideoActivity mDetailActivity;

    /**
     * The three load-more states passed to setMoreLayout and kept in mLoadMoreStatus.
     */
    public static final int COMMENT_LOADING_MORE = 1;

    public static final int COMMENT_LOAD_MORE_FINISH = 0;

    public static final int COMMENT_NO_MORE = 2;

    // layout show next page when loading next page
    private View mMoreLayout;

    private int mVideoIndex;

    private final int GET_COMMENT_SUC_1 = 1;

    private final int GET_COMMENT_SUC_2 = 2;

    /**
     * Only COMMENT_LOAD_MORE_FINISH lets onReachBottom start a request, so scrolling triggers at
     * most one page request at a time and none after the end is reached.
     */
    int mLoadMoreStatus = COMMENT_LOAD_MORE_FINISH;

    private ObservableScrollView mObservableScrollView;

    /**
     * Window coordinates of the last ACTION_DOWN on either WebView, recorded in setWebView's touch
     * listener and read when placing popups.
     */
    float mX, mY;

    // menu support
    CommentVoteToolBar mCommentToolBar;

    /**
     * Popup shown above the touch point after a vote; dismissed before the toolbar is shown and in
     * onDestroy.
     */
    PlusOnePopup mAddOne;

    private ImageView closeView;

    private TextView replayView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Other code here uses mDetailActivity and casts getActivity() to FreeVideoActivity without checks,
        // so any other host is rejected at attach time.
        if (activity instanceof FreeVideoActivity) {
            mDetailActivity = (FreeVideoActivity) activity;
        } else {
            throw new IllegalArgumentException("this fragment can be only attached to FreeVideoActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PendingCommentRequests.cancelAll();
        PendingCommentRequests.removeListener(mListener);
    }

    /**
     * Popups are dismissed before the fragment goes, and both WebViews are destroyed and nulled;
     * the listener callbacks check for null views, so late responses are then ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommentToolBar != null && mCommentToolBar.isShowing()) {
            mCommentToolBar.dismiss();
        }
        if (mAddOne != null && mAddOne.isShowing()) {
            mAddOne.dismiss();
        }

        if (mHotCommentsView != null) {
            mHotCommentsView.destroy();
            mHotCommentsView = null;
        }
        if (mLatestCommentsView != null) {
            mLatestCommentsView.destroy();
            mLatestCommentsView = null;
        }

    }

    /**
     * Lets the host dismiss the vote toolbar without touching the plus-one popup.
     */
    public void hideToolbar() {
        if (mCommentToolBar != null && mCommentToolBar.isShowing()) {
            mCommentToolBar.dismiss();
        }
    }

    /**
     * Order matters: findViewsById fills the fields that initViews and loadComment dereference.
     */
    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle savedInstanceState) {
        mContentView = lf.inflate(R.layout.frag_vd_comments, null);
        findViewsById();
        initViews();
        loadComment();
        return mContentView;
    }

    private void findViewsById() {
        closeView = (ImageView) mContentView.findViewById(R.id.close);

        replayView = (TextView) mContentView.findViewById(R.id.cmt_r);

        mObservableScrollView = (ObservableScrollView) mContentView
                .findViewById(R.id.my_scrollview);
        mTitleText = (TextView) mContentView.findViewById(R.id.comment_title);

        mHotCommentsView = (WebView) mContentView.findViewById(R.id.hot_comment_webview);
        mLatestCommentsView = (WebView) mContentView.findViewById(R.id.latest_comment_webview);

        mMoreLayout = mContentView.findViewById(R.id.show_next_page);

        // Both popups are built once per view and reused for every tap.
        mCommentToolBar = new CommentVoteToolBar(getActivity());
        mAddOne = new PlusOnePopup(getActivity());
    }

    private void initViews() {
        // Starts in the finished state, but loadComment, called right after, sets COMMENT_NO_MORE
        // until the first latest page arrives.
        setMoreLayout(COMMENT_LOAD_MORE_FINISH);

        mHotCommentsView.setBackgroundColor(Color.TRANSPARENT);
        mLatestCommentsView.setBackgroundColor(Color.TRANSPARENT);

        // hide scroll bar
        mHotCommentsView.setHorizontalScrollBarEnabled(false);
        mLatestCommentsView.setHorizontalScrollBarEnabled(false);

        setWebView(mHotCommentsView, HOT_COMMENTS_HTML);
        setWebView(mLatestCommentsView, LATEST_COMMENTS_HTML);

        mObservableScrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {

            @Override
            public void onReachBottom(ObservableScrollView scrollView) {
                // Moving to COMMENT_LOADING_MORE before the request blocks repeated bottom events
                // from starting duplicate requests.
                if (mLoadMoreStatus == COMMENT_LOAD_MORE_FINISH) {
                    setMoreLayout(COMMENT_LOADING_MORE);
                    startCommentMoreTask();
                }
            }

            @Override
            public void onScrolled(ObservableScrollView scrollView) {

            }

            // Same offset and page size as the bridge's startCommentMoreTask: 20 comments from
            // mStart.
            private void startCommentMoreTask() {
                int start = mStart;
                startLatestCommentAsyncTask(mCommentId, start, 20);
            }
        });

        // Expects the clicked view's tag to be a Pair of vote count and post id; returns false
        // without network or activity, true otherwise, even when the tag is missing.
        mCommentToolBar.setOnVoteClickListener(new CommentVoteToolBar.OnVoteClickListener() {
            @Override
            public boolean onVoteClick(View v) {
                // 顶
                if (getActivity() == null) {
                    return false;
                }
                if (!NetworkUtil2.isNetworkAvailable(getActivity())) {
                    ToastUtil.showToast(getString(R.string.network_error));
                    return false;
                }
                Object tag = v.getTag();
                if (tag != null) {
                    Pair pair = (Pair) tag;
                    // A missing count becomes "0" and an unparsable one is caught and treated as
                    // 0, so the label then shows 1.
                    String numText = pair.first != null ? pair.first.toString() : "0";
                    final String postId = pair.second != null ? pair.second.toString() : "";
                    if (!TextUtils.isEmpty(postId)) {
                        int i;
                        try {
                            i = Integer.parseInt(numText);
                        } catch (NumberFormatException e) {
                            i = 0;
                            e.printStackTrace();
                        }
                        final int num = i;
                        TextView tv;
                        tv = (TextView) v;
                        // The new count is shown before the server answers: a tag count of "12"
                        // shows 13 here and is sent to the pages as 13.
                        tv.setText(getString(R.string.comment_up_floor, i + 1));

                        // 点赞任务
                        String commentId = mCommentId;
                        // startVoteCommentAsyncTask cancels any earlier vote request before
                        // queuing this one.
                        startVoteCommentAsyncTask(commentId, postId);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both pages get upVote because the same post may be listed in hot
                                // and latest; the id is escaped since it sits inside a
                                // single-quoted JavaScript literal.
                                String jsPostId = escapeJs(postId);
                                mHotCommentsView.loadUrl("javascript:upVote('" + (num + 1) + "','"
                                        + jsPostId + "')");
                                mLatestCommentsView.loadUrl("javascript:upVote('" + (num + 1)
                                        + "','" + jsPostId + "')");
                            }
                        });

                        if (mCommentToolBar.isShowing()) {
                            mCommentToolBar.dismiss();
                        }
                        // The popup is drawn 100 px above the last recorded touch point.
                        float x = mX;
                        float y = mY;
                        int xx = (int) x;
                        int yy = (int) y - 100;
                        mAddOne.showAtLocation(getActivity().getWindow().getDecorView(),
                                Gravity.TOP | Gravity.LEFT, xx, yy);
                    }
                }
                return true;
            }
        });
        mCommentToolBar.setOnCopyClickListener(new CommentVoteToolBar.OnCopyClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onCopyClick(View v) {
                mCommentToolBar.dismiss();
                // The copy button's tag carries the comment text; empty or missing text copies
                // nothing and shows no tip.
                String content = (String) v.getTag();
                if (!TextUtils.isEmpty(content)) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(
                            Activity.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        // Before Honeycomb the clipboard takes plain text through setText; later
                        // versions take a ClipData.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            cmb.setText(content);
                        } else {
                            ClipData clip = ClipData.newPlainText("label", content);
                            cmb.setPrimaryClip(clip);
                        }
                        mDetailActivity.showTip(R.string.comment_copy_success);
                    }
                }
            }
        });
        mCommentToolBar.setOnReplyClickListener(new CommentVoteToolBar.OnReplyClickListener() {

            @Override
            public void onReplyClick(View v) {
                mCommentToolBar.dismiss();
                Object obj = v.getTag();
                // The tag is turned into a full id of the form commentId_postId by
                // getFullCommentId before opening the reply screen.
                String fullCommentId = getFullCommentId(obj);
                VideoBean vBean = ((FreeVideoActivity) getActivity()).getVideoBean();
                if (vBean != null) {
                    CmtReplayActivity.start(getActivity(), vBean.getCommentId(), fullCommentId,
                            "video_bbs", true, mDetailActivity.getMsg(),
                            vBean.getPid(), vBean.getMid(), 101);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((FreeVideoActivity) getActivity()).popFragment();
            }
        });

        // Unlike onReplyClick, this opens the reply screen with an empty full id and false as the
        // fifth argument.
        replayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    VideoBean vBean = ((FreeVideoActivity) getActivity()).getVideoBean();
                    CmtReplayActivity.start(getActivity(), vBean.getCommentId(), "" , "video_bbs", false, mDetailActivity.getMsg(),
                            vBean.getPid(), vBean.getMid(), 101);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the footer's space while hidden, GONE removes it; an unknown status returns
     * early and leaves mLoadMoreStatus unchanged.
     */
    final void setMoreLayout(int status) {
        switch (status) {
            case COMMENT_LOAD_MORE_FINISH:
                // clear show next page
                mMoreLayout.setVisibility(View.INVISIBLE);
                break;
            case COMMENT_LOADING_MORE:
                mMoreLayout.setVisibility(View.VISIBLE);
                break;
            case COMMENT_NO_MORE:
                mMoreLayout.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        mLoadMoreStatus = status;
    }

    // load comments for webview
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(WebView webView, String url) {
        // JavaScript and the bridge are set up before loadUrl so the page can reach vopenhd as
        // soon as it runs.
        webView.getSettings().setJavaScriptEnabled(true);
        // set webview background transparent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // below 4.4
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        webView.setFocusable(false);

        // clear cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Each WebView gets its own JavaScriptInterface, and so its own Handler, under the name
        // vopenhd.
        webView.addJavascriptInterface(new JavaScriptInterface(), "vopenhd");
        webView.loadUrl(url);

        // Only records where the touch began; returning false leaves scrolling and clicks to the
        // WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    mX = location[0] + event.getX();
                    mY = location[1] + event.getY();
                }
                return false;
            }
        });

        // Consuming the long click keeps the WebView's own long-press handling from running.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    // load hot and latest comment
    private void loadComment() {
        // clear the content
        if (mHotCommentsView == null) {
            mHotCommentsView = (WebView) mContentView.findViewById(R.id.hot_comment_webview);
        }
        mHotCommentsView.loadUrl("about:blank");
        mHotCommentsView.setVisibility(View.VISIBLE);
        if (mLatestCommentsView == null) {
            mLatestCommentsView = (WebView) mContentView.findViewById(R.id.latest_comment_webview);
        }
        mLatestCommentsView.loadUrl("about:blank");

        // Paging is closed and the offset reset until the first latest page arrives for the new
        // thread.
        setMoreLayout(COMMENT_NO_MORE);
        mStart = 0;

        // Without a VideoBean the pages stay blank and nothing is requested; an empty comment id
        // likewise leaves them blank.
        if (mDetailActivity.getVideoBean() != null) {
            VideoBean detailInfo = mDetailActivity.getVideoBean();
            if (detailInfo != null) {
                mVideoIndex = detailInfo.getPNumber();
                mCommentId = detailInfo.getCommentId();
            } else {
                mCommentId = null;
            }

            // fetch the comment
            if (mCommentId != null && mCommentId.length() != 0) {
                // the count of comment
                startGetCommentCountAsyncTask(mCommentId);

                // Loading the asset pages is what starts the comment fetches, since the pages call
                // startCommentTask through the bridge.
                mHotCommentsView.loadUrl(HOT_COMMENTS_HTML);
                mLatestCommentsView.loadUrl(LATEST_COMMENTS_HTML);
            }
        } else {
            Logger.warn(TAG, "no video detail");
        }
    }

    // cancel task
    protected void cancelHotCommentAsyncTask() {
        // Cancels by the same tag that startHotCommentAsyncTask queues under.
        UrlRequestQueue.getInstance().cancelAll("HotComment");
    }

    /**
     * @param commentId 评论ID
     */
    private void startHotCommentAsyncTask(String commentId, int start, int size) {
        UrlRequest request = CommentRequests.hotCommentRequest(commentId, start, size, mListener);
        // The stored tranId lets onGetHotComment drop any response except the one to the newest
        // hot request.
        mHotCommentTranId = request.tranId;
        UrlRequestQueue.getInstance().addRequest(request, "HotComment");
    }

    /**
     * @param commentId 评论ID
     */
    final void startLatestCommentAsyncTask(String commentId, int start, int size) {
        UrlRequest request = CommentRequests.latestCommentRequest(commentId, start, size, mListener);
        mLatestCommentTranId = request.tranId;
        UrlRequestQueue.getInstance().addRequest(request, "LatestComment");
    }

    /**
     * @param commentId 评论ID
     */
    private void startWholeCommentAsyncTask(String commentId, String floor) {
        // The floor string comes from the page as is; the response is sent back to both pages by
        // onGetWholeComment.
        UrlRequest request = CommentRequests.wholeCommentRequest(commentId, floor, mListener);
        mWholeCommentTranId = request.tranId;
        UrlRequestQueue.getInstance().addRequest(request, "WholeComment");
    }

    // cancle vote async task
    protected void cancelVoteCommentAsyncTask() {
        UrlRequestQueue.getInstance().cancelAll("VoteComment");
    }

    // get the comment count
    private void startGetCommentCountAsyncTask(String commentVid) {
        // 先取消点赞的异步任务
        cancelVoteCommentAsyncTask();
        UrlRequest request = CommentRequests.commentCountRequest(commentVid, mListener);
        mGetCommentTransId = request.tranId;
        executeRequest(request);
    }

    // cancle the task of get comment count
    protected void cancelGetCommentCountAsyncTask() {

    }

    // vote the comment
    final void startVoteCommentAsyncTask(String commentId, String postId) {
        cancelVoteCommentAsyncTask();
        UrlRequest request = CommentRequests.voteCommentRequest(commentId, postId, mListener);
        mVoteCommentTranId = request.tranId;
        UrlRequestQueue.getInstance().addRequest(request, "VoteComment");
        EventTracker.onEvent(VopenApp.context, "cdp_gentieAll_ding", null);
    }

    /**
     * Prefixes the reply id with the thread id unless it already contains it: with mCommentId "A"
     * and tag "7" the result is "A_7", a tag "A_7" stays as is, and a null tag gives an empty
     * string.
     */
    final String getFullCommentId(Object replyId) {
        String fullId = "";
        String videoId = mCommentId;

        if (replyId != null) {
            fullId = replyId.toString();

            if (!TextUtils.isEmpty(fullId) && !fullId.contains(videoId)) {
                fullId = String.format("%s%s%s", videoId, "_", fullId);
            }
        }
        return fullId;
    }

    // escape a value for use inside a single-quoted javascript string
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes are not doubled: a'b
        // becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // js call java class interface
    public class JavaScriptInterface implements Parcelable {

        // load hot comments data
        final static int TASK_LOAD_HOT_COMMENT_DATA = 1001;

        // load latest comment data
        final static int TASK_LOAD_LATEST_COMMENT_DATA = 1002;

        private final int MESSAGE_SHOW_TOOLBAR = 1;

        /**
         * Created in the constructor, which runs in setWebView from onCreateView, so messages are
         * handled on the main thread.
         */
        private Handler mHandler;

        /**
         * Carries showToolBar's three strings to the handler inside the Message.
         */
        class ToolbarData {
            String vnum;

            String postId;

            String content;

            private ToolbarData() {
            }
        }

        public JavaScriptInterface() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Messages that arrive after the fragment has left its activity are consumed
                    // and ignored.
                    if (getActivity() == null) {
                        return true;
                    }

                    switch (msg.what) {
                        case MESSAGE_SHOW_TOOLBAR: {
                            ToolbarData obj = (ToolbarData) msg.obj;
                            if (obj != null) {
                                // The toolbar is placed 100 px left of the touch and one toolbar
                                // height above it.
                                int xx = (int) mX - 100;
                                int yy = (int) mY
                                        - getResources().getDimensionPixelSize(
                                                R.dimen.comment_toolbar_height);
                                // A second tap on the post whose toolbar is already showing just
                                // closes it.
                                if (mCommentToolBar.getPostId().equals(obj.postId)
                                        && mCommentToolBar.isShowing()) {
                                    mCommentToolBar.dismiss();
                                } else {
                                    if (mAddOne.isShowing()) {
                                        mAddOne.dismiss();
                                    }

                                    if (mCommentToolBar.isShowing()) {
                                        mCommentToolBar.dismiss();
                                    }
                                    mCommentToolBar.showAtLocation(getActivity().getWindow()
                                            .getDecorView(), Gravity.TOP | Gravity.LEFT, xx, yy);

                                    // Count, post id and copy text are set after showing, and are
                                    // read later by the vote and copy listeners.
                                    mCommentToolBar.setVoteCount(obj.vnum, obj.postId);
                                    mCommentToolBar.setPostId(obj.postId);
                                    mCommentToolBar.setCopyText(obj.content);
                                }
                            }
                            break;
                        }
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }

        /**
         * .外加载评论数（ 用来计算初始显示多少条评论）
         */
        @JavascriptInterface
        public int getCommentHideConditionNum() {
            // Fixed values the pages read to decide how many comments to show before folding;
            // changing them changes page layout without editing the HTML.
            return 10;
        }

        /**
         * 热门评论 超出该条数之后不折叠，显示全部
         */
        @JavascriptInterface
        public int getCommentTopHideNum() {
            return 2;
        }

        /**
         * 最新评论 超出该条数之后不折叠，显示全部
         */
        @JavascriptInterface
        public int getCommentBottomHideNum() {
            return 2;
        }
        
        @JavascriptInterface
        public void print(String message) {
            Logger.d(TAG, message);
        }
        
        /**
         * 获取热门评论数量
         */
        @JavascriptInterface
        public int getPrCount() {
            // Stays 0 until onGetCommentCount stores a successful count.
            return mPrCount;
        }

        /**
         * 获取最新评论数量
         */
        @JavascriptInterface
        public int getPtCount() {
            return mPtCount;
        }

        /**
         * 获取热门评论楼层
         */
        @JavascriptInterface
        public String getHotCommentBuilding(int index) {
            // Returns one comment building as JSON text, or "[]" when no hot list is stored; the
            // index is expected below the size passed to getHotBody.
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            if (mHotPostsList != null && mHotPostsList.size() > 0) {
                jsonArray = mHotPostsList.get(index).oneCommentJSONArray;
            }
            return jsonArray.toString();
        }

        // 获取最新评论楼层
        @JavascriptInterface
        public String getLatestCommentBuilding(int index) {
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            if (mLatestPostsList != null && mLatestPostsList.size() > 0) {
                jsonArray = mLatestPostsList.get(index).oneCommentJSONArray;
            }
            return jsonArray.toString();
        }

        // 获取最新吐槽数
        @JavascriptInterface
        public int getLatestNonValue(int index) {
            // Defaults to 0 when no latest list is stored.
            int non = 0;

            if (mLatestPostsList != null && mLatestPostsList.size() > 0) {
                non = mLatestPostsList.get(index).non;
            }
            return non;
        }

        // 获取最热吐槽数
        @JavascriptInterface
        public int getHotNonValue(int index) {
            int non = 0;

            if (mHotPostsList != null && mHotPostsList.size() > 0) {
                non = mHotPostsList.get(index).non;
            }
            return non;
        }

        /**
         * 请求获取评论数据
         */
        @JavascriptInterface
        public void startCommentTask(int task) {
            // First pages: 10 latest or 5 hot comments from offset 0.
            if (task == TASK_LOAD_LATEST_COMMENT_DATA) {
                startLatestCommentAsyncTask(mCommentId, 0, 10);
            } else {
                startHotCommentAsyncTask(mCommentId, 0, 5);
            }
        }

        /**
         * 请求整楼评论数据
         */
        @JavascriptInterface
        public void startWholeCommentTask(String params) {
            startWholeCommentAsyncTask(mCommentId, params);
        }

        /**
         * 最新评论自动加载更多评论
         */
        @JavascriptInterface
        public void startCommentMoreTask() {
            // Does not check mLoadMoreStatus, unlike the scroll path; a newer request replaces the
            // stored tranId and the older response is dropped.
            int startComment = mStart;
            startLatestCommentAsyncTask(mCommentId, startComment, 20);
        }
        
        /**
         * 显示评论操作栏
         */
        @JavascriptInterface
        public void showToolBar(String vnum, String postId, String content) {
            // Bridge methods are called off the UI thread, so the popup work is posted to mHandler
            // instead of done here.
            ToolbarData tData = new ToolbarData();
            tData.vnum = vnum;
            tData.postId = postId;
            tData.content = content;
            
            Message msg = new Message();
            msg.what = MESSAGE_SHOW_TOOLBAR;
            msg.obj = tData;
            mHandler.sendMessage(msg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nothing is written, so a parcel carries none of this object's state.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
        }
    }

    /**
     * Repeats the full load, reading the current VideoBean again.
     */
    public void reload() {
        loadComment();
    }

    /** listener for the comment requests */
    private CommentRequestListener mListener = new CommentRequestListener() {

        @Override
        public void onGetHotComment(int tranId, CommentBuildingListInfo data) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mHotCommentTranId) {
                return;
            }
            if (mHotCommentsView == null || mLatestCommentsView == null) {
                return;
            }
            // The hot section is hidden when there is no data, on a failing code or on an empty
            // list.
            if (data == null) {
                mHotCommentsView.setVisibility(View.GONE);
                return;
            }
            if (data.code == 1 && data.postsList != null && data.postsList.size() != 0) {
                mHotPostsList = data.postsList;
                final int postSize = mHotPostsList.size();
                // removeLoadText clears the loading text, then getHotBody receives the count and
                // the page pulls each item through getHotCommentBuilding and getHotNonValue.
                mHotCommentsView.loadUrl("javascript:removeLoadText()");
                mHotCommentsView.loadUrl("javascript:getHotBody('" + postSize + "')");
            } else {
                mHotCommentsView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetHotCommentError(int tranId, int code, String message) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mHotCommentTranId) {
                return;
            }
            if (mHotCommentsView == null || mLatestCommentsView == null) {
                return;
            }
            mHotCommentsView.setVisibility(View.GONE);
            mDetailActivity.showTip(message);
        }

        @Override
        public void onGetLatestComment(int tranId, CommentBuildingListInfo data) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mLatestCommentTranId) {
                return;
            }
            if (mHotCommentsView == null || mLatestCommentsView == null) {
                return;
            }

            if (data == null) {
                mLatestCommentsView.loadUrl("javascript:notifyNoComment()");
                return;
            }

            // check code at first
            boolean success = data.code == 1 || data.code == 2;
            if (success && data.postsList != null) {
                mLatestPostsList = data.postsList;
                final int postSize = mLatestPostsList.size();
                mLatestCommentsView.loadUrl("javascript:removeLoadText()");
                mLatestCommentsView.loadUrl("javascript:getLatestBody('" + postSize + "')");

                // With mPtCount 35: a first page of 10 sets mStart to 10, and 10 < 35 keeps paging
                // open; 20 more make 30, still open; 5 more make 35, and the size 5 closes it.
                mStart = mStart + postSize;

                // no more comment
                if (postSize != 10 && postSize != 20 || mStart >= mPtCount) {
                    setMoreLayout(COMMENT_NO_MORE);
                } else {
                    setMoreLayout(COMMENT_LOAD_MORE_FINISH);
                }
            } else {
                // On a failing code a tip is shown if comments are already listed; otherwise the
                // page is told there are none.
                if (mLatestPostsList != null && mLatestPostsList.size() > 0) {
                    mDetailActivity.showTip(R.string.comment_no_more);
                } else {
                    mLatestCommentsView.loadUrl("javascript:notifyNoComment()");
                }
                setMoreLayout(COMMENT_NO_MORE);
            }

        }

        @Override
        public void onGetLatestCommentError(int tranId, int code, String message) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mLatestCommentTranId) {
                return;
            }
            if (mHotCommentsView == null || mLatestCommentsView == null) {
                return;
            }
            mLatestCommentsView.loadUrl("javascript:notifyNoComment()");
            mDetailActivity.showTip(message);
            // An error returns the footer to the finished state so scrolling can retry, unless
            // paging had already ended.
            if (mLoadMoreStatus != COMMENT_NO_MORE) {
                setMoreLayout(COMMENT_LOAD_MORE_FINISH);
            }
        }

        @Override
        public void onGetWholeComment(int tranId, OneWholeCommentBuildingInfo data) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mWholeCommentTranId) {
                return;
            }
            if (data == null) {
                return;
            }
            if (mHotCommentsView == null || mLatestCommentsView == null) {
                return;
            }
            // check code at first
            boolean success = data.code == 1 || data.code == 2;
            if (success) {
                String wholeComment = escapeJs(data.wholeCommentArray.toString());
                String floor = escapeJs(String.valueOf(data.p));
                mHotCommentsView.loadUrl("javascript:getWholeCommentBuildingData('"
                        + wholeComment + "','" + floor + "')");
                mLatestCommentsView.loadUrl("javascript:getWholeCommentBuildingData('"
                        + wholeComment + "','" + floor + "')");
            }
        }

        @Override
        public void onGetWholeCommentError(int tranId, int code, String message) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mLatestCommentTranId) {
                return;
            }
        }

        // Nothing changes on success because the click handler already updated the count on
        // screen.
        @Override
        public void onVoteComment(int tranId) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mVoteCommentTranId) {
                return;
            }
        }

        @Override
        public void onGetCommentCount(int tranId, CommentCount cnt) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mGetCommentTransId) {
                return;
            }
            Logger.e(TAG, "onGetCommentCount");
            // Only code 1 updates the counts; otherwise earlier values, 0 at first, stay in use
            // for paging.
            if (cnt == null || cnt.mCode != 1)
                return;

            mPrCount = cnt.mPrcount;
            mPtCount = cnt.mPtcount;
            Logger.e(TAG, "onGetCommentCount mPrCount = " + mPrCount + " mPtcount = " + mPtCount);
            // The title shows the latest-comment total, not the hot one.
            mTitleText.setText("" + mPtCount);
        }

        @Override
        public void onGetCommentCountError(int tranId, int code, String message) {
            if (getActivity() == null) {
                return;
            }
            if (tranId != mGetCommentTransId) {
                return;
            }

            // 当检测到没有网络的时候，我们将评论栏设置成到底状态。
            if (!NetworkUtil2.isNetworkAvailable(mDetailActivity)) {
                // Closing paging here keeps scroll events from sending more latest requests while
                // offline.
                setMoreLayout(COMMENT_NO_MORE);
            }
            Logger.e(TAG, "onGetCommentCountError");
        }
    };
}
