/*
 * Shows one answer to a question, with the question and the answer as list headers and a list
 * below that switches between replies to the answer and users who upvoted it. onCreate reads the
 * launch intent, builds the views, and loads the question and the answer. Once showComment has the
 * answer, loadReplies fetches the first page for the visible tab. Every NetworkManager response
 * comes back through networkCallBack, keyed by the integer tag chosen at request time. Shared
 * state (comment, both cursors, currentTab, pageIndex) is pushed to the in-list answer header and
 * to the pinned top tab bar. The scroll listener's sticky behaviour only starts after
 * measureHeaders has run following a layout pass.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.classbreak.bean.QstnReplayBean;
import com.netease.vopen.classbreak.bean.QstnReplyUpBean;
import com.netease.vopen.classbreak.ui.qstndtl.QstnDetailLoader;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.classbreak.ui.qstndtl.view.SortBar;
import com.netease.vopen.classbreak.ui.qstndtl.view.QstnDetailHeaderView;
import com.netease.vopen.classbreak.ui.qstnrplydtl.view.BottomActionBar;
import com.netease.vopen.classbreak.ui.qstnrplydtl.view.CommentHeaderView;
import com.netease.vopen.classbreak.ui.qstnrplydtl.view.CommentInputBar;
import com.netease.vopen.classbreak.ui.qstnrplydtl.view.TopTabBar;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.NoMoreFooterView;
import com.netease.vopen.view.popup.ActionPopup;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答回复详情
 */
public class QstnRplyDtlActivity extends BaseActivity implements NetworkCallback {

    /**
     * Opens the screen on the replies tab by delegating to startWithTab with tab 0.
     */
    public static final void start(Context context, int detailId, int replyId) {
        startWithTab(context, detailId, replyId, 0);
    }

    /**
     * Launch used when coming from a message. It writes no tab extra, so readIntent falls back to
     * tab 0. The fromMsg flag makes closeActivity open the question detail before finishing.
     */
    public static final void startFromMsg(Context context, int detailId, int replyId, boolean fromMsg) {
        Intent intent = new Intent(context, QstnRplyDtlActivity.class);
        intent.putExtra("detailId", detailId);
        intent.putExtra("replyId", replyId);
        intent.putExtra("fromMsg", fromMsg);
        context.startActivity(intent);
    }

