/*
 * Shows the hot and latest comments for the video open in the host VDetail, rendering each list in
 * a WebView that loads a local HTML page. The pages call back into Java through
 * JavaScriptInterface, registered as vopenhd, to read counts and comment entries and to ask for
 * more data. Those requests go to the CommentManager singleton, and the task ids it returns are
 * kept in fields. Results arrive through commentTaskListener, which a(Bundle) registers and q()
 * removes. The static methods give other code access to the private loaders, and the package
 * fields hotComments, latestComments, prCount and ptCount are what the pages read back.
 */
package com.netease.vopen.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.VDetail;
import com.netease.vopen.dialog.CommentDialog;
import com.netease.vopen.dialog.CommentMenuDialog;
import com.netease.vopen.view.ObservableScrollView;

import java.util.ArrayList;

import comment.model.EmptyComment;
import com.netease.vopen.crash.Logger;
import vopen.comment.CommentManager;
import vopen.comment.CommentTaskListener;
import vopen.response.CommentItem;
import vopen.response.VideoInfo;

public class VdCommentsFragment extends BaseFragment {
    private View rootView;
    private ObservableScrollView scrollView;
    private View nextPageView;
    private int postTaskId;
    /**
     * Built once in the constructor, so the same instance is both added to and removed from
     * CommentManager.
     */
    private CommentTaskListener commentTaskListener;
    VDetail videoDetail;
    TextView commentTitle;
    ImageView writeCommentButton;
    WebView hotCommentWebView;
    WebView latestCommentWebView;
    View noHotCommentView;
    View noLatestCommentView;
    /**
     * Read by index through the JavaScriptInterface getters; when a list is null or empty, they
     * return an empty comment or 0.
     */
    ArrayList hotComments;
    ArrayList latestComments;
    int prCount;
    int ptCount;
    CommentDialog commentDialog;
    CommentMenuDialog commentMenuDialog;
    /**
     * Fixed to 1 and 2 in the constructor, matching the shown and gone states that setPageState
     * accepts.
     */
    private final int pageStateShown;
    private final int pageStateGone;
    int commentCount;
    String commentId = "";
    float touchDownX;
    float touchDownY;
    /**
     * Start offset for the page's load-more request for latest comments; startCommentMoreTask
     * reads it but does not advance it.
     */
    int latestCommentOffset = 0;
    /**
     * Each holds the id CommentManager returned for the most recent request of that kind.
     */
    int summaryTaskId;
    int hotTaskId;
    int latestTaskId;
    int wholeCommentTaskId;
    /**
     * Last state that setPageState accepted: 0, 1 or 2.
     */
    int pageState;

    public VdCommentsFragment() {
        this.pageStateShown = 1;
        this.pageStateGone = 2;
        this.pageState = 0;
        this.commentTaskListener = new CommentListener(this);
    }

    /**
     * Static bridges so that code outside this class, given the fragment, can call its private
     * methods.
     */
    static String buildCommentKey(VdCommentsFragment fragment, Object o) {
        return fragment.buildCommentKey(o);
    }

    static void setPageState(VdCommentsFragment fragment, int state) {
        fragment.setPageState(state);
    }

    static void loadLatestComments(VdCommentsFragment fragment, String s, int offset, int count) {
        fragment.loadLatestComments(s, offset, count);
    }

    static void postComment(VdCommentsFragment fragment, String s, String s1) {
        fragment.postComment(s, s1);
    }

    static void loadHotComments(VdCommentsFragment fragment, String s, int offset, int count) {
        fragment.loadHotComments(s, offset, count);
    }

    static void loadWholeComment(VdCommentsFragment fragment, String s, String s1) {
        fragment.loadWholeComment(s, s1);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Throws IllegalArgumentException for any host that is not a VDetail, since loadComments
        // reads videoDetail.videoInfo.
        if (!(activity instanceof VDetail)) {
            throw new IllegalArgumentException("this fragment can be only attached to VDetail");
        }
        this.videoDetail = (VDetail) activity;
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        // Registers on the singleton; q() removes this same instance.
        CommentManager.getInstance().addListener(this.commentTaskListener);
    }

