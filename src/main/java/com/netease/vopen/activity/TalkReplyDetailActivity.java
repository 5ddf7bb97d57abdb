/*
 * Shows one talk post in a list header with its replies below, and lets the user reply either to
 * the post or to a chosen reply. onCreate sets up views and listeners, then loadTalkInfo either
 * uses the TalkInfo passed in the intent or fetches it by id (tag 101). After the post is bound,
 * replies are fetched page by page with a server cursor (tag 102), and a sent reply (tag 103) is
 * inserted locally at the top once the server accepts it. The isReplying and replyTarget fields
 * are shared by list clicks, the input box, the back key, touches outside the input and the send
 * result. Time between onResume and onPause is reported as page retention.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.TalkReplyAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.TalkInfo;
import com.netease.vopen.beans.TalkReplyInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.api.ContentUrls;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkReplyDetailActivity extends BaseActivity implements NetworkCallback {

    private static String TAG = "TalkReplyDetailActivity";

    /**
     * Intent extra keys: a serialized TalkInfo is used as is; without it, the int id under
     * EXTRA_TALK_ID is used to fetch the post.
     */
    public static String EXTRA_TALK_INFO = "_talk_info";
    public static String EXTRA_TALK_ID = "_talk_id";

    /**
     * Send is enabled only when the trimmed text has at least 2 characters; the length filter caps
     * input at 1000 characters.
     */
    private static int minReplyLength = 2, maxReplyLength = 1000;

    LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View headerView;
    private View contentLayout, replyLayout;
    private EditText editText;
    private TextView sendButton;

    TalkInfo talkInfo;
    /**
     * Reply being answered; null means the reply goes to the post itself and is sent with parentId
     * 0.
     */
    TalkReplyInfo replyTarget = null;
    List<TalkReplyInfo> replies;
    TalkReplyAdapter replyAdapter;

    /**
     * True while the input is focused with the keyboard up; the back key, back press and outside
     * touches then leave reply mode instead of acting normally.
     */
    boolean isReplying = false;
    private long resumeTime;
    private int talkId;
    /**
     * Paging cursor for the reply list; an empty value makes the next reply response replace the
     * list, and an empty cursor from the server turns load-more off.
     */
    private String nextCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_reply_detail);

        // Views must be found before listeners use them, and the header must exist before
        // loadTalkInfo can bind the post into it.
        initViews();
        initListeners();
        loadTalkInfo();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
        contentLayout = findViewById(R.id.content_layout);
        replyLayout = findViewById(R.id.reply_layout);
        editText = (EditText) findViewById(R.id.edit_text);
        sendButton = (TextView) findViewById(R.id.send_btn);
    }

    private void initListeners() {
        // initList assigns listView, which the header is added to right after, so it must run
        // first.
        initList();

        headerView = getLayoutInflater().inflate(R.layout.layout_talk_reply_detail_header, null);
        // The header is not selectable, and its row reports id -1, which the item click handler
        // skips.
        listView.addHeaderView(headerView, null, false);

        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxReplyLength) });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts trimmed text, so " a " gives length 1 and keeps send disabled, while "ab"
                // enables it.
                if (editable.toString().trim().length() >= minReplyLength) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean ret = false;
                // The key is consumed only in reply mode; otherwise returning false lets normal
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && isReplying) {
                    exitReplyMode();
                    ret = true;
                }
                return ret;
            }
        });

        // The box starts unfocusable, so a tap reaches onClick and enters reply mode instead of
        // raising the keyboard directly.
        editText.setFocusable(false);
        editText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                // Retries whichever stage failed: the post itself if it is still missing,
                // otherwise a fresh first page of replies.
                if (talkInfo == null) {
                    requestTalkInfo();
                } else {
                    requestReplies(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.edit_text:
            if (!isReplying)
                enterReplyMode();
            break;
        case R.id.send_btn:
            // Logged-out users go to login with request code 1001; onActivityResult clicks send
            // again on success so the typed reply is still sent.
            if (VopenApp.isLoggedIn()) {
                if (talkInfo != null) {
                    sendReply(editText.getText().toString().trim());
                    Analytics.onEvent(this, talkInfo.type == 2 ? "bcp_comment_click" : "mcp_comment_click", null);
                }
            } else {
                LoginActivity.startActivityForResult(this, 5, 1001);
            }
            break;
        // Both header views get this listener in bindTalkInfo.
        case R.id.icon_iv:
            openUserHomePage(talkInfo.userId);
            break;
        case R.id.img_iv:
            PictureViewActivity.start(this, talkInfo.imageUrl);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isReplying) {
            exitReplyMode();
        } else {
            super.onBackPressed();
        }
    }

    private void initList() {
        // Pull-down refresh is disabled while load-more stays on, so paging only happens at the
        // bottom of the list.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.enableLoadMore();
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setCanResize(false);
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                requestReplies(false);
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(ScreenUtils.dpToPx(VopenApp.getInstance(), 0));
        replies = new ArrayList<>();
        replyAdapter = new TalkReplyAdapter(this, replies);
        // Tapping a reply's author opens the sender's home page, not reply mode.
        replyAdapter.setReplyListener(new TalkReplyAdapter.ReplyClickListener() {
            @Override
            public void onReplyClick(TalkReplyInfo talkReplyInfo) {
                openUserHomePage(talkReplyInfo.userIdFrom);
            }
        });
        refreshListView.setAdapter(replyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Skips the header (id -1), clicks while already replying, ids past the list and
                // the reply already targeted; the id is used directly as an index into replies.
                if (id != -1 && !isReplying && id < replies.size()
                        && replyAdapter.getReply((int) id) != replyTarget) {
                    // Replying to one's own reply is treated as replying to the post, so the
                    // target is cleared.
                    if (replyAdapter.getReply((int) id).userNameFrom.equals(VopenApp.getUserNickname())) {
                        replyTarget = null;
                    } else {
                        replyTarget = replyAdapter.getReply((int) id);
                    }
                    enterReplyMode();
                }
            }
        });
    }

    private void bindTalkInfo() {
        SimpleDraweeView iconView = (SimpleDraweeView) headerView.findViewById(R.id.icon_iv);
        SimpleDraweeView imageView = (SimpleDraweeView) headerView.findViewById(R.id.img_iv);
        ((TextView) headerView.findViewById(R.id.name_tv)).setText(talkInfo.userName);
        ((TextView) headerView.findViewById(R.id.content_tv)).setText(talkInfo.content);
        // Without a photo the icon is still loaded, with an empty URL.
        if (!TextUtils.isEmpty(talkInfo.userPhoto)) {
            ImageLoader.load(BitmapUtils.buildImageUrl(talkInfo.userPhoto, 40, 40), iconView);
        } else {
            ImageLoader.load("", iconView);
        }
        if (!TextUtils.isEmpty(talkInfo.imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            // Requests a full screen width image with height width / 1.778, e.g. width 1080 gives
            // (int) 607.4 = 607.
            ImageLoader.load(BitmapUtils.buildImageUrl(talkInfo.imageUrl, ScreenUtils.screenWidth,
                    (int) (ScreenUtils.screenWidth / 1.778)), imageView);
            imageView.setOnClickListener(this);
        } else {
            imageView.setVisibility(View.GONE);
        }
        iconView.setOnClickListener(this);
    }

    /**
     * Clears the text and disables send on entry; the hint names the target's sender when
     * replyTarget is set.
     */
    void enterReplyMode() {
        isReplying = true;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ScreenUtils.showKeyboard(this, editText);
        sendButton.setEnabled(false);
        editText.setText("");
        if (replyTarget == null) {
            editText.setHint(R.string.talk_reply_hint);
        } else {
            editText.setHint(getString(R.string.talk_reply_somebody_hint, replyTarget.userNameFrom));
        }
    }

    /**
     * Resets the target and hint, so the next entry replies to the post unless a list click sets a
     * target again.
     */
    void exitReplyMode() {
        isReplying = false;
        editText.setFocusable(false);
        ScreenUtils.hideKeyboard(this, editText);

        replyTarget = null;
        sendButton.setEnabled(false);
        editText.setText("");
        editText.setHint(R.string.talk_reply_hint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        // A press outside the input area while replying is consumed and only exits reply mode; it
        // never reaches the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isReplying
                && isTouchOutside(replyLayout, ev)) {
            exitReplyMode();
            ret = true;
        } else {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Compares the raw event position with the view's window location; the bounds are strict, so a
     * point on an edge counts as outside, and a null view gives false.
     */
    public boolean isTouchOutside(View view, MotionEvent ev) {
        boolean ret = false;
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            // E.g. a view at top 1500 with height 120 spans 1500 to 1620; a press at y 1400 falls
            // outside and returns true.
            if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top
                    && ev.getRawY() < bottom) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    private void loadTalkInfo() {
        talkInfo = (TalkInfo) getIntent().getSerializableExtra(EXTRA_TALK_INFO);
        loadingView.showLoading();
        if (talkInfo == null) {
            // A missing id defaults to -1 and is still requested.
            talkId = getIntent().getIntExtra(EXTRA_TALK_ID, -1);
            requestTalkInfo();
        } else {
            bindTalkInfo();
            requestReplies(true);
        }
    }

    void openUserHomePage(String userId) {
        if (VopenApp.isLoggedIn()) {
            IntentLauncher.startUserHomePage(this, userId, null);
        } else {
            // Login for request code 1003 has no handling in onActivityResult, so nothing opens
            // after login.
            LoginActivity.startActivityForResult(this, 22, 1003);
        }
    }

    private void sendReply(String content) {
        int parentId = 0;
        // A target written by the current user is dropped, so such a reply goes to the post with
        // parentId 0.
        if (replyTarget != null && VopenApp.getUserNickname().equals(replyTarget.userNameFrom)) {
            replyTarget = null;
        }
        if (replyTarget != null)
            parentId = replyTarget.id;
        // Send stays disabled until the result; the callback enables it again on failure.
        sendButton.setEnabled(false);
        NetworkManager.getInstance().cancelTask(this, 103);
        Map<String, String> params = new HashMap<>();
        params.put("commentId", "" + talkInfo.id);
        params.put("parentId", "" + parentId);
        params.put("content", content);
        // The content travels in the request extras so the callback can build the local reply from
        // it.
        Bundle extra = new Bundle();
        extra.putString("content", content);
        NetworkManager.getInstance().cancelTask(this, 103);
        NetworkManager.getInstance().startPost(this, 103, extra, ApiUrls.TALK_REPLY_SEND_URL, params, null);
    }

    /**
     * refresh replaces the list; otherwise the page is appended after existing rows.
     */
    private void appendReplies(List<TalkReplyInfo> replies, boolean refresh) {
        if (refresh)
            this.replies.clear();
        this.replies.addAll(replies);
        replyAdapter.notifyDataSetChanged();
        loadingView.hideLoading();
    }

    /**
     * Builds the reply locally from the server-given id and the current user's data instead of
     * refetching the list.
     */
    private void addLocalReply(TalkReplyInfo replyTarget, int id, String result) {
        TalkReplyInfo item = new TalkReplyInfo();
        item.id = id;
        item.commentId = talkInfo.id;
        item.parentId = replyTarget == null ? 0 : replyTarget.id;
        item.userIdFrom = VopenApp.getUserEmail();
        item.userNameFrom = VopenApp.getUserNickname();
        item.userPhotoFrom = LoginUserInfo.getUserPhoto();
        // Addressed to the target reply's sender, or to the post's author when there is no target.
        item.userIdTo = replyTarget == null ? talkInfo.userId : replyTarget.userIdFrom;
        item.userNameTo = replyTarget == null ? talkInfo.userName : replyTarget.userNameFrom;
        item.content = result;
        item.dbCreateTime = System.currentTimeMillis();
        // Inserted at index 0 so the new reply shows first.
        replies.add(0, item);
        replyAdapter.notifyDataSetChanged();
    }


    // -----------------------------------------
    // request
    // ----------------------------------------

    void requestTalkInfo() {
        NetworkManager.getInstance().cancelTask(this, 101);
        NetworkManager.getInstance().startGet(this, 101, null, ContentUrls.getTalkInfoUrl(talkId));
    }

    void requestReplies(boolean refresh) {
        if (refresh) {
            // An empty cursor both asks for the first page and tells the callback to replace the
            // list.
            nextCursor = "";
            refreshListView.enableLoadMore();
        }
        NetworkManager.getInstance().cancelTask(this, 102);
        NetworkManager.getInstance().startGet(this, 102, null,
                ContentUrls.getReplyListUrl(talkInfo.id, nextCursor, 10));
    }

    @Override
    public void onPreExecute(int tag) {
        switch (tag) {
        case 101:
            break;
        case 102:
            break;
        case 103:
            // Only sending shows a cancelable loading dialog; fetches rely on the LoadingView.
            showLoadingCancelable(getString(R.string.sending_cmt));
            break;
        default:
            break;
        }
    }

    @Override
    public void networkCallBack(int tag, Bundle b, NetResponse rsp) {
        switch (tag) {
        case 101:
            if (rsp.code == 200) {
                talkInfo = rsp.parseObject(TalkInfo.class);
                bindTalkInfo();
                // Replies can only be fetched once the post, and thus its id, is known.
                requestReplies(true);
            } else {
                loadingView.showNetError();
            }
            break;

        case 102:
            refreshListView.onRefreshComplete();
            if (rsp.code == 200) {
                refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                Type type = new TypeToken<List<TalkReplyInfo>>(){}.getType();
                List<TalkReplyInfo> replies = rsp.parseList(type);
                // The cursor is still the one that made this request, so an empty one means a
                // first page and a replace; it is updated only after appending.
                appendReplies(replies, TextUtils.isEmpty(nextCursor));
                nextCursor = rsp.getCursor();
                if (TextUtils.isEmpty(nextCursor)) {
                    refreshListView.disableLoadMore();
                } else {
                    refreshListView.enableLoadMore();
                }
            } else {
                refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                // With rows on screen, the list is kept and a snackbar shows; with none, the
                // full-screen error state shows instead, split by code -1 versus other failures.
                if (replies.size() > 0) {
                    loadingView.hideLoading();
                    if (rsp.code == -1) {
                        SnackbarHelper.show(this, R.string.net_close_error, R.id.root_layout);
                    } else {
                        SnackbarHelper.show(this, R.string.no_data_try_later, R.id.root_layout);
                    }
                } else {
                    if (rsp.code == -1) {
                        loadingView.showNetError();
                    } else {
                        loadingView.showLoadFailed();
                    }
                }
            }
            break;

        case 103:
            // Closes the dialog opened in onPreExecute for tag 103.
            stopLoading();
            if (rsp.code == 200) {
                showTip("发送成功");
                // The response data is parsed as the new reply's int id, and the text comes from
                // the extras set in sendReply.
                addLocalReply(replyTarget, Integer.parseInt(rsp.data.toString()),
                        b.getString("content"));
                replyTarget = null;
                exitReplyMode();
                Analytics.onEvent(this, talkInfo.type == 2 ? "bcp_comment_success" : "mcp_comment_success", null);
            } else if (rsp.code == -1) {
                sendButton.setEnabled(true);
                showTip(R.string.net_close_error);
            } else if (rsp.code == 430) {
                BrowserActivity.start(this, ApiUrls.CODE_430_PAGE_URL);
            } else {
                sendButton.setEnabled(true);
                if (TextUtils.isEmpty(rsp.message)) {
                    showTip("发送失败");
                } else {
                    showTip(rsp.message);
                }
            }

            // Reported after every send result, success or not.
            StatsReporter.reportPlayById(String.valueOf(talkInfo.id), talkInfo.type == 2 ? 8 : 9, 0, 9);
            break;

        default:
            break;
        }
    }

    @Override
    public void onCancelled(int tag) {
        switch (tag) {
        case 101:
            break;
        case 102:
            break;
        case 103:
            break;
        default:
            break;
        }
    }

    // ---------------------------------------------------------------------
    // Activity Result
    // ---------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1001:
                // Resends after a successful login started from the send button.
                sendButton.performClick();
                break;
            default:
                break;
            }
        }
    }


    @Override
    protected void onPause() {
        // Skipped before the first resume or while the post is still unknown; the value is in
        // milliseconds.
        if (resumeTime != 0 && talkInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("pageretentionTime", "" + (System.currentTimeMillis() - resumeTime));
            Analytics.onEvent(this, talkInfo.type == 2 ? "pageRetention_bibiComment" : "pageRetention_markComment", params);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        super.onResume();
    }
}