    /**
     * The extra keys written here must match the ones readIntent reads. Tab 0 selects replies and
     * 1 selects upvotes, the same values currentTab uses.
     */
    public static final void startWithTab(Context context, int detailId, int replyId, int tab) {
        Intent intent = new Intent(context, QstnRplyDtlActivity.class);
        intent.putExtra("detailId", detailId);
        intent.putExtra("replyId", replyId);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    /**
     * Question id. It is -1 when the intent carries none, and it is overwritten by the id of any
     * question bean that gets shown.
     */
    private int detailId;

    /**
     * Null until the question comes in the intent or is loaded. The scroll title and sharing only
     * use it once it is set.
     */
    private QstnDetailBean qstnDetail;

    /**
     * Id of the answer whose replies are listed. It is replaced by comment's id once the answer is
     * known.
     */
    private int replyId;

    /**
     * The answer being viewed. Every request that builds a URL or body reads its id, so fetches,
     * votes and sends only work after showComment has set it.
     */
    private CommentBean comment;

    public PullToRefreshListView refreshList;

    protected ListView listView;

    private LoadingView loadingView;

    private QstnDetailHeaderView qstnHeader = new QstnDetailHeaderView();

    private CommentHeaderView replyHeader = new CommentHeaderView();

    private NoMoreFooterView footerView = null;

    /**
     * Holds both the reply rows and the upvote rows, and displays whichever set bindTabData
     * selects.
     */
    private ReplyAdapter replyAdapter = null;

    /**
     * Second copy of the tabs and sort bar, pinned above the list. The scroll listener shows it
     * once the in-list tabs have scrolled away.
     */
    public TopTabBar topTabs = new TopTabBar();

    private View shareImgView;

    /**
     * Layer behind the input bar; a tap on it closes the input.
     */
    public View commentFrame;

    public BottomActionBar bottomBar = new BottomActionBar();

    public CommentInputBar inputBar = new CommentInputBar();

    /**
     * Floating tab view that the scroll listener shows, hides and slides in step with the answer
     * header.
     */
    public TextView replyTabView;

    private QstnDetailLoader qstnLoader = new QstnDetailLoader();

    private CommentLoader commentLoader = new CommentLoader();

    /**
     * Paging cursor returned with the last reply page. Null or empty sends an empty cursor on the
     * next fetch; after a load, an empty value makes updateFooterState turn load-more off.
     */
    private String replyCursor;

    /**
     * Same role as replyCursor, for the upvote list.
     */
    private String upvoteCursor;

    /**
     * 0 shows replies and 1 shows upvotes. Item clicks, load-more, footer state and callback
     * handling all branch on it.
     */
    private int currentTab = 0;

    /**
     * Reply sort value sent with each reply fetch. The hot listeners set 1 and the time listeners
     * set 0, so the list starts in the hot order.
     */
    private int pageIndex = 1;

    /**
     * Reply that the input bar answers. Null means the reply goes to the answer's author with
     * parent id 0.
     */
    private QstnReplayBean replyTarget;

    /**
     * True while a vote or unvote on the answer is in flight, so repeated taps send only one
     * request. It is cleared in the tag 3 and 4 callbacks, or when no network is found.
     */
    private boolean voting = false;

    private boolean fromMsg = false;

    /**
     * Posts the delayed header measurements; onDestroy removes any pending one.
     */
    private Handler handler = new Handler(Looper.myLooper());

    protected ShareBean shareBean;

    protected ShareHelper shareHelper;

    /**
     * Order matters. readIntent must fill the ids and beans before the loads run, and initViews
     * must create the loading view, headers and adapter that both load callbacks touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_qstn_rply_dtl_main);
        readIntent();
        initViews();
        loadQstnDetail();

        loadComment();

    }

    /**
     * Cancels both loaders and any pending measurement so that their callbacks no longer reach
     * this destroyed screen's views.
     */
    @Override
    protected void onDestroy() {
        qstnLoader.cancel();
        commentLoader.cancel();
        handler.removeCallbacks(measureRunnable);
        super.onDestroy();
    }

    @Override
    public void onPreExecute(int tag) {

    }

    /**
     * Tags used by this class: 1 reply page, 2 upvote page, 3 vote on the answer, 4 unvote, 5 vote
     * on a reply, 7 delete a reply, 8 send a reply. Where a tag lists code 410, that result is
     * ignored without a toast.
     */
    @Override
    public void networkCallBack(int tag, Bundle bundle, NetResponse response) {
        switch (tag) {
            case 1:
                switch (response.code) {
                    case 200:
                        // The new cursor replaces the old one; onPageLoaded then decides from it
                        // whether more pages can load.
                        replyCursor = response.cursor;
                        List<QstnReplayBean> list = response.parse(new TypeToken
                                <List<QstnReplayBean>>() {}.getType());
                        replyAdapter.setReplies(list);
                        onPageLoaded(1);
                        // On the reply tab the adapter is only notified. On the upvote tab,
                        // refreshAdapter rebinds to upvotes so the reply page that just arrived
                        // does not replace the rows on screen.
                        if (currentTab == 0) {
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            refreshAdapter();
                        }
                        break;
                    default:
                        // On failure, load-more stays on with the error state, so the user can
                        // retry by loading again.
                        refreshList.enableLoadMore();
                        refreshList.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                        break;
                }
                break;
            case 2:
                switch (response.code) {
                    case 200:
                        // Same flow as tag 1, but the adapter is always rebound to the current
                        // tab.
                        upvoteCursor = response.cursor;
                        List<QstnReplyUpBean> list = response.parse(new TypeToken
                                <List<QstnReplyUpBean>>() {}.getType());
                        replyAdapter.setUpvotes(list);
                        onPageLoaded(2);

                        refreshAdapter();
                        break;
                    default:
                        refreshList.enableLoadMore();
                        refreshList.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                        break;
                }
                break;
            case 3:

                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                    case 200:
                        // Success is reflected locally instead of refetching. A self-upvote entry
                        // is added to the list, and the answer's flag and count are raised, then
                        // pushed to the bottom bar, headers and adapter.
                        QstnReplyUpBean bean = createSelfUpvote();
                        comment.setIsVote(true);
                        comment.setVoteCount(comment.getVoteCount() + 1);

                        replyAdapter.addUpvote(bean);

                        bottomBar.setComment(comment);
                        updateComment(comment);
                        refreshAdapter();
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                }
                // Reset after every outcome, including errors and 410, so toggleVote accepts the
                // next tap.
                voting = false;
                break;
            case 4:
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        comment.setIsVote(false);
                        // The count is lowered only while positive, so it never drops below 0.
                        if (comment.getVoteCount() > 0) {
                            comment.setVoteCount(comment.getVoteCount() - 1);
                        }

                        // Takes the upvote out of the adapter, the counterpart of addUpvote in tag
                        // 3.
                        replyAdapter.removeUpvote();

                        bottomBar.setComment(comment);
                        updateComment(comment);
                        refreshAdapter();
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.network_error);
                        break;
                }
                voting = false;
                break;