    @Override
    public void q() {
        super.q();
        // Unregisters first, then dismisses any showing dialog and destroys both WebViews. The
        // fields are nulled so that later null checks treat the WebViews as gone.
        CommentManager.getInstance().removeListener(this.commentTaskListener);
        if (this.commentDialog != null && this.commentDialog.isShowing()) {
            this.commentDialog.dismiss();
        }
        if (this.commentMenuDialog != null && this.commentMenuDialog.isShowing()) {
            this.commentMenuDialog.dismiss();
        }
        if (this.hotCommentWebView != null) {
            this.hotCommentWebView.destroy();
            this.hotCommentWebView = null;
        }
        if (this.latestCommentWebView != null) {
            this.latestCommentWebView.destroy();
            this.latestCommentWebView = null;
        }
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent; views are then found, wired and filled, in that order.
        this.rootView = layoutInflater.inflate(R.layout.frag_vd_comments, (ViewGroup) null);
        initViews();
        setupViews();
        loadComments();
        return this.rootView;
    }

    private void initViews() {
        this.scrollView = (ObservableScrollView) this.rootView.findViewById(R.id.my_scrollview);
        this.commentTitle = (TextView) this.rootView.findViewById(R.id.comment_title);
        this.writeCommentButton = (ImageView) this.rootView.findViewById(R.id.write_comment_button);
        this.hotCommentWebView = (WebView) this.rootView.findViewById(R.id.hot_comment_webview);
        this.latestCommentWebView = (WebView) this.rootView.findViewById(R.id.latest_comment_webview);
        this.noHotCommentView = this.rootView.findViewById(R.id.no_hot_comment_data);
        this.noLatestCommentView = this.rootView.findViewById(R.id.no_latest_comment_data);
        this.nextPageView = this.rootView.findViewById(R.id.show_next_page);
        // Both dialogs are created anew on each view creation, and setupViews attaches their
        // listeners.
        this.commentDialog = new CommentDialog(h());
        this.commentMenuDialog = new CommentMenuDialog(h());
    }

    private void setupViews() {
        // Starts with the next-page view invisible but still taking up space.
        setPageState(0);
        // Colour value 0 is fully transparent, so the WebViews show the fragment's background.
        this.hotCommentWebView.setBackgroundColor(0);
        this.latestCommentWebView.setBackgroundColor(0);
        this.hotCommentWebView.setHorizontalScrollBarEnabled(false);
        this.latestCommentWebView.setHorizontalScrollBarEnabled(false);
        setupWebView(this.hotCommentWebView, "file:///android_asset/hot_comments.html");
        setupWebView(this.latestCommentWebView, "file:///android_asset/latest_comments.html");
        this.writeCommentButton.setOnClickListener(new WriteClickListener(this));
        this.scrollView.setOnScrollListener(new CommentScrollListener(this));
        this.commentDialog.setCommentDialogListener(new CommentDialogListener(this));
        this.commentDialog.setCommentDialogListenerTwo(new CommentDialogListenerTwo(this));
        this.commentDialog.setCommentDialogListenerThree(new CommentDialogListenerThree(this));
    }

