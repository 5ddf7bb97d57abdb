/*
 * Shows one timeline entry (a "dynamic") as a list header above a single list that switches
 * between a comments tab and a likes tab, plus a bottom bar for commenting and liking the entry.
 * Every server call goes through NetworkManager with this fragment as callback, and each result
 * comes back to networkCallBack tagged by an integer request code: 10 for the entry itself, 1 and
 * 5 for the two list pages, 2 for sending a comment, 3 and 9 for liking and unliking, 8 for
 * deleting and 4 for liking a comment. Results change the shared dynamicItem, the two paging
 * cursors and the two adapters, and these in turn drive the header counts, the like button and the
 * list footer. The entry id must be known before any load, so onCreateView reads the arguments
 * before it starts requests.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.adapter.NewsCmtAdapter;
import com.netease.vopen.adapter.NewsUpAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.NewsCmtBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mycenter.LikeHelper;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.cmt.bcmt.views.NewsDetailView;
import com.netease.vopen.feature.cmt.bcmt.views.NewsDetailTabView;
import com.netease.vopen.view.NoMoreFooterView;
import com.netease.vopen.view.TabListView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshTabListView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewsDetailFragment extends BaseFragment implements NetworkCallback {
    /**
     * Argument keys: timeLineKey carries a parcelable TimeLineItem, timeLineIdKey only its id, and
     * tabKey the tab to open first (0 or 1).
     */
    private static String timeLineKey = "key_time_line";
    private static String timeLineIdKey = "key_time_line_id";
    private static String tabKey = "key_tab";
    /**
     * Header height in pixels. It stays 0 until updateHeaderHeight runs after a layout pass.
     */
    int headerHeight = 0;
    private View rootView = null;
    private PullToRefreshTabListView listView = null;
    private LinearLayout cmtButtonView = null;
    private LinearLayout upButtonView = null;
    private TextView sendButton = null;
    private TextView upText = null;
    private EditText commentEditText = null;
    private RelativeLayout cmtContentView = null;
    private NewsDetailView headerView = null;
    private NewsDetailTabView tabView = null;
    private NoMoreFooterView footerView = null;
    private LoadingView loadingView;

    private NewsCmtAdapter commentAdapter = null;
    private NewsUpAdapter likeAdapter = null;
    private TimeLineItem dynamicItem = null;
    /**
     * Paging cursors returned by the server for the latest list (request 1) and the hot list
     * (request 5). Each is sent back to fetch the next page, and an empty cursor means no further
     * pages.
     */
    private String newCmtCursor, hotCmtCursor;
    /**
     * Entry id used in every request URL and body; set from arguments or from a passed
     * TimeLineItem.
     */
    private int dynamicsId;
    /**
     * Target of a reply. It is set when another user's comment is tapped, and null means the next
     * send is a top-level comment.
     */
    private NewsCmtBean replyBean = null;
    /**
     * True while a like or unlike request (codes 3 and 9) is in flight, so the like button can't
     * fire a second request.
     */
    private boolean likeRequesting = false;

    // 当前的列表 0.评论 1.点赞
    private int currentTab = 0;

    /**
     * Registered on both the header's tabs and the floating tabView, so a click in either switches
     * the one shared list and updates both tab bars.
     */
    NewsDetailTabView.OnTabClickListener tabClickListener = new NewsDetailTabView.OnTabClickListener() {
        @Override
        public void onCmtClick() {
            // Re-selecting the current tab does nothing, so the list isn't reset for no reason.
            if (currentTab != 0) {
                currentTab = 0;
                // Swapping the adapter shows the other list without a reload, since each adapter
                // keeps the rows it has already loaded.
                listView.setAdapter(commentAdapter);
                headerView.setTab(currentTab);
                tabView.setTab(currentTab);

                // The header is rebound after the adapter swap so its counts and tab state match
                // the counts shown in the floating tab bar.
                if (dynamicItem != null) {
                    headerView.setNewsData(dynamicItem);
                    tabView.setData(dynamicItem.commentCount, dynamicItem.voteCount);
                }
                tabView.invalidate();
                // The footer depends on the cursor of the newly chosen tab, so it must be
                // recomputed on every switch.
                updateFooterState();
            }
        }

        @Override
        public void onUpClick() {
            // Same steps as onCmtClick, mirrored for the likes tab and likeAdapter.
            if (currentTab != 1) {
                currentTab = 1;
                listView.setAdapter(likeAdapter);
                headerView.setTab(currentTab);
                tabView.setTab(currentTab);

                if (dynamicItem != null) {
                    headerView.setNewsData(dynamicItem);
                    tabView.setData(dynamicItem.commentCount, dynamicItem.voteCount);
                }
                tabView.invalidate();
                updateFooterState();
            }
        }
    };

    // 消息1: 关闭当前页面
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message is posted 2000 ms after the deleted toast, so the activity may already
            // be closing by then; the check avoids finishing it twice.
            if (msg.what == 1) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                return true;
            }
            // Returning false lets any other message fall through to normal Handler dispatch.
            return false;
        }
    });

    /**
     * Opens the page by id only, starting on the comments tab. Because no TimeLineItem is passed,
     * onCreateView fetches the entry with loadDynamic. The application context is used, so no
     * calling activity is needed.
     */
    public static void startDetail(int dynamicId) {
        Bundle bundle = new Bundle();
        bundle.putInt(NewsDetailFragment.timeLineIdKey, dynamicId);
        bundle.putInt(tabKey, 0);
        SigFragmentActivity.startFragment(VopenApp.appContext, bundle, NewsDetailFragment.class, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read and views are bound only on the first call. Later calls reuse the
        // same rootView, and every call still reloads any comment list that is still empty.
        if (rootView == null) {
            // A passed TimeLineItem wins over a bare id: its own id replaces whatever
            // timeLineIdKey held.
            dynamicItem = getArguments().getParcelable(timeLineKey);
            dynamicsId = getArguments().getInt(timeLineIdKey);
            if (dynamicItem != null) {
                dynamicsId = dynamicItem.id;
            }
            currentTab = getArguments().getInt(tabKey);

            rootView = inflater.inflate(R.layout.news_cmt_layout, container, false);
            bindViews(rootView);

        }
        // rootView is reused across view recreations, so it has to be detached from its old parent
        // before it is returned to a new container.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        getActivity().setTitle("动态详情");
        // When the entry came in the arguments it is bound at once. Otherwise request 10 fetches
        // it, and bindTimeLine runs from networkCallBack.
        if (dynamicItem != null) {
            bindTimeLine();
        } else {
            loadDynamic();
        }
        loadAllComments();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Measures the header after the first layout. bindTimeLine registers the same observer
        // again, because binding data changes the header's height.
        observeHeaderLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Creates the header in code, wires every click and list listener and sets up both adapters.
     * It runs once per rootView.
     */
    private void bindViews(View rootView) {
        commentEditText = rootView.findViewById(R.id.editTextMessage);
        // The header is built in code rather than found in the layout, and it is added as the
        // list's header view just before the first adapter is set.
        headerView = new NewsDetailView(VopenApp.appContext);
        headerView.setRelateViewVisiable(false);
        headerView.setOnTabClick(tabClickListener);
        tabView = rootView.findViewById(R.id.tab_view_top);
        tabView.setOnTabClick(tabClickListener);
        listView = rootView.findViewById(R.id.cmt_list);
        loadingView = rootView.findViewById(R.id.loading_view);


        // Load-more paging is on and pull-to-refresh is off, so the only way to fetch more rows is
        // scrolling to the end.
        listView.enableLoadMore();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setCanResize(false);

        listView.setOnLoadMoreListener(new PullToRefreshTabListView.LoadMoreListener() {
            @Override
            public void onMoreListener() {
                // Tab 0 pages the latest list (request 1, into commentAdapter) and tab 1 pages the
                // hot list (request 5, into likeAdapter), each from its own cursor.
                if (currentTab == 0) {
                    loadLatestComments();
                } else {
                    loadHotComments();
                }
            }
        });

        commentAdapter = new NewsCmtAdapter(VopenApp.appContext);
        commentAdapter.setListener(new NewsCmtAdapter.CmtListener() {
            @Override
            public void onAvatarClick(NewsCmtBean bean) {
                Analytics.onEvent(VopenApp.appContext, "ddp_portrait_click ", null);
                IntentLauncher.startUserHomePage(getActivity(), bean.getUserId() + "", null);
            }

            @Override
            public void onUpClick(NewsCmtBean bean) {
                Analytics.onEvent(VopenApp.appContext, "ddp_commentLike ", null);
                likeComment(bean);
            }
        });

        likeAdapter = new NewsUpAdapter(VopenApp.appContext);
        likeAdapter.setListener(new NewsUpAdapter.UpListener() {
            @Override
            public void onUserClick(NewsCmtBean bean) {
                IntentLauncher.startUserHomePage(getActivity(), bean.getUserId() + "", null);
            }
        });
        ((TabListView) listView.getRefreshableView()).addHeaderView(headerView);
        // The comments adapter is always set first. A start on tab 1 only marks the tab bars, and
        // likeAdapter is not shown until the likes tab is clicked.
        listView.setAdapter(commentAdapter);
        headerView.setTab(currentTab);
        tabView.setTab(currentTab);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is used, not the position. The check drops negative ids and ids at
                // or past the comment count, and does nothing on the likes tab, so only real
                // comment rows respond to a tap.
                int pos = (int) id;
                if (pos >= 0 && currentTab != 1 && pos < commentAdapter.getCount()) {
                    replyBean = commentAdapter.getComment(pos);
                    // Tapping another user's comment opens the input as a reply to it. Tapping
                    // one's own comment asks whether to delete it instead.
                    if (!replyBean.getUserId().equals(LoginUserInfo.getUserId())) {
                        showCommentInput();

                        Analytics.onEvent(VopenApp.appContext, "ddp_reply_click ", null);
                    } else {
                        confirmDelete(replyBean.getCommentId());
                    }
                }
            }
        });
        ((TabListView) listView.getRefreshableView()).setOnTabChangeListener(new TabListView.TabChangeListener() {
            @Override
            public void onShowTab() {
                // TabListView calls these while scrolling. The floating tab bar appears once the
                // header's tabs scroll out of view, using the threshold passed in setTopHeight.
                tabView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideTab() {
                tabView.setVisibility(View.GONE);
            }
        });


        ((TabListView) listView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard, and returning false lets the list
                // still handle the touch and scroll.
                ScreenUtils.hideSoftInput(getContext(), commentEditText);
                return false;
            }
        });

        cmtButtonView = (LinearLayout) rootView.findViewById(R.id.cmt_button_view);
        cmtButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput();
                // Clearing replyBean after opening the input makes the next send a top-level
                // comment, even if a reply target was set earlier.
                replyBean = null;
            }
        });

        upButtonView = (LinearLayout) rootView.findViewById(R.id.up_button_view);
        upButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a like request is pending, and before the entry has loaded, since
                // isVote comes from dynamicItem.
                if (!likeRequesting && dynamicItem != null) {
                    // isVote 0 means the user has not liked the entry yet, so the click likes it;
                    // any other value unlikes it.
                    if (dynamicItem.isVote == 0) {
                        Analytics.onEvent(VopenApp.appContext, "uddp_like", null);
                        likeDynamic();
                    } else {
                        Analytics.onEvent(VopenApp.appContext, "uddp_cancleLike", null);
                        cancelLikeDynamic();
                    }
                }
            }
        });

        cmtContentView = (RelativeLayout) rootView.findViewById(R.id.cmt_content);
        cmtContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area around the input closes it and drops the keyboard.
                cmtContentView.setVisibility(View.GONE);
                hideKeyboard();
            }
        });

        sendButton = (TextView) rootView.findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(VopenApp.appContext, "uddp_comment_click", null);
                // Blank input only shows a toast. sendComment reads the text again itself and
                // sends it unchanged.
                if (StringUtils.isEmpty(commentEditText.getText().toString())) {
                    ToastUtil.showRes(R.string.cmt_empty);
                } else {
                    sendComment(replyBean);
                }
            }
        });
        upText = (TextView) rootView.findViewById(R.id.up_text);

        // One footer instance is created here and is only ever added or removed by
        // updateFooterState.
        footerView = new NoMoreFooterView(VopenApp.appContext);

        // A retry reloads the dynamic and any list that is still empty.
        if (loadingView != null) {
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDynamic();
                    loadAllComments();
                }
            });
        }

        rootView.findViewById(R.id.cmt_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer frame closes the whole input area: both containers are hidden
                // and the keyboard is dismissed.
                hideCommentInput();
            }
        });
    }

    /**
     * Pushes dynamicItem into the header, tab counts and like button, then re-measures the header.
     * Of the header actions, only the type click does anything, passing the entry to ActionRouter.
     */
    private void bindTimeLine() {
        if (dynamicItem != null) {
            headerView.setNewsData(dynamicItem);
            tabView.setData(dynamicItem.commentCount, dynamicItem.voteCount);
            updateLikeButton();
            // Binding data can change the header height, so the scroll threshold is measured again
            // after the next layout.
            observeHeaderLayout();
            headerView.setOnTimeLineBaseAction(new TimeLineBaseView.OnActionListener() {
                @Override
                public void onTimeLineAvatarClick(TimeLineItem item) {

                }

                @Override
                public void onTimeLineFriendClick(TimeLineItem item) {

                }

                @Override
                public void onTimeLineDeleteClick(TimeLineItem item) {

                }

                @Override
                public void onTimeLineCommentClick(TimeLineItem item) {

                }

                @Override
                public void onTimeLineLikeClick(TimeLineItem item, LikeHelper.LikeCallback<TimeLineItem> callback) {

                }

                @Override
                public void onTimeLineImgClick(TimeLineItem item) {

                }

                @Override
                public void onTimeLineTypeClick(TimeLineItem timeLineItem) {
                    ActionRouter.route(getActivity(), timeLineItem);
                }

                @Override
                public void onTimeLineExpandChanged(TimeLineItem timeLineItem, boolean expand) {

                }

                @Override
                public void onTimeLineUserClick(TimeLineItem item) {
                }
            });
        }
    }

    private void observeHeaderLayout() {
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on first call, so each observeHeaderLayout
                        // call measures exactly once.
                        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        updateHeaderHeight();
                    }
                });
    }

    /**
     * The scroll threshold is the header height minus the height of its own tab strip. For
     * example, a 600 px header with a 100 px top_view gives setTopHeight(500). A height of 0 means
     * no layout has happened yet, so nothing is set.
     */
    private void updateHeaderHeight() {
        headerHeight = headerView.getHeight();
        View topView = headerView.findViewById(R.id.top_view);
        int tabHeight = topView.getHeight();

        if (headerHeight != 0) {
            ((TabListView) listView.getRefreshableView()).setTopHeight(headerHeight - tabHeight);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    public void onPreExecute(int requestId) {
        // Codes 3 and 9 (like, unlike) raise likeRequesting, which networkCallBack lowers after
        // any outcome. Code 10 (entry fetch) shows the loading view.
        switch (requestId) {
            case 3:
            case 9:
                likeRequesting = true;
                break;
            case 10:
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                break;
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        // Dispatches each result by the request code it was started with. Within each code the
        // HTTP-style response.code picks the branch, and 410 on entry-related calls means the
        // entry is gone.
        switch (requestCode) {
            case 10:
                switch (response.code) {
                    case 200:
                        // A 200 response with no parsable item is treated like a deleted entry: a
                        // toast, then the page closes.
                        TimeLineItem item = response.parseData(TimeLineItem.class);
                        if (item != null) {
                            dynamicItem = item;
                            bindTimeLine();
                            if (loadingView != null) {
                                loadingView.hideLoading();
                            }
                        } else {
                            showDeletedAndFinish();
                        }
                        break;
                    case 410:
                        if (loadingView != null) {
                            loadingView.showTip(R.string.time_line_has_been_deleted, false, false);
                        }
                        showDeletedAndFinish();
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showError();
                        }
                        break;
                }
                break;
            case 1:
                switch (response.code) {
                    case 200:
                        List<NewsCmtBean> commentList = response.parseDataByType(new TypeToken<List<NewsCmtBean>>() {
                        }.getType());
                        // The new cursor replaces the old one and the rows are appended, so each
                        // load-more continues after the last page.
                        newCmtCursor = response.cursor;
                        commentAdapter.addComments(commentList);
                        // The footer is refreshed only if the comments tab is showing. The likes
                        // tab keeps its own footer state.
                        onListLoaded(1);
                        Logger.log("NewsCmtFragment", "" + commentList.size());
                        break;
                    default:
                        listView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        break;
                }
                break;
            case 5:
                switch (response.code) {
                    case 200:
                        List<NewsCmtBean> commentList = response.parseDataByType(new TypeToken<List<NewsCmtBean>>() {
                        }.getType());
                        // The hot list fills likeAdapter, so these rows are what the likes tab
                        // shows.
                        hotCmtCursor = response.cursor;

                        likeAdapter.addComments(commentList);
                        onListLoaded(5);
                        break;
                    default:
                        // A failed hot-list load only marks the list as failed while the likes tab
                        // is visible. The comments case marks it in all cases.
                        if (currentTab == 1) {
                            listView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        }
                        break;
                }
                break;
            case 2:
                switch (response.code) {
                    case 200:
                        try {
                            NewsCmtBean comment = response.parseData(NewsCmtBean.class);

                            // A comment with no toUserId was a top-level comment, otherwise it was
                            // a reply, and each sends its own analytics event.
                            if (StringUtils.isEmpty(comment.getToUserId())) {
                                Analytics.onEvent(VopenApp.appContext, "uddp_commentSend ", null);
                            } else {
                                Analytics.onEvent(VopenApp.appContext, "ddp_replySend ", null);
                            }

                            // The server's copy of the new comment is inserted locally and the
                            // count is bumped, so no list reload is needed. Any exception in this
                            // block, parsing included, ends in the send-error toast.
                            commentAdapter.addComment(comment);
                            commentEditText.setText("");
                            dynamicItem.commentCount++;
                            headerView.setNewsData(dynamicItem);
                            headerView.invalidate();
                            tabView.setData(dynamicItem.commentCount, dynamicItem.voteCount);
                            hideCommentInput();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showRes(R.string.news_send_cmt_err);
                        }

                        break;
                    case -1:
                        ToastUtil.showRes(R.string.news_send_cmt_err);
                        break;
                    // This response opens the in-app browser at the sensitive-words page, and the
                    // typed text stays in the input.
                    case 430:
                        BrowserActivity.start(getActivity(), ApiUrls.SENSITIVE_WORDS_URL);
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    default:
                        ToastUtil.showText(response.message);
                        break;
                }
                break;
            case 3:
                switch (response.code) {
                    case 200:
                        // buildLocalComment always clears replyBean, so the pending reply target
                        // is saved and restored here, and a like doesn't drop a reply the user was
                        // writing.
                        NewsCmtBean pendingReply = replyBean;
                        NewsCmtBean comment = buildLocalComment(null, params, 0);
                        replyBean = pendingReply;
                        // After a successful like, the entry is marked as liked, its vote count
                        // goes up by one, and a local row for the current user (comment id 0) is
                        // added to the likes list.
                        dynamicItem.isVote = 1;
                        dynamicItem.voteCount++;
                        headerView.setNewsData(dynamicItem);
                        tabView.setData(dynamicItem.commentCount, dynamicItem.voteCount);
                        updateLikeButton();
                        headerView.invalidate();
                        likeAdapter.addComment(comment);
                        break;
                    case -1:
                        ToastUtil.showRes(R.string.news_send_cmt_err);
                        break;
                    case 430:
                        BrowserActivity.start(getActivity(), ApiUrls.SENSITIVE_WORDS_URL);
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    default:
                        if (TextUtils.isEmpty(response.message)) {
                            ToastUtil.showRes(R.string.news_send_cmt_err);
                        } else {
                            ToastUtil.showText(response.message);
                        }
                        break;
                }
                // Cleared after every outcome of the like request, so the button works again even
                // after an error.
                likeRequesting = false;
                break;
            case 9:
                switch (response.code) {
                    case 200:
                        // Reverses a like: isVote goes back to 0, the count drops by one, and
                        // likeAdapter removes the current user's row.
                        dynamicItem.isVote = 0;
                        dynamicItem.voteCount--;
                        headerView.setNewsData(dynamicItem);
                        tabView.setData(dynamicItem.commentCount, dynamicItem.voteCount);
                        updateLikeButton();
                        likeAdapter.removeOwnComment();
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    case -1:
                    default:
                        ToastUtil.showRes(R.string.network_error);
                        break;
                }
                likeRequesting = false;
                break;
            case 8:
                switch (response.code) {
                    case 200:
                        ToastUtil.showRes(R.string.pc_delete_time_line_comment_tips_suc);
                        // The id comes from the bundle that deleteComment attached. -1 means it is
                        // absent, and then no row is removed.
                        int id = params.getInt("commentId", -1);
                        if (id != -1) {
                            commentAdapter.removeComment(id);
                        }
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    default:
                        ToastUtil.showRes(R.string.pc_delete_time_line_comment_tips_failed);
                        break;
                }
                break;
        }
    }

    /**
     * Shows the deleted toast now and posts message 1, so the handler closes the page 2000 ms
     * later, after the toast has been seen.
     */
    private void showDeletedAndFinish() {
        ToastUtil.showRes(R.string.time_line_has_been_deleted);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void loadDynamic() {
        // Any pending entry fetch is cancelled first, so repeated retries leave at most one
        // request 10 in flight.
        String url = String.format(ApiUrls.DYNAMIC_DETAIL, dynamicsId);
        NetworkManager.getInstance().cancelRequest(this, 10);
        NetworkManager.getInstance().startGetRequest(this, 10, null, url);
    }


    private void loadAllComments() {
        // Only an empty list is fetched, so recreating the view or retrying doesn't append a
        // duplicate first page to a list that already has rows.
        if (commentAdapter.getCount() == 0) {
            loadLatestComments();
        }
        if (likeAdapter.getCount() == 0) {
            loadHotComments();
        }
    }

    private void loadLatestComments() {
        // The format arguments are the entry id, 1 for the latest list, the cursor and 1000. A
        // null cursor is replaced by "" because String.format would otherwise write the text
        // "null" into the URL.
        String url = String.format(ApiUrls.DYNAMIC_COMMENTS, dynamicsId, 1, StringUtils.isEmpty(newCmtCursor) ? "" : newCmtCursor, 1000);
        NetworkManager.getInstance().startGetRequest(this, 1, null, url);
    }

    private void loadHotComments() {
        // Same URL as the latest list but with 2 in place of 1, answered under request code 5.
        String url = String.format(ApiUrls.DYNAMIC_COMMENTS, dynamicsId, 2, StringUtils.isEmpty(hotCmtCursor) ? "" : hotCmtCursor, 1000);
        NetworkManager.getInstance().startGetRequest(this, 5, null, url);
    }

    /**
     * The input area and its frame are both shown before focusing, because the EditText can't take
     * focus while hidden.
     */
    private void showCommentInput() {
        cmtContentView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.VISIBLE);
        focusInput(commentEditText);
    }

    private void hideCommentInput() {
        cmtContentView.setVisibility(View.GONE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.GONE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // The keyboard is hidden using the EditText's window token, then focus is cleared so it
        // won't reopen on its own.
        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        commentEditText.clearFocus();
    }

    private void focusInput(EditText editText) {
        editText.requestFocus();
        // The caret moves to the end, so a draft kept from an earlier attempt is continued rather
        // than overwritten.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Asks for confirmation. Only onSure sends request 8, and both buttons dismiss the dialog.
     */
    private void confirmDelete(final int commentId) {
        DialogUtil.showConfirmDialog(getActivity(), R.string.msg_delete_one, 0, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dlg) {
                deleteComment(commentId);

                Analytics.onEvent(VopenApp.appContext, "ddp_commentDelete ", null);
                dlg.dismiss();
            }

            @Override
            public void onCancel(Dialog dlg) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Posts the typed text as type "1" for this entry. toUserId is added only when replying, which
     * is how the success branch later tells a reply from a comment.
     */
    private void sendComment(NewsCmtBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicsId", dynamicsId + "");
        params.put("content", commentEditText.getText().toString());
        params.put("type", "1");

        if (bean != null) {
            params.put("toUserId", bean.getUserId());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NetworkManager.getInstance().startPostRequest(this, 2, bundle, ApiUrls.DYNAMIC_COMMENT_ADD, params, null);
    }

    /**
     * The comment id goes both in the POST body and in the callback bundle, so the success branch
     * can remove that row locally.
     */
    private void deleteComment(final int commentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentId));

        Bundle bundle = new Bundle();
        bundle.putInt("commentId", commentId);
        NetworkManager.getInstance().startPostRequest(this, 8, bundle, ApiUrls.DYNAMIC_COMMENT_DELETE, params, null);
    }

    /**
     * A like is posted to the comment-add endpoint with type "2". The params are kept in the
     * bundle so the success branch can build the local row from them.
     */
    private void likeDynamic() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicsId", dynamicsId + "");
        params.put("type", "2");
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NetworkManager.getInstance().startPostRequest(this, 3, bundle, ApiUrls.DYNAMIC_COMMENT_ADD, params, null);
    }

    /**
     * The params bundle is attached as for a like, although the unlike success branch only uses
     * dynamicItem and likeAdapter.
     */
    private void cancelLikeDynamic() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicsId", String.valueOf(dynamicsId));

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);

        NetworkManager.getInstance().startPostRequest(this, 9, bundle, ApiUrls.DYNAMIC_LIKE_CANCEL, params, null);
    }

    /**
     * A comment already marked as liked is left alone. Otherwise the bean is marked and its count
     * raised at once, without waiting for request 4 to answer.
     */
    private void likeComment(final NewsCmtBean bean) {
        if (!bean.getHasUp()) {
            if (!VopenApp.getInstance().isNetworkConnected()) {
                ToastUtil.showRes(R.string.network_error);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("commentId", bean.getCommentId() + "");
                NetworkManager.getInstance().startPostRequest(this, 4, null, ApiUrls.DYNAMIC_COMMENT_LIKE, params, null);

                bean.setHasUp(true);
                bean.setVoteCount(bean.getVoteCount() + 1);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a row for the current user from the request params and the login info. For a like,
     * the params hold no "content", so the content is null. It always clears replyBean, whatever
     * toBean is.
     */
    private NewsCmtBean buildLocalComment(NewsCmtBean toBean, Bundle parmas, int id) {
        HashMap<String, String> map = (HashMap<String, String>) parmas.getSerializable("params");

        NewsCmtBean comment = new NewsCmtBean();
        comment.setCommentId(id);
        comment.setContent(map.get("content"));
        comment.setPublishTime(new Date().getTime());
        comment.setUserName(LoginUserInfo.getUserName());
        comment.setUserId(LoginUserInfo.getUserId());
        comment.setType(1);
        comment.setVoteCount(0);
        comment.setUserAvatar(LoginUserInfo.getAvatar());

        if (toBean != null) {
            comment.setToUserId(toBean.getUserId());
            comment.setToUserName(toBean.getUserName());
        }
        replyBean = null;
        return comment;
    }

    /**
     * Requires a non-null dynamicItem. isVote 1 shows the pressed icon, green text and the liked
     * label, and any other value shows the default look.
     */
    private void updateLikeButton() {
        if (dynamicItem.isVote == 1) {
            Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_time_line_like_press);
            // Compound drawables set with setCompoundDrawables need explicit bounds, so the icon's
            // own minimum size is used.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            upText.setCompoundDrawables(leftDrawable, null, null, null);
            upText.setTextColor(getResources().getColor(R.color.text_green));
            upText.setText("已赞");
        } else {
            Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_time_line_like_default);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            upText.setCompoundDrawables(leftDrawable, null, null, null);
            upText.setTextColor(getResources().getColor(R.color.time_line_action_text_color));
            upText.setText("赞一下");
        }
    }

    /**
     * Type is the request code of the finished load: 1 refreshes the footer only on the comments
     * tab, and 5 only on the likes tab.
     */
    private void onListLoaded(int type) {
        if (type == 1) {
            if (currentTab == 0) {
                updateFooterState();
            }
        } else if (type == 5) {
            if (currentTab == 1) {
                updateFooterState();
            }
        }
    }

    /**
     * Chooses the footer from the cursor of the visible tab. For example, if newCmtCursor is empty
     * on tab 0, load-more is turned off and the no-more footer is shown.
     */
    private void updateFooterState() {

        String cursor = currentTab == 0 ? newCmtCursor : hotCmtCursor;

        if (StringUtils.isEmpty(cursor)) {
            // The footer is removed before it is added, so repeated calls never stack a second
            // copy.
            listView.disableLoadMore();
            ((TabListView) listView.getRefreshableView()).removeFooterView(footerView);
            ((TabListView) listView.getRefreshableView()).addFooterView(footerView);
        } else {
            // More pages exist: load-more is turned back on, the footer is removed, and the
            // previous load is marked as successful.
            listView.enableLoadMore();
            ((TabListView) listView.getRefreshableView()).removeFooterView(footerView);
            listView.setLoadFinish(PullToRefreshTabListView.LoadState.SU);
        }
    }
}