            // voteReply already changed the reply's count and flag before sending, so success
            // needs no work here; failures only show a toast.
            case 5:
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.network_error);
                        break;
                }
                break;
            case 7:
                switch (response.code) {
                    case 200:

                        // The ids come from the bundle attached in deleteReply. A missing
                        // commentId (-1) skips the row removal, but the count below is still
                        // lowered.
                        int commentId = bundle.getInt("commentId", -1);
                        int parentId = bundle.getInt("parentId", -1);

                        if (commentId != -1) {
                            replyAdapter.removeReply(commentId, parentId);
                        }

                        // After the count changes, the in-list header and the pinned tabs are both
                        // rebound and their tab selection restored.
                        comment.setReplyCount(comment.getReplyCount() - 1);
                        replyHeader.bindData(comment);
                        replyHeader.setCurrentTab(currentTab);

                        topTabs.setComment(comment);
                        topTabs.setCurrentTab(currentTab);

                        refreshAdapter();

                        ToastUtil.show(R.string.pc_delete_time_line_comment_tips_suc);
                        break;

                    case 410:
                        break;

                    default:
                        ToastUtil.show(R.string.pc_delete_time_line_comment_tips_failed);
                        break;
                }
                break;

            case 8:
                // Re-enabled first, whatever the result, because onSubmit disabled it before
                // sending.
                inputBar.getSendButton().setEnabled(true);
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                    case 200:
                        try {
                            // The reply list is reloaded from its first page instead of inserting
                            // the new reply locally. The field is cleared and the input closed
                            // only after that; any exception shows the send error instead.
                            comment.setReplyCount(comment.getReplyCount() + 1);

                            refreshReplies();
                            updateComment(comment);
                            inputBar.getEditText().setText("");

                            hideReplyInput();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtil.show(R.string.news_send_cmt_err);
                        }
                        break;
                    case 410:
                        break;
                    case 430:
                        // Code 430 opens a fixed page in the in-app browser instead of showing a
                        // toast.
                        BrowserActivity.start(this, ApiUrls.URL_REPLY_REJECTED_PAGE);
                        break;
                    default:
                        // Any other code shows the server's own message.
                        ToastUtil.show(response.message);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int tag) {

    }

    /**
     * Missing int extras give -1 ids and tab 0. Serialized beans, when present, override those ids
     * and let loadQstnDetail and loadComment skip their requests.
     */
    private void readIntent() {
        Intent intent = getIntent();
        detailId = intent.getIntExtra("detailId", -1);
        replyId = intent.getIntExtra("replyId", -1);
        currentTab = intent.getIntExtra("tab", 0);
        fromMsg = intent.getBooleanExtra("fromMsg", false);

        qstnDetail = (QstnDetailBean) intent.getSerializableExtra("QstnDetailBean");
        comment = (CommentBean) intent.getSerializableExtra("CommentBean");

        if (qstnDetail != null) {
            detailId = qstnDetail.getId();
        }

        if (comment != null) {
            replyId = comment.getId();
        }
    }

    /**
     * Binds every view and listener. setupList runs first because it creates the list, headers and
     * adapter that later listeners and loads rely on.
     */
    public void initViews() {

        setupList();

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry repeats both loads; each one skips the network if its bean is already set.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQstnDetail();
                loadComment();
            }
        });

        shareImgView = findViewById(R.id.cmt_share_img);

        shareImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share();
            }
        });

        bottomBar.bindView(findViewById(R.id.news_detail_buttom));
        // Kept hidden until showComment has an answer for it to bind.
        bottomBar.getView().setVisibility(View.GONE);
        bottomBar.setActionListener(new BottomActionBar.ActionListener() {

            @Override
            public void onCommentClick() {
                showCommentInput();
            }

            @Override
            public void onVoteClick() {
                toggleVote();
            }
        });

        inputBar.bindView(findViewById(R.id.cmt_content));
        inputBar.setSubmitListener(new CommentInputBar.SubmitListener() {

            @Override
            public void onSubmit(String content) {
                // Disabled here so a second tap cannot send twice. sendReply reads the text from
                // the edit field itself and replies to replyTarget.
                inputBar.getSendButton().setEnabled(false);
                sendReply(replyTarget);
            }
        });

        commentFrame = findViewById(R.id.cmt_frame);
        commentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReplyInput();
            }
        });

        // The pinned bar forwards the same sort and tab events as the in-list header, so both bars
        // drive one shared state.
        topTabs.bindView(findViewById(R.id.tab_view_top_qstn));
        topTabs.setSortListener(new SortBar.SortChangeListener() {
            @Override
            public void onSortHot() {
                setPage(1);
            }

            @Override
            public void onSortTime() {
                setPage(0);
            }
        });
        topTabs.setTabListener(new TopTabBar.TabListener() {

            @Override
            public void onShowReplies() {
                showReplies();
            }

            @Override
            public void onShowUpvotes() {
                showUpvotes();
            }
        });

        replyTabView = (TextView) findViewById(R.id.tab_view_top_rply);
    }

    /**
     * Builds the two list headers, footer and adapter, then configures the list, its click,
     * load-more, touch and scroll listeners.
     */
    private void setupList() {
        // 问答头部
        qstnHeader.bindView(LayoutInflater.from(this).inflate(R.layout.cb_qstn_dtl_header_content, null));
        qstnHeader.setCallback(new QstnDetailHeaderView.HeaderCallback() {

            @Override
            public void onUserClick(QstnDetailBean qstn) {
                openUserHome(qstn.getUserId());
            }

            @Override
            public void onClose(QstnDetailBean qstn) {
                closeActivity();
            }

            @Override
            public void onImageClick(QstnDetailBean qstn) {
                if (qstn != null && !TextUtils.isEmpty(qstn.getImageUrl())) {
                    PictureViewActivity.start(QstnRplyDtlActivity.this, qstn.getImageUrl());
                }
            }
        });

        qstnHeader.setExpandListener(new ExpandableTextView.OnExpandableChangeListener() {
            @Override
            public void onExpandChanged(boolean isExpanded) {
                // Expanding or collapsing the question text changes the header height, so heights
                // are measured again 300 ms later.
                handler.postDelayed(measureRunnable, 300L);
            }
        });

        // 问答某个回复头部
        replyHeader.bindView(LayoutInflater.from(this).inflate(R.layout.cb_qstn_rply_dtl_header, null));
        replyHeader.setCurrentTab(currentTab);
        replyHeader.setCallback(new CommentHeaderView.HeaderCallback() {

            @Override
            public void onAvatarClick(CommentBean comment) {
                // Uses the activity's comment field rather than the callback argument; the same
                // holds for the name and image callbacks.
                openUserHome(QstnRplyDtlActivity.this.comment.getUserId());
            }

            @Override
            public void onNameClick(CommentBean comment) {
                openUserHome(QstnRplyDtlActivity.this.comment.getUserId());
            }

            @Override
            public void onImageClick(CommentBean comment) {
                // Opens only the first image of the answer, and only when the list and its first
                // entry are non-null.
                if (QstnRplyDtlActivity.this.comment.getImageList() != null && QstnRplyDtlActivity.this.comment
                        .getImageList().get(0) != null) {
                    PictureViewActivity.start(QstnRplyDtlActivity.this, QstnRplyDtlActivity.this.comment.getImageList()
                            .get(0).getImgUrl());
                }
            }

            @Override
            public void onVoteClick(CommentBean comment) {
                toggleVote();
            }

            @Override
            public void onMoreClick(CommentBean comment) {

            }
        });
        replyHeader.setSortListener(new SortBar.SortChangeListener() {
            @Override
            public void onSortHot() {
                setPage(1);
            }

            @Override
            public void onSortTime() {
                setPage(0);
            }
        });
        replyHeader.setTabListener(new TopTabBar.TabListener() {

            @Override
            public void onShowReplies() {
                showReplies();
            }

            @Override
            public void onShowUpvotes() {
                showUpvotes();
            }
        });

        // Footer and adapter are built with the application context.
        footerView = new NoMoreFooterView(VopenApp.appContext);
        replyAdapter = new ReplyAdapter(VopenApp.appContext);

        replyAdapter.setListener(new ReplyAdapter.ReplyListener() {
            @Override
            public void onUserClick(QstnReplayBean reply) {
                openUserHome(reply.getUserIdFrom());
            }

            @Override
            public void onUpvoteUserClick(QstnReplyUpBean vote) {
                openUserHome(vote.getUniqId());
            }

            @Override
            public void onVoteClick(QstnReplayBean reply) {
                // Only replies not yet voted send a vote; tapping a voted reply does nothing.
                if (!reply.isIsVote()) {
                    voteReply(reply, 5);
                }
            }
        });

        refreshList = (PullToRefreshListView) findViewById(R.id.cmt_refresh_view);

        // Pull-to-refresh is off; only load-more at the bottom is used.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        refreshList.setCanResize(false);

        // ListView设置
        listView = refreshList.getRefreshableView();
        listView.setDivider(null);
        // Rows run question header, answer header, data rows, footer. The scroll listener compares
        // the first visible child against the two header views.
        listView.addHeaderView(qstnHeader.getView());
        listView.addHeaderView(replyHeader.getView());
        listView.addFooterView(footerView);
        listView.setAdapter(replyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With headers added, ListView's wrapper adapter reports id -1 for header and
                // footer rows. Only data rows on the reply tab open the menu, and their id is used
                // as the adapter index.
                if (currentTab != 1 && id != -1) {
                    showReplyActions((QstnReplayBean) replyAdapter.getItem((int) id));
                }
            }
        });

        refreshList.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {

                // Fetches the next page for whichever tab is visible, using that tab's cursor.
                if (currentTab == 0) {
                    fetchReplies();
                } else {
                    fetchUpvotes();
                }
            }
        });

        refreshList.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the keyboard. Returning false lets the list still
                // scroll and handle clicks.
                hideKeyboard();
                return false;
            }
        });

        refreshList.setOnScrollListener(scrollListener);
    }

    // 测量粘滞布局高度
    int qstnHeaderHeight;

    /**
     * Cached header heights written by measureHeaders; all are 0 until the first measurement.
     */
    int replyHeaderHeight;

    /**
     * Scroll offset where the floating reply tab starts to show; equal to the question header
     * height.
     */
    int stickyStartY;

    /**
     * Offset where the pinned tabs take over: question header plus answer header minus its sort
     * bar. Heights 400, 300 and 50 give start 400 and end 650.
     */
    int stickyEndY;

    int sortLayoutHeight;

    /**
     * Kept in a field so the same instance can be posted from several places and removed in
     * onDestroy.
     */
    Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            measureHeaders();
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Nothing runs until measureHeaders has set both bounds, so the listener stays inert
            // before the first measurement.
            if (listView.getChildCount() > 0 && stickyStartY != 0 && stickyEndY != 0) {

                // 决定置顶布局的显示
                if (listView.getChildAt(0) == replyHeader.getView()) {
                    // When the answer header is the first child, the question header has scrolled
                    // off, so minus its top plus the question height is the total offset. With
                    // 400/300/50, a top of -260 gives 660 ≥ 650 and the pinned tabs show. A top of
                    // -100 gives 500, so they hide and the in-list header takes over the tab and
                    // sort.
                    if (-replyHeader.getView().getTop() + qstnHeaderHeight >= stickyEndY) {
                        topTabs.getView().setVisibility(View.VISIBLE);
                        topTabs.setCurrentTab(currentTab);
                        topTabs.setPageIndex(pageIndex);
                    } else {
                        topTabs.getView().setVisibility(View.GONE);
                        topTabs.setCurrentTab(currentTab);
                        topTabs.setPageIndex(pageIndex);
                        replyHeader.setCurrentTab(currentTab);
                        replyHeader.setPageIndex(pageIndex);
                    }
                } else if (listView.getChildAt(0) == qstnHeader.getView() || listView.getChildAt(0) ==
                        replyHeader.getView()) {
                    // Just pass
                } else {
                    // The first child is a data row, so both headers are off screen and the pinned
                    // tabs stay visible.
                    topTabs.getView().setVisibility(View.VISIBLE);
                    topTabs.setCurrentTab(currentTab);
                    topTabs.setPageIndex(pageIndex);
                }

                // 粘滞布局
                if (listView.getChildAt(0) == replyHeader.getView()) {
                    // Same total scroll offset as computed above.
                    int top = -replyHeader.getView().getTop() + qstnHeaderHeight;
                    // From start up to end minus the sort bar height, the floating tab sits in
                    // place. In the last sortLayoutHeight pixels it is pushed up: an offset of 620
                    // with end 650 and sort bar 50 gives translation 650 - 620 - 50 = -20.
                    if (top >= stickyStartY && top <= stickyEndY - sortLayoutHeight) {
                        replyTabView.setTranslationY(0);
                        replyTabView.setVisibility(View.VISIBLE);
                    } else if (top > stickyEndY - sortLayoutHeight && top < stickyEndY) {
                        replyTabView.setTranslationY(stickyEndY - top - sortLayoutHeight);
                        replyTabView.setVisibility(View.VISIBLE);
                    } else {
                        // Outside that band the floating tab is hidden.
                        replyTabView.setVisibility(View.GONE);
                    }
                } else if (listView.getChildAt(0) != replyHeader.getView()) {
                    replyTabView.setVisibility(View.GONE);
                }

                // 顶部文字，相当于列表的标题
                if (listView.getChildAt(0) == qstnHeader.getView()) {
                    // While the question header is still first, the title is a fixed string;
                    // further down it becomes the question's title once loaded.
                    setTitleText(getResources().getString(R.string.cb_qstn_rply_dtl_title));
                } else {
                    if (qstnDetail != null) {
                        setTitleText(qstnDetail.getTitle());
                    }
                }
            }
        }
    };

    /**
     * Reads measured heights, so it only gives useful values after a layout pass. It recomputes
     * only when the question header's measured height differs from the cached one.
     */
    private void measureHeaders() {
        if (this.qstnHeader.getView().getMeasuredHeight() != qstnHeaderHeight) {
            qstnHeaderHeight = this.qstnHeader.getView().getMeasuredHeight();
            replyHeaderHeight = this.replyHeader.getView().getMeasuredHeight();
            sortLayoutHeight = replyHeader.getView().findViewById(R.id.cb_qstn_rply_dtl_header_sort_layout)
                    .getMeasuredHeight();

            stickyStartY = qstnHeaderHeight;
            // The sort bar is subtracted so pinning happens when only the answer header's sort bar
            // is left on screen: with 400/300/50, end 650 means the header top is at -250.
            stickyEndY = qstnHeaderHeight + replyHeaderHeight - sortLayoutHeight;
        }
    }

    /***
     * Functional section
     */
    public void loadQstnDetail() {
        // Shows loading first; a bean from the intent is shown at once without a request.
        loadingView.showLoading();
        if (qstnDetail != null) {
            loadingView.showContent();
            showQstnDetail(qstnDetail);
        } else {
            qstnLoader.load(detailId, new QstnDetailLoader.DetailCallback() {
                @Override
                public void onSuccess(NetResponse response) {
                    loadingView.showContent();
                    showQstnDetail((QstnDetailBean) response.data);
                }

                @Override
                public void onFailure(NetResponse response) {
                    // On failure the question header is hidden. 410 shows an empty page, and both
                    // 410 and other server errors hide the share button.
                    loadingView.hideLoading();
                    qstnHeader.getView().setVisibility(View.GONE);
                    switch (response.code) {
                        case -1:
                            ToastUtil.show(R.string.net_close_error);
                            break;
                        case 410:
                            loadingView.showEmpty(R.string.cb_no_qstn, false);
                            shareImgView.setVisibility(View.GONE);
                            break;
                        default:
                            ToastUtil.show(response.message);
                            shareImgView.setVisibility(View.GONE);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Uses the answer from the intent if present; otherwise requests it by replyId. Success goes
     * through showComment, which starts the list fetch.
     */
    public void loadComment() {
        if (comment != null) {
            showComment(comment);
        } else {
            // 加载回复
            commentLoader.load(replyId, new CommentLoader.LoadCallback() {
                @Override
                public void onSuccess(NetResponse response) {
                    showComment((CommentBean) response.data);
                }

                @Override
                public void onFailure(NetResponse response) {
                    loadingView.hideLoading();
                    qstnHeader.getView().setVisibility(View.GONE);
                    switch (response.code) {
                        case -1:
                            ToastUtil.show(R.string.net_close_error);
                            break;
                        // A gone answer (410) closes the screen after a toast, preferring the
                        // server's message over the fixed string.
                        case 410:
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(response.message);
                            } else {
                                ToastUtil.show(R.string.cb_no_qstn_a);
                            }
                            finish();
                            break;
                        default:
                            ToastUtil.show(response.message);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Formats the list URL from the answer id, the cursor (empty string when none), 10 and
     * pageIndex. The result arrives in networkCallBack with tag 1; comment must already be set.
     */
    private void fetchReplies() {
        String url = String.format(ApiUrls.URL_COMMENT_REPLY_LIST, comment.getId(),
                StringUtils.isEmpty(replyCursor) ? "" : replyCursor,
                10,
                pageIndex);
        NetworkManager.getInstance().get(this, 1, null, url);
    }

    /**
     * Same pattern for upvotes, answered with tag 2; no sort value is sent.
     */
    private void fetchUpvotes() {
        String url = String.format(ApiUrls.URL_COMMENT_VOTE_LIST, comment.getId(),
                StringUtils.isEmpty(upvoteCursor) ? "" : upvoteCursor, 10);
        NetworkManager.getInstance().get(this, 2, null, url);
    }

    /**
     * A null detail is ignored; otherwise it is stored, its id kept in detailId, and the header
     * shown.
     */
    private void showQstnDetail(QstnDetailBean detail) {
        if (detail != null) {
            qstnDetail = detail;
            detailId = qstnDetail.getId();
            qstnHeader.getView().setVisibility(View.VISIBLE);
            qstnHeader.bindData(qstnDetail, false);
        }
    }

    /**
     * Binds the answer to both tab bars and the bottom bar, starts the first list fetch for the
     * current tab, and arranges the header measurement after the next layout.
     */
    private void showComment(CommentBean cmt) {
        if (cmt != null) {
            comment = cmt;
            replyId = comment.getId();
            replyHeader.bindData(comment);
            replyHeader.setCurrentTab(currentTab);
            topTabs.setComment(comment);
            topTabs.setCurrentTab(currentTab);

            bottomBar.getView().setVisibility(View.VISIBLE);
            bottomBar.setComment(comment);

            loadReplies();

            waitForLayout();
        }
    }

    /**
     * Acts only on the reply tab and only when the sort changes. On hot (1), choosing time sets 0,
     * clears the cursor and reply rows, and fetches the first page. On the upvote tab the tap is
     * ignored.
     */
    private void setPage(int page) {
        if (currentTab == 0 && page != pageIndex) {
            pageIndex = page;
            replyCursor = null;
            replyAdapter.clearTab(currentTab);
            fetchReplies();
        }
    }

    /**
     * After the login and network checks, the vote is sent with the given tag. The reply's count
     * and flag change right away, before any response: tag 5 adds one and marks voted, tag 6
     * removes one and unmarks. The URL uses the answer id and the reply id, or 0 without a reply.
     */
    private void voteReply(QstnReplayBean reply, int tag) {

        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(this, 29, 0);
        } else if (!VopenApp.getInstance().isNetworkConnected()) {
            ToastUtil.show(R.string.network_error);
        } else {
            String url = String.format(ApiUrls.URL_COMMENT_VOTE, comment.getId(), reply == null ? 0 : reply.getId());
            NetworkManager.getInstance().request(this, tag, null, url, null);
            if (reply != null) {
                if (tag == 6) {
                    reply.setVoteCount(reply.getVoteCount() - 1);
                    reply.setIsVote(false);
                } else if (tag == 5) {
                    reply.setVoteCount(reply.getVoteCount() + 1);
                    reply.setIsVote(true);
                }
                refreshAdapter();
            }
        }
    }

    /**
     * The same two ids go in the POST body and in the bundle, so the tag 7 callback knows which
     * row to drop.
     */
    private void deleteReply(int commentId, int parentId) {
        HashMap<String, String> body = new HashMap<>();
        body.put("commentId", String.valueOf(commentId));
        body.put("parentId", String.valueOf(parentId));

        Bundle bundle = new Bundle();
        bundle.putInt("commentId", commentId);
        bundle.putInt("parentId", parentId);
        NetworkManager.getInstance().post(this, 7, bundle, ApiUrls.URL_COMMENT_REPLY_DELETE, body, null);
    }

    /**
     * Voting and unvoting use the same URL with reply id 0; only the tag, 3 or 4, tells the
     * callback which one happened. The no-network branch clears voting because no callback will
     * follow.
     */
    private void requestVote(int tag) {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(this, 29, 0);
        } else if (!VopenApp.getInstance().isNetworkConnected()) {
            ToastUtil.show(R.string.network_error);
            voting = false;
        } else {
            String url = String.format(ApiUrls.URL_COMMENT_VOTE, comment.getId(), 0);
            NetworkManager.getInstance().request(this, tag, null, url, null);
        }
    }

    /**
     * Without a target, the reply is addressed to the answer's author with parentId "0". With a
     * target, it goes to that reply's author with the reply's id as parent. The params map is also
     * put in the bundle of the tag 8 request.
     */
    private void sendReply(QstnReplayBean reply) {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(this, 29, 0);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("content", inputBar.getEditText().getText().toString());
            params.put("commentId", comment.getId() + "");
            params.put("userNameTo", reply == null ? comment.getUserName() : reply.getUserNameFrom());
            params.put("userIdTo", reply == null ? comment.getUserId() : reply.getUserIdFrom());
            params.put("parentId", reply == null ? "0" : (reply.getId() + ""));

            Bundle bundle = new Bundle();
            bundle.putSerializable("params", params);
            NetworkManager.getInstance().post(this, 8, bundle, ApiUrls.URL_COMMENT_REPLY_SEND, params, null);
        }
    }

    /**
     * The footer is updated only when the page belongs to the visible tab, so a page for the
     * hidden tab leaves the current footer alone.
     */
    private void onPageLoaded(int tag) {
        if (tag == 1) {
            if (currentTab == 0) {
                updateFooterState();
            }
        } else if (tag == 2) {
            if (currentTab == 1) {
                updateFooterState();
            }
        }
    }

    /**
     * An empty cursor for the visible tab turns load-more off and shows the no-more footer.
     * Removing it before adding keeps exactly one footer however often this runs.
     */
    private void updateFooterState() {
        String cursor = currentTab == 0 ? replyCursor : upvoteCursor;
        if (StringUtils.isEmpty(cursor)) {
            refreshList.disableLoadMore();
            listView.removeFooterView(footerView);
            listView.addFooterView(footerView);
        } else {
            refreshList.enableLoadMore();
            refreshList.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        }
    }

    /**
     * Profiles need login; an empty id does nothing.
     */
    private void openUserHome(String userId) {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(this, 29, 0);
        } else if (!TextUtils.isEmpty(userId)) {
            IntentLauncher.startUserHomePage(this, userId, null);
        }
    }

    /*********************************************************************************************************************
     * Callbacks
     */
    public void showUpvotes() {
        // Switching reuses cached upvotes when any exist, restoring their footer and rows;
        // otherwise loadReplies fetches them because currentTab is already 1. Both tab bars are
        // rebound so the highlight matches.
        if (currentTab != 1) {
            currentTab = 1;
            replyHeader.bindData(comment);
            replyHeader.setCurrentTab(currentTab);
            topTabs.setComment(comment);
            topTabs.setCurrentTab(currentTab);

            if (replyAdapter.getUpvotes().size() > 0) {
                updateFooterState();
                replyAdapter.bindTabData(currentTab);
                replyAdapter.notifyDataSetChanged();
            } else {
                loadReplies();
            }
        }
    }

    public void showReplies() {
        // Mirror of showUpvotes for the reply tab; an empty reply cache triggers a fetch with the
        // current cursor and sort.
        if (currentTab != 0) {
            currentTab = 0;
            replyHeader.bindData(comment);
            replyHeader.setCurrentTab(currentTab);
            topTabs.setComment(comment);
            topTabs.setCurrentTab(currentTab);

            if (replyAdapter.getReplies().size() > 0) {
                updateFooterState();
                replyAdapter.bindTabData(currentTab);
                replyAdapter.notifyDataSetChanged();
            } else {
                loadReplies();
            }
        }
    }

    /**
     * When opened from a message, the question detail is opened first so leaving lands on the
     * question; otherwise the screen just finishes.
     */
    public void closeActivity() {
        if (fromMsg) {
            QstnDtlActivity.gotoQstnDtlActivity(this, detailId, null);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Clears replyTarget, so a send from this input goes to the answer itself, and sets the plain
     * comment hint.
     */
    public void showCommentInput() {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(this, 29, 0);
        } else {
            bottomBar.getView().setVisibility(View.GONE);
            inputBar.getView().setVisibility(View.VISIBLE);
            inputBar.getEditText().setHint("评论");
            commentFrame.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(inputBar.getEditText());
            replyTarget = null;
        }
    }

    /**
     * Login is checked before voting is set, so a login redirect leaves it false. Tag 4 is used
     * when the answer is already voted, tag 3 otherwise.
     */
    public void toggleVote() {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(this, 29, 0);
        } else if (!voting) {
            voting = true;
            if (comment != null) {
                if (comment.isIsVote()) {
                    requestVote(4);
                } else {
                    requestVote(3);
                }
            }
        }
    }

    /**
     * Builds a two-entry popup: delete (code 0) for the user's own reply or reply (code 2) for
     * others, plus copy (code 1).
     */
    private void showReplyActions(final QstnReplayBean rply) {
        final List<ActionBean> actions = new ArrayList<>(2);

        if (!rply.getUserIdFrom().equals(LoginUserInfo.getUserId())) {
            actions.add(new ActionBean(getString(R.string.comment_reply), 2));
        } else {
            actions.add(new ActionBean(getString(R.string.menu_delete), 0));
        }
        actions.add(new ActionBean(getString(R.string.comment_copy), 1));
        new ActionPopup.ActionPopupBuilder(QstnRplyDtlActivity.this).setAnimStyle(R.style.popwin_anim_style)
                .setActions(actions).build().setChooseListener(new ActionPopup.ActionChooseListener() {

            @Override
            public void onChoose(ActionPopup actionPopup, int index) {
                // The popup reports a row index, and the action code is read from that row, so the
                // switch does not depend on row order.
                switch (actions.get(index).actionCode) {
                    case 0:
                        deleteReply(rply.getCommentId(), rply.getId());
                        break;

                    case 1:
                        if (!StringUtils.isEmpty(rply.getContent())) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                // Before Honeycomb the older text-only clipboard call is used.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    cmb.setText(rply.getContent());
                                } else {
                                    cmb.setPrimaryClip(ClipData.newPlainText("label", rply.getContent()));
                                }
                                ToastUtil.showSuccess(R.string.comment_copy_success);
                            }
                        }
                        break;

                    case 2:
                        if (!VopenApp.isLoggedIn()) {
                            LoginActivity.startActivityForResult(QstnRplyDtlActivity.this, 29, 0);
                            // Returning here skips the dismiss below, so the popup stays open
                            // while login is shown.
                            return;
                        } else {
                            showReplyInput(rply);
                        }
                        break;
                }
                actionPopup.dismiss();
            }
        }).show();
    }

    /**
     * Replaces the stored answer and rebinds both tab bars, without restoring their tab selection.
     */
    public void updateComment(CommentBean comment) {
        this.comment = comment;
        if (replyHeader != null) {
            replyHeader.bindData(comment);
        }
        if (topTabs != null) {
            topTabs.setComment(comment);
        }
    }

    /**
     * Clears only the reply tab's rows and cursor, then fetches the first page again with the
     * current sort.
     */
    public void refreshReplies() {
        replyCursor = null;
        replyAdapter.clearTab(0);
        fetchReplies();
    }

    /**
     * Rebinds the adapter to the current tab before notifying, so the list shows the right set of
     * rows.
     */
    public void refreshAdapter() {
        replyAdapter.bindTabData(currentTab);
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * 获得焦点并显示虚拟键盘
     */
    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        // Puts the caret after any existing text.
        editText.setSelection(editText.getText().length());
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(inputBar.getEditText().getWindowToken(), 0);
        // Also drops focus so the field does not keep the cursor after the keyboard closes.
        inputBar.getEditText().clearFocus();
    }

    /**
     * Restores the bottom bar in place of the input bar and closes the keyboard.
     */
    private void hideReplyInput() {
        inputBar.getView().setVisibility(View.GONE);
        commentFrame.setVisibility(View.GONE);
        bottomBar.getView().setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    public void showReplyInput(QstnReplayBean rply) {
        replyTarget = rply;
        bottomBar.getView().setVisibility(View.GONE);
        inputBar.getView().setVisibility(View.VISIBLE);
        commentFrame.setVisibility(View.VISIBLE);
        // The hint changes only when there is a target; with null, the previous hint stays.
        if (replyTarget != null) {
            inputBar.getEditText().setHint("回复 " + replyTarget.getUserNameFrom() + ":");
        }
        focusAndShowKeyboard(inputBar.getEditText());
    }

    /**
     * Fetches the page for the visible tab with that tab's current cursor.
     */
    private void loadReplies() {
        if (currentTab == 0) {
            fetchReplies();
        } else {
            fetchUpvotes();
        }
    }

    /**
     * Local entry for the current user, stamped with the current time, added after a successful
     * vote so the upvote list updates without a refetch.
     */
    private QstnReplyUpBean createSelfUpvote() {
        QstnReplyUpBean bean = new QstnReplyUpBean();
        bean.setDbCreateTime(new Date().getTime());
        bean.setName(LoginUserInfo.getUserName());
        bean.setPhoto(LoginUserInfo.getPhoto());
        bean.setUniqId(LoginUserInfo.getUserId());
        return bean;
    }

    // 生成分享信息
    private void prepareShare() {
        // Builds share data only when both question and answer are loaded; otherwise shareBean
        // keeps its earlier value, which is null until the first build.
        if (qstnDetail != null && comment != null) {
            shareBean = new ShareBean();
            shareBean.img_url = qstnDetail.getImageUrl();
            Map<String, String> params = new HashMap<>();
            params.put("qid", String.valueOf(qstnDetail.getId()));
            params.put("aid", String.valueOf(comment.getId()));
            shareBean.link = StringUtils.buildUrl(ApiUrls.URL_QSTN_REPLY_SHARE, params);
            shareBean.desc = comment.getContent();
            shareBean.title = qstnDetail.getTitle();
            shareBean.weiboName = "";
            shareBean.weiboDesc = null;
        }
    }

    /**
     * A null shareBean gets an error toast. Otherwise a single ShareHelper is created lazily and
     * reused on later shares.
     */
    private void share() {
        prepareShare();
        if (shareBean == null) {
            ToastUtil.show(R.string.net_close_error);
        } else {
            ShareScene shareScene = ShareScene.CB_QSTN_DETAIL;
            if (shareHelper == null) {
                shareHelper = new ShareHelper(QstnRplyDtlActivity.this);
            }
            shareHelper.setShareScene(shareScene);
            shareHelper.setStats(125, "", shareBean.link, -1);
            shareBean.type = 24;
            StringBuffer sb = new StringBuffer();
            sb.append(qstnDetail.getId())
                    .append("_")
                    .append(comment.getId());
            // typeId joins the two ids with an underscore: question 12 and answer 345 give
            // "12_345".
            shareBean.typeId = sb.toString();
            shareBean.contentType = 125;//分享类型
            shareBean.shareType = ShareType.CLASS_BREAK_QSTN;
            shareHelper.share(shareBean);
        }
    }

    /**
     * Measures header heights once after the next global layout, so the sticky bounds exist before
     * the user scrolls.
     */
    private void waitForLayout() {

        ViewTreeObserver vto = listView.getRootView().getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it fires only once, then measurement runs
                // 200 ms later via the shared runnable.
                listView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                handler.postDelayed(measureRunnable, 200L);
            }
        });
    }
}