    // 0: next page view invisible, 1: visible, 2: gone
    private void setPageState(int state) {
        // Any state other than 0, 1 or 2 returns early and leaves pageState unchanged.
        switch (state) {
            case 0:
                this.nextPageView.setVisibility(4);
                break;
            case 1:
                this.nextPageView.setVisibility(0);
                break;
            case 2:
                this.nextPageView.setVisibility(8);
                break;
            default:
                return;
        }
        this.pageState = state;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView(WebView webView, String str) {
        // JavaScript must be enabled for the pages to call the vopenhd interface.
        webView.getSettings().setJavaScriptEnabled(true);
        // Below API level 19, the background becomes black with alpha 1 out of 255, nearly
        // transparent, in place of the 0 set earlier.
        if (Build.VERSION.SDK_INT < 19) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        webView.setFocusable(false);
        // Mode 2 is WebSettings.LOAD_NO_CACHE; since clearCache(true) also removes disk files, the
        // pages are always fetched afresh.
        webView.getSettings().setCacheMode(2);
        webView.clearCache(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new CommentWebChromeClient(this));
        // Each WebView gets its own interface instance, and both point back at this fragment.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "vopenhd");
        // The page is loaded once here; loadComments later blanks it and loads it again.
        webView.loadUrl(str);
        webView.setOnTouchListener(new WebTouchListener(this));
        webView.setOnLongClickListener(new WebLongClickListener(this));
    }

    public void showWriteCommentButton() {
        this.writeCommentButton.setVisibility(0);
    }

    private void loadComments() {
        // Both pages are blanked and the next-page view set to gone before any check, so a video
        // with no comment id is left with empty WebViews.
        this.hotCommentWebView.loadUrl("about:blank");
        this.latestCommentWebView.loadUrl("about:blank");
        setPageState(2);
        if (this.videoDetail.videoInfo != null) {
            VideoInfo videoInfo = this.videoDetail.videoInfo;
            if (videoInfo != null) {
                this.commentCount = videoInfo.commentCount;
                this.commentId = videoInfo.commentId;
            } else {
                this.commentId = null;
            }
            // For example, a commentId of null or "" stops here with blank pages. A value of "abc"
            // starts the summary load and reloads both pages, which then ask for their lists
            // through vopenhd.
            if (this.commentId != null && this.commentId.length() != 0) {
                loadCommentSummary(this.commentId);
                this.hotCommentWebView.loadUrl("file:///android_asset/hot_comments.html");
                this.latestCommentWebView.loadUrl("file:///android_asset/latest_comments.html");
                return;
            }
            return;
        }
        // Reached only when the host has no videoInfo; nothing is loaded.
        Logger.warn("VdCommentsFragment", "no video detail");
    }

    private void loadHotComments(String str, int offset, int count) {
        this.hotTaskId = CommentManager.getInstance().loadHotComments(str, offset, count);
    }

    private void loadLatestComments(String str, int offset, int count) {
        this.latestTaskId = CommentManager.getInstance().loadLatestComments(str, offset, count);
    }

    private void loadWholeComment(String str, String str2) {
        this.wholeCommentTaskId = CommentManager.getInstance().loadWholeComment(str, str2);
    }

    protected void cancelPostTask() {
        // Before any post, postTaskId is 0, the int default, and that value is still passed to
        // cancelTask.
        CommentManager.getInstance().cancelTask(this.postTaskId);
    }

    private void loadCommentSummary(String str) {
        // Any pending post is cancelled before the summary load starts.
        cancelPostTask();
        this.summaryTaskId = CommentManager.getInstance().loadCommentSummary(str);
    }

    private void postComment(String str, String str2) {
        // The earlier post's id is cancelled before the new id replaces it, so postTaskId always
        // names the latest post.
        cancelPostTask();
        this.postTaskId = CommentManager.getInstance().postComment(str, str2);
    }

    // Prefixes the value with the comment id unless it already contains it
    private String buildCommentKey(Object obj) {
        // Example with commentId "abc": 42 gives "abc_42", while "abc_42" is returned as is. A
        // null argument, or an object whose string is empty, gives "".
        String str = "";
        String str2 = this.commentId;
        if (obj != null) {
            str = obj.toString();
            if (!TextUtils.isEmpty(str) && !str.contains(str2)) {
                str = String.format("%s%s%s", str2, "_", str);
            }
        }
        return str;
    }

    public void refresh() {
        // Blanks and reloads both pages for the host's current videoInfo.
        loadComments();
    }

    /**
     * Object exposed to the pages' JavaScript. WebView calls its annotated methods on its own
     * background thread, not the UI thread.
     */
    public static class JavaScriptInterface implements Parcelable {
        final VdCommentsFragment fragment;
        private final int whatShowToolbar;
        private Handler handler;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
        }

        public JavaScriptInterface(VdCommentsFragment vdCommentsFragment) {
            this.fragment = vdCommentsFragment;
            this.whatShowToolbar = 1;
            // A Handler built without a Looper binds to the creating thread's looper, here the
            // thread running setupViews, so showToolBar work runs there and not on the JavaScript
            // thread.
            this.handler = new Handler(new ToolbarHandlerCallback(this));
        }

        @JavascriptInterface
        public void print(String str) {
            Logger.debug("VdCommentsFragment", str);
        }

        @JavascriptInterface
        public int getPrCount() {
            return this.fragment.prCount;
        }

        @JavascriptInterface
        public int getPtCount() {
            return this.fragment.ptCount;
        }

        @JavascriptInterface
        public int getCommentHideConditionNum() {
            return 10;
        }

        @JavascriptInterface
        public int getCommentTopHideNum() {
            return 2;
        }

        @JavascriptInterface
        public int getCommentBottomHideNum() {
            return 2;
        }

        @JavascriptInterface
        public String getHotCommentBuilding(int i) {
            EmptyComment emptyComment = new EmptyComment();
            // Returns the empty comment's string when the list is null or empty; otherwise index i
            // must be inside the list, or get throws.
            if (this.fragment.hotComments == null || this.fragment.hotComments.size() <= 0) {
                return emptyComment.toString();
            }
            return ((CommentItem) this.fragment.hotComments.get(i)).building.toString();
        }

        @JavascriptInterface
        public String getLatestCommentBuilding(int i) {
            EmptyComment emptyComment = new EmptyComment();
            if (this.fragment.latestComments == null || this.fragment.latestComments.size() <= 0) {
                return emptyComment.toString();
            }
            return ((CommentItem) this.fragment.latestComments.get(i)).building.toString();
        }

        @JavascriptInterface
        public int getLatestNonValue(int i) {
            // Returns 0 when there are no latest comments; otherwise returns the nonValue of entry
            // i.
            if (this.fragment.latestComments == null || this.fragment.latestComments.size() <= 0) {
                return 0;
            }
            return ((CommentItem) this.fragment.latestComments.get(i)).nonValue;
        }

        @JavascriptInterface
        public int getHotNonValue(int i) {
            if (this.fragment.hotComments == null || this.fragment.hotComments.size() <= 0) {
                return 0;
            }
            return ((CommentItem) this.fragment.hotComments.get(i)).nonValue;
        }

        @JavascriptInterface
        public void startCommentTask(int i) {
            // Code 1002 asks for the first 10 latest comments; any other code asks for the first 5
            // hot comments.
            if (i == 1002) {
                VdCommentsFragment.loadLatestComments(this.fragment, this.fragment.commentId, 0, 10);
            } else {
                VdCommentsFragment.loadHotComments(this.fragment, this.fragment.commentId, 0, 5);
            }
        }

        @JavascriptInterface
        public void startWholeCommentTask(String str) {
            VdCommentsFragment.loadWholeComment(this.fragment, this.fragment.commentId, str);
        }

        @JavascriptInterface
        public void startCommentMoreTask() {
            // Loads 20 more latest comments starting at latestCommentOffset; the offset itself is
            // not moved here.
            int i = this.fragment.latestCommentOffset;
            VdCommentsFragment.loadLatestComments(this.fragment, this.fragment.commentId, i, 20);
        }

        @JavascriptInterface
        public void showToolBar(String str, String str2, String str3) {
            // Packs the three strings into a message with what set to 1 and sends it to the
            // handler, whose callback handles it on the handler's thread.
            ToolbarData toolbarData = new ToolbarData(this);
            toolbarData.first = str;
            toolbarData.second = str2;
            toolbarData.third = str3;
            Message message = new Message();
            message.what = this.whatShowToolbar;
            message.obj = toolbarData;
            this.handler.sendMessage(message);
        }
    }
}
