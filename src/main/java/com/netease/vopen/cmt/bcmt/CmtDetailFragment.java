/*
 * Shows one comment in a screen with two tabbed lists below it: tab 0 lists its replies and tab 1
 * lists the users who liked it. The user can reply, delete their own reply, copy text, like
 * replies, and like or unlike the comment itself. A caller opens it through one of the two start
 * methods, passing either a full CmtBean or only an id. onCreateView then fetches the comment
 * detail and its related content, and requests the first page of each list. Every response arrives
 * in networkCallBack, where the request code picks the branch that updates cmtBean and the views.
 * State shared across these paths is the current tab, one paging cursor per list, the sort order
 * and the requestUping guard.
 */
package com.netease.vopen.cmt.bcmt;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.activity.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.beans.RelatedContentBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cmt.bcmt.adapter.DetailCmtAdapter;
import com.netease.vopen.cmt.bcmt.adapter.DetailUpAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.bcmt.bean.ReplayBean;
import com.netease.vopen.cmt.bcmt.bean.UpBean;
import com.netease.vopen.cmt.bcmt.views.CmtDetailView;
import com.netease.vopen.cmt.bcmt.views.CmtItemBaseView;
import com.netease.vopen.cmt.bcmt.views.NewsDetailTabView;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.NoMoreFooterView;
import com.netease.vopen.view.TabListView;
import com.netease.vopen.view.popmenu.PopMenu;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshTabListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmtDetailFragment extends BaseFragment implements NetworkCallback {

    /**
     * Log tag, used when the REQUEST_CMT branch logs the size of each reply page.
     */
    public static final String TAG = "NewsCmtFragment";

    /**
     * Argument key for the serialized CmtBean that start(CmtBean) passes in.
     */
    private static String KEY_ITEM = "key_itme";

    /**
     * Argument key for the comment id that start(int) passes in when no bean is available.
     */
    private static String KEY_ID = "key_id";

    /**
     * Argument key for the tab that is selected first. Both start methods pass 0.
     */
    private static String KEY_TAB = "key_tab";

    private static String KEY_TYPE = "key_type";

    /**
     * Argument key for the flag that only start(int) sets. onCreateView copies it into fromMsg.
     */
    private static String KEY_MSG = "key_msg";


    /**
     * Page size put into both list URLs, for replies and for likes.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * The REQUEST_* codes and the NET_* codes are all handled by the same switch in
     * networkCallBack, so every value must be distinct. MSG_FINISH is also 1, but it goes through
     * mHandler and not through the network callback.
     */
    private static final int REQUEST_CMT = 1;

    /**
     * Result code passed to the login screen when it is opened from the write-comment button or
     * the reply menu item.
     */
    private static final int REQUEST_CODE_LOGIN_FOR_WRITE_TALK = 1001;

    private static final int REQUEST_UP = 5;

    private static final int REQUEST_MORE_CMT = 6;

    private static final int REQUEST_MOEW_UP = 7;

    /**
     * Request code for the main comment's detail. Its response replaces cmtBean.
     */
    private static final int REQUEST_MAIN_COMMENT_INFO = 10;

    /**
     * Request code for the related content. Its response fills relatedContentBean.
     */
    private static final int REQUEST_MAIN_CONTENT_INFO = 12;

    /**
     * The NET_* codes are used for write actions: sending a reply, liking or unliking the comment,
     * liking a reply, and deleting a reply.
     */
    public static final int NET_CMT_SEND = 2;

    public static final int NET_NEWS_UP = 3;

    public static final int NET_NEWS_CMT_UP = 4;

    public static final int NET_NEWS_UP_DEL = 9;

    public static final int NET_NEWS_CMT_UP_DEL = 11;

    public static final int NET_CMT_DELETE = 8;

    /**
     * Handler message that closes the hosting activity after a delay.
     */
    private static final int MSG_FINISH = 1;

    /**
     * Full height of the header view, measured after layout in initTabList.
     */
    int topHeight = 0;

    private View rootView = null;

    private PullToRefreshTabListView listView = null;

    private LinearLayout cmtButton = null;

    private LinearLayout upButton = null;

    private TextView sendView = null;

    private TextView upText = null;

    private EditText editText = null;

    private RelativeLayout cmtContent = null;

    /**
     * Header built in code and added to the list as a header view. It holds the comment, its own
     * tab strip and the related-content entry.
     */
    private CmtDetailView topView = null;

    /**
     * Copy of the tab strip that stays pinned to the top. The list shows it only once the header
     * has scrolled past.
     */
    private NewsDetailTabView tabView = null;

    private NoMoreFooterView noMoreFooter = null;

    private LoadingView loadingView;

    private DetailCmtAdapter cmtAdapter = null;

    private DetailUpAdapter upAdapter = null;

    /**
     * The comment being shown. It comes from the arguments, or is replaced when the
     * REQUEST_MAIN_COMMENT_INFO response arrives. Most click and response handlers dereference it.
     */
    private CmtBean cmtBean = null;

    /**
     * Paging cursor for replies. An empty cursor in a request asks for the first page. An empty
     * cursor after a response means there are no more pages, which checkFooterByTab turns into the
     * no-more footer.
     */
    private String cmtCursor;

    /**
     * Paging cursor for likes, with the same meaning as cmtCursor.
     */
    private String upCursor;

    /**
     * Reply row last tapped. popActions reads it to choose between offering reply or delete.
     */
    private ReplayBean tempSendBean = null;

    /**
     * Reply the next sent text answers. Null means the text answers the main comment (see
     * sendCmt).
     */
    private ReplayBean replayBean;

    /**
     * Timestamp set in onResume. onPause uses it to report how long the page stayed visible.
     */
    private long mStayBeginTime;

    /**
     * Set while a like or unlike request for the main comment is pending, so repeated taps send
     * nothing. It is cleared by the callback or by the offline check.
     */
    private boolean requestUping = false;

    /**
     * Reply-list order sent to the server: 1 for the time tab and 0 for the hot tab.
     */
    private int sort = 1;

    /**
     * Id formatted into every URL. It is taken from cmtBean or from the arguments before any
     * request starts.
     */
    private int commentId;

    /**
     * True only when opened through start(int). It changes what the related-content click does.
     */
    private boolean fromMsg = false;

    private RelatedContentBean relatedContentBean;

    /**
     * Opens the page with a full bean. The header can then be bound at once, before the detail
     * request comes back.
     */
    public static void start(CmtBean cmtBean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, cmtBean);
        args.putInt(KEY_TAB, 0);
        SigFragmentActivity.startFragment(VopenApp.appContext, args, CmtDetailFragment.class, true);
    }

    /**
     * Opens the page with only an id. The header stays empty until REQUEST_MAIN_COMMENT_INFO
     * arrives, and KEY_MSG makes the related-content click open that content.
     */
    public static void start(int commentId) {
        Bundle args = new Bundle();
        args.putInt(KEY_ID, commentId);
        args.putInt(KEY_TAB, 0);
        args.putBoolean(KEY_MSG, true);
        SigFragmentActivity.startFragment(VopenApp.appContext, args, CmtDetailFragment.class, true);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is kept across view re-creation, so the arguments are read and the UI is built
        // only the first time.
        if (rootView == null) {
            cmtBean = (CmtBean) getArguments().getSerializable(KEY_ITEM);
            tab = getArguments().getInt(KEY_TAB);

            rootView = inflater.inflate(R.layout.break_cmt_layout, container, false);
            initUI(rootView);
        }
        // A kept rootView may still belong to an earlier container. Returning a view that already
        // has a parent would make the framework throw when it adds the view, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        getActivity().setTitle(R.string.account_bind_title);
        getActivity().setTitle(R.string.break_talk_detail);
        // With a bean, the header is bound at once and the id comes from the bean. Without one,
        // the id and fromMsg come from the arguments. The detail is fetched in both cases, and its
        // response replaces cmtBean.
        if (cmtBean != null) {
            bindData();
            commentId = cmtBean.getId();
        } else {
            commentId = getArguments().getInt(KEY_ID);
            fromMsg = getArguments().getBoolean(KEY_MSG);
        }
        // commentId must already be set here, because both calls format it into their URLs.
        loadMainInfo();
        loadData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This schedules a one-time measurement of the header. bindData schedules another one
        // after the comment's data changes the header's height.
        initListView();
    }

    /**
     * Cancelling before starting keeps one request per code in flight when this is called again
     * from the loading view's retry.
     */
    private void loadMainInfo() {
        //评论内容
        NetworkManager.getInstance().cancelRequest(this, REQUEST_MAIN_COMMENT_INFO);
        String cmtUrl = String.format(ApiUrls.URL_COMMENT_DETAIL, commentId);
        NetworkManager.getInstance().startRequest(this, REQUEST_MAIN_COMMENT_INFO, null,
                cmtUrl);

        //相关内容
        NetworkManager.getInstance().cancelRequest(this, REQUEST_MAIN_CONTENT_INFO);
        String url = String.format(ApiUrls.URL_COMMENT_RELATED_CONTENT, commentId);
        NetworkManager.getInstance().startRequest(this, REQUEST_MAIN_CONTENT_INFO, null,
                url);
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
     * One listener serves both the header's tab strip and the pinned copy. Switching tabs only
     * swaps the adapter. Each adapter keeps its rows and its cursor, so nothing is reloaded, and
     * checkFooterByTab sets the footer from the new tab's cursor. Tapping the tab that is already
     * selected does nothing.
     */
    NewsDetailTabView.OnTabClickListener onTabClickListener = new NewsDetailTabView.OnTabClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onCmtClick() {
            if (tab != 0) {
                tab = 0;
                listView.setAdapter(cmtAdapter);
                topView.setTab(tab);
                tabView.setTab(tab);
                topView.setNewsData(cmtBean);
                tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                tabView.invalidate();
                checkFooterByTab();
            }
        }

        // The like-tab switch mirrors onCmtClick and reads cmtBean's counts, so it needs cmtBean
        // to be non-null.
        @SuppressWarnings("deprecation")
        @Override
        public void onUpClick() {
            if (tab != 1) {
                tab = 1;
                listView.setAdapter(upAdapter);
                topView.setTab(tab);
                tabView.setTab(tab);
                topView.setNewsData(cmtBean);
                tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                tabView.invalidate();
                checkFooterByTab();
            }
        }
    };

    /**
     * Closes the activity from a delayed message. By the time the message arrives the activity may
     * already be gone or finishing, so both cases are checked. Returning true marks the message as
     * handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    return true;
            }
            return false;
        }
    });


    /**
     * Finds the layout's views and wires every listener. It runs once for each kept rootView,
     * before any data arrives.
     */
    private void initUI(View view) {
        editText = (EditText) view.findViewById(R.id.editTextMessage);

        topView = new CmtDetailView(VopenApp.appContext);
        topView.setOnTabClick(onTabClickListener);
        topView.setOnSortTabChangedListener(mOnSortTabChangedListener);
        topView.setOnActionListener(new CmtDetailView.OnActionListener() {
            @Override
            public void onRelatedClick() {
                // When opened by id, contentType 4 and 5 open TalkDetailActivity with 2 and 3
                // respectively, and 3 opens the vote detail. Any other type opens nothing. Both
                // branches finish the activity.
                if (fromMsg) {
                    switch (relatedContentBean.contentType) {
                        case 4: {
                            TalkDetailActivity.start(getContext(), relatedContentBean.contentId, 2,
                                    relatedContentBean.title, "");
                        }
                        break;
                        case 5: {
                            TalkDetailActivity.start(getContext(), relatedContentBean.contentId, 3,
                                    relatedContentBean.title, "");
                        }
                        break;
                        case 3: {
                            VoteDetailActivity.start(getContext(), relatedContentBean.contentId,
                                    relatedContentBean.title, "");
                        }
                        break;
                    }
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        });
        tabView = (NewsDetailTabView) view.findViewById(R.id.tab_view_top);
        tabView.setOnTabClick(onTabClickListener);
        tabView.setOnSortTabChangedListener(mOnSortTabChangedListener);
        listView = (PullToRefreshTabListView) view.findViewById(R.id.cmt_list);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Pull-to-refresh is off and only load-more is on. Load-more asks for the next page of the
        // list that is currently showing.
        listView.enableLoadMore();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setCanResize(false);
        listView.setOnLoadMoreListener(new PullToRefreshTabListView.LoadMoreListener() {
            @Override
            public void onMoreListener() {
                if (tab == 0) {
                    loadCmt();
                } else {
                    loadUp();
                }
            }
        });

        // Reply rows: the avatar opens the user's profile, and like is sent only when the reply is
        // not yet liked. The row is never unliked from here, because upReply is only called with
        // NET_NEWS_CMT_UP.
        cmtAdapter = new DetailCmtAdapter(VopenApp.appContext);
        cmtAdapter.setActionListener(new DetailCmtAdapter.OnActionListener() {
            @Override
            public void onAvatarClick(ReplayBean bean) {
                if (VopenApp.isLoggedIn()) {
                    PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserIdFrom());
                } else {
                    LoginActivity.startForResult(getActivity(), 5, 0);
                }
            }

            @Override
            public void onUpClick(ReplayBean bean) {
                if (VopenApp.isLoggedIn()) {
                    if (!bean.isIsVote()) {
                        upReply(bean, NET_NEWS_CMT_UP);
                    }
                } else {
                    LoginActivity.startForResult(getActivity(), 5, 0);
                }
            }
        });
        // Like rows offer only an avatar click, which opens that user's profile when logged in.
        upAdapter = new DetailUpAdapter(VopenApp.appContext);
        upAdapter.setActionListener(new DetailUpAdapter.OnActionListener() {
            @Override
            public void onAvatarClick(UpBean bean) {
                if (VopenApp.isLoggedIn()) {
                    PCFriendsHomePageActivity.start(getActivity(), bean.getUniqId());
                } else {
                    LoginActivity.startForResult(getActivity(), 5, 0);
                }
            }
        });
        ((TabListView) listView.getRefreshableView()).addHeaderView(topView);
        // The reply list is shown first, and both tab strips show the tab read from the arguments.
        listView.setAdapter(cmtAdapter);
        topView.setTab(tab);
        tabView.setTab(tab);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The row id is used as an index into cmtAdapter. The bounds check and tab != 1
                // make only a reply row on the reply tab open the action menu.
                int pos = (int) id;
                if (pos >= 0 && tab != 1
                        && pos < cmtAdapter.getCount()) {
                    tempSendBean = cmtAdapter.getItem(pos);
                    popActions(tempSendBean);
                }
            }
        });
        ((TabListView) listView.getRefreshableView()).setOnTabChangeListener(new TabListView.TabChangeListener() {
            // The list calls this when the header scrolls out of view, so the pinned tab strip
            // appears. refreshSort keeps its time/hot selection in step with the current sort.
            // onHideTab does the same for the header's copy.
            @Override
            public void onShowTab() {
                tabView.setVisibility(View.VISIBLE);
                tabView.refreshSort(sort);
            }

            @Override
            public void onHideTab() {
                tabView.setVisibility(View.GONE);
                topView.refreshSort(sort);
            }
        });
        ((TabListView) listView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the list hides the keyboard. Returning false lets the list still scroll
            // and handle taps.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScreenUtils.hideSoftInput(getContext(), editText);
                return false;
            }
        });

        cmtButton = (LinearLayout) view.findViewById(R.id.cmt_button_view);
        // Clearing replayBean makes the next send answer the main comment and not an earlier
        // reply.
        cmtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VopenApp.isLoggedIn()) {
                    replayBean = null;
                    showCmtView();
                    tempSendBean = null;
                } else {
                    LoginActivity.startFromFragment(CmtDetailFragment.this, 5, REQUEST_CODE_LOGIN_FOR_WRITE_TALK);
                }
            }
        });

        upButton = (LinearLayout) view.findViewById(R.id.up_button_view);
        // The button toggles the like on the main comment based on cmtBean's current state.
        // requestUping is set first, so a second tap waits for the response. It is reset at once
        // when the user is not logged in, because no request is sent.
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requestUping) {
                    requestUping = true;
                    if (VopenApp.isLoggedIn()) {
                        if (cmtBean.isIsVote()) {
                            upNews(NET_NEWS_UP_DEL);
                        } else {
                            upNews(NET_NEWS_UP);
                        }
                    } else {
                        requestUping = false;
                        LoginActivity.startForResult(getActivity(), 5, 0);
                    }
                }
            }
        });

        cmtContent = (RelativeLayout) view.findViewById(R.id.cmt_content);
        // Tapping outside the input closes the composer and the keyboard.
        cmtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmtContent.setVisibility(View.GONE);
                hideInputMethod();
            }
        });
        sendView = (TextView) view.findViewById(R.id.send);
        // The send button stays disabled until the NET_CMT_SEND callback re-enables it. This holds
        // whatever the result code is, so one tap sends at most one request.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.showToast(com.netease.vopen.R.string.cmt_empty);
                } else {
                    sendView.setEnabled(false);
                    sendCmt(replayBean);
                }
            }
        });
        upText = (TextView) view.findViewById(R.id.up_text);
        noMoreFooter = new NoMoreFooterView(VopenApp.appContext);

        // Retry fetches the comment detail and related content again, but not the lists.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMainInfo();
            }
        });

        view.findViewById(R.id.cmt_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCmtView();
            }
        });

    }

    /**
     * Pushes cmtBean into the header, the tab counts and the like button. It then re-measures the
     * header for the sticky tab and registers the header's action listener. It runs on open when a
     * bean was passed, and again after each successful detail response.
     */
    private void bindData() {
        if (cmtBean != null) {
            topView.setNewsData(cmtBean);
            tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
            refreshUpText();
            initListView();
            topView.setOnTimeLineBaseAction(new CmtItemBaseView.OnActionListener() {
                @Override
                public void onCmtAvatarClick(CmtBean bean) {
                    if (VopenApp.isLoggedIn()) {
                        PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserId());
                    } else {
                        LoginActivity.startForResult(getActivity(), 5, 0);
                    }

                }

                @Override
                public void onCmtUserClick(CmtBean bean) {
                    if (VopenApp.isLoggedIn()) {
                        PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserId());
                    } else {
                        LoginActivity.startForResult(getActivity(), 5, 0);
                    }
                }

                @Override
                public void onCmtLikeClick(CmtBean bean, CmtItemBaseView.ILikeListener iLikeListener) {

                }

                @Override
                public void onCmtCommentClick(CmtBean bean) {
                    // Tapping the main comment opens a menu whose only action is copying its text.
                    popActions();
                }

                @Override
                public void onCmtDeleteClick(CmtBean bean) {

                }

                @Override
                public void onTimeLineTypeClick(CmtBean bean) {

                }

                @Override
                public void onCmtImgClick(CmtBean bean) {
                    // Only the first image is opened, and only when the list and its first entry
                    // are non-null.
                    if (bean.getImageList() != null
                            && bean.getImageList().get(0) != null) {
                        PictureViewActivity.start(getActivity(), bean
                                .getImageList().get(0).getImgUrl());
                    }
                }

                @Override
                public void onSmtShareClick(CmtBean bean) {

                }

                @Override
                public void onCmtExpandChanged(CmtBean bean, boolean isOpen) {

                }
            });
        }
    }

    /**
     * The header's height is only known after layout. The listener removes itself first, so
     * initTabList runs once for each call.
     */
    private void initListView() {
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initTabList();
            }
        });
    }

    /**
     * Sets the scroll offset at which the pinned tab strip appears: the header's height minus
     * top_view's height. For example, a header of 600 px with a top_view of 120 px gives 480. A
     * height of 0 means the header is not laid out yet, so nothing is set.
     */
    private void initTabList() {
        topHeight = topView.getHeight();
        int bottomHeight = topView.findViewById(R.id.top_view).getHeight();
        if (topHeight != 0) {
            ((TabListView) listView.getRefreshableView()).setTopHeight(topHeight - bottomHeight);
        }
    }

    /**
     * Only the main comment request shows the full-page loading state. List and write requests do
     * not.
     */
    @Override
    public void onPreExecute(int id) {
        if (id == REQUEST_MAIN_COMMENT_INFO) {
            loadingView.showLoading();
        }
    }

    /**
     * Single callback for every request this fragment starts. requestCode picks the action and
     * result.code its outcome. A code of 200 is the success path in every branch. 410 shows
     * nothing. -1 and the other codes show an error toast, except where noted.
     */
    @Override
    public void networkCallBack(int requestCode, Bundle params,
                                NetResponse result) {
        switch (requestCode) {
            // On success, the reply count is raised locally instead of fetching the comment again.
            // The composer is closed and the reply list reloads from its first page in the current
            // sort. refreshCmt does nothing while the like tab is showing. Code 430 opens a web
            // page at URL_CMT_SEND_RESTRICTED. The default case shows the server's message.
            case NET_CMT_SEND:
                sendView.setEnabled(true);
                switch (result.code) {
                    case -1:
                        ToastUtil.showToast(R.string.news_send_cmt_err);
                        break;
                    case 200:
                        try {
                            editText.setText("");

                            cmtBean.setReplyCount(cmtBean.getReplyCount() + 1);
                            topView.setNewsData(cmtBean);
                            topView.invalidate();
                            tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                            hideCmtView();
                            refreshCmt(sort);
                            switch (cmtBean.getType()) {
                                case 3: {
                                    StatsReporter.reportPlayById(cmtBean.getTargetId(), 10, 0, 9);
                                }
                                break;
                                case 4: {
                                    StatsReporter.reportPlayById(cmtBean.getTargetId(), 8, 0, 9);
                                    Analytics.onEvent(getContext(), "bcp_comment_success", null);
                                }
                                break;
                                case 5: {
                                    StatsReporter.reportPlayById(cmtBean.getTargetId(), 9, 0, 9);
                                    Analytics.onEvent(getContext(), "mcp_comment_success", null);
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(R.string.news_send_cmt_err);
                        }
                        break;
                    case 430:
                        BrowserActivity.start(getActivity(), ApiUrls.URL_CMT_SEND_RESTRICTED);
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.showToast(result.message);
                        break;
                }
                break;
            // On success, a locally built entry for the current user is added to the like list
            // instead of reloading it. The comment is then marked liked and its count goes up by
            // one. For example, a vote count of 7 becomes 8. requestUping is cleared after every
            // outcome.
            case NET_NEWS_UP:
                switch (result.code) {
                    case -1:
                        ToastUtil.showToast(R.string.news_send_cmt_err);
                        break;
                    case 200:
                        if (VopenApp.isLoggedIn()) {
                            UpBean bean = getFakeUpBean();
                            upAdapter.setNewsBean(bean);
                            switch (cmtBean.getType()) {
                                case 3: {
                                    StatsReporter.reportPlayById(cmtBean.getTargetId(), 10, 0, 10);
                                }
                                break;
                                case 4: {
                                    StatsReporter.reportPlayById(cmtBean.getTargetId(), 8, 0, 10);
                                }
                                break;
                                case 5: {
                                    StatsReporter.reportPlayById(cmtBean.getTargetId(), 9, 0, 10);
                                }
                                break;
                            }
                        }
                        cmtBean.setIsVote(true);
                        cmtBean.setVoteCount(cmtBean.getVoteCount() + 1);
                        topView.setNewsData(cmtBean);
                        tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                        refreshUpText();
                        topView.invalidate();
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.showToast(R.string.news_send_cmt_err);
                        break;
                }
                requestUping = false;
                break;
            // upReply already changed the reply row before sending, so success only reports stats.
            case NET_NEWS_CMT_UP:
                switch (result.code) {
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    case 200:
                        //add stats
                        switch (cmtBean.getType()) {
                            case 3: {
                                StatsReporter.reportPlayById(cmtBean.getTargetId(), 10, 0, 10);
                            }
                            break;
                            case 4: {
                                StatsReporter.reportPlayById(cmtBean.getTargetId(), 8, 0, 10);
                            }
                            break;
                            case 5: {
                                StatsReporter.reportPlayById(cmtBean.getTargetId(), 9, 0, 10);
                            }
                            break;
                        }
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                }
                break;
            // The vote count is clamped at zero. For example, a count of 0 gives -1, which is
            // stored as 0. The user's own entry is then removed from the like list.
            case NET_NEWS_UP_DEL:
                switch (result.code) {
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    case 200:
                        cmtBean.setIsVote(false);
                        int dcount = cmtBean.getVoteCount() - 1;
                        cmtBean.setVoteCount(dcount > 0 ? dcount : 0);
                        topView.setNewsData(cmtBean);
                        tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                        refreshUpText();
                        if (VopenApp.isLoggedIn()) {
                            upAdapter.removeMyUp();
                        }
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                }
                requestUping = false;
                break;
            // The deleted ids come back through the Bundle that deleteCmt filled. -1 means a key
            // is missing, and then no row is removed, but the reply count is still lowered and
            // clamped at zero.
            case NET_CMT_DELETE:
                switch (result.code) {
                    case 200:
                        int commentId = params.getInt("commentId", -1);
                        int parentId = params.getInt("parentId", -1);
                        if (commentId != -1) {
                            cmtAdapter.remoreData(commentId, parentId);
                        }
                        int count = cmtBean.getReplyCount() - 1;
                        cmtBean.setReplyCount(count > 0 ? count : 0);
                        topView.setNewsData(cmtBean);
                        topView.invalidate();
                        tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                        ToastUtil.showToast(R.string.pc_delete_time_line_comment_tips_suc);
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.showToast(R.string.pc_delete_time_line_comment_tips_failed);
                        break;
                }
                break;
            // An empty cursor before this response means it is the first page, so the page
            // replaces the list. Otherwise it is appended. The error state is shown only if the
            // like tab is the one on screen.
            case REQUEST_UP:
                switch (result.code) {
                    case 200:
                        List<UpBean> list = result
                                .parseList(new TypeToken<List<UpBean>>() {
                                }.getType());
                        if (TextUtils.isEmpty(upCursor)) {
                            upAdapter.setData(list);
                        } else {
                            upAdapter.addData(list);
                        }
                        upCursor = result.cursor;
                        refreshFooter(REQUEST_UP);
                        break;
                    default:
                        if (tab == 1) {
                            listView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        }
                        break;
                }

                break;
            // Replies are always appended. refreshCmt clears the adapter first when a fresh first
            // page is wanted. Unlike likes, an error marks the load failed whichever tab is
            // showing.
            case REQUEST_CMT:
                switch (result.code) {
                    case 200:
                        List<ReplayBean> list = result
                                .parseList(new TypeToken<List<ReplayBean>>() {
                                }.getType());
                        cmtCursor = result.cursor;
                        cmtAdapter.addData(list);
                        refreshFooter(REQUEST_CMT);
                        Logger.d(TAG, "" + list.size());
                        break;
                    default:
                        listView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        break;
                }
                break;
            // A 200 response whose body parses to null is treated as a deleted comment. Any other
            // code shows retry, and a server message is also toasted before the page closes 2000
            // ms later.
            case REQUEST_MAIN_COMMENT_INFO:
                if (result.code == 200) {
                    cmtBean = result.parseBean(CmtBean.class);
                    if (cmtBean != null) {
                        bindData();
                        loadingView.showContent();
                    } else {
                        //已经删除
                        dataDeleted();
                    }
                } else {
                    loadingView.showRetry();

                    if (!TextUtils.isEmpty(result.message)) {
                        ToastUtil.showToast(result.message);
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                    }
                }
                break;
            // The bean is kept for onRelatedClick, which reads its contentType, contentId and
            // title.
            case REQUEST_MAIN_CONTENT_INFO:
                if (result.code == 200) {
                    relatedContentBean = result.parseBean(RelatedContentBean.class);
                    topView.setRelatedData(relatedContentBean);
                }
                break;
        }
    }

    /**
     * Shows the deleted toast and closes the page 2000 ms later through mHandler.
     */
    private void dataDeleted() {
        ToastUtil.showToast(R.string.pc_delete_time_line_comment_tips_suc);
        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    /**
     * Both cursors are still null when this runs from onCreateView, so each list asks for its
     * first page.
     */
    private void loadData() {
        loadCmt();
        loadUp();
    }

    /**
     * The URL is built from commentId, the cursor (an empty string for the first page), PAGE_SIZE
     * and sort, in that order.
     */
    private void loadCmt() {
        String url = String.format(ApiUrls.URL_COMMENT_REPLY_LIST, commentId, StringUtils.isEmpty(cmtCursor) ? "" : cmtCursor, PAGE_SIZE, sort);

        NetworkManager.getInstance().startRequest(this, REQUEST_CMT, null,
                url);
    }

    /**
     * The new sort is kept, and the list restarts from an empty cursor, only while the reply tab
     * is showing.
     */
    private void refreshCmt(int sort) {
        if (tab == 0) {
            this.sort = sort;
            cmtCursor = null;
            cmtAdapter.clearData();
            loadCmt();
        }
    }

    /**
     * The like list has no sort parameter, only the id, the cursor and the page size.
     */
    private void loadUp() {
        String url = String.format(ApiUrls.URL_COMMENT_VOTE_LIST, commentId, StringUtils.isEmpty(upCursor) ? "" : upCursor, PAGE_SIZE);
        NetworkManager.getInstance().startRequest(this, REQUEST_UP, null,
                url);
    }

    private void showCmtView() {
        cmtContent.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.VISIBLE);
        editText.setHint("评论");
        showInputMethod(editText);
    }

    /**
     * The hint names the author of the reply being answered. When no reply target is set, the hint
     * set earlier is left as it was.
     */
    private void showReplayView() {
        cmtContent.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.VISIBLE);
        if (replayBean != null) {
            editText.setHint("回复 " + replayBean.getUserNameFrom() + ":");
        }
        showInputMethod(editText);
    }

    private void hideCmtView() {
        cmtContent.setVisibility(View.GONE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.GONE);
        hideInputMethod();
    }

    /**
     * The keyboard is hidden through editText's window token, and focus is cleared so the field
     * stops taking key input.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Focus is requested before showSoftInput so a focused view exists for the keyboard. The caret
     * is put after any draft text.
     */
    private void showInputMethod(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Offers reply for other users' replies and delete for the user's own, with copy always added.
     * The click switches on actionCode (0 delete, 1 copy, 2 reply), not on position, because the
     * list order depends on ownership. The ownership check reads tempSendBean, which the row click
     * set to the same object passed in here.
     */
    private void popActions(final ReplayBean replayBean) {

        final List<ActionBean> list = new ArrayList<>(2);
        if (!tempSendBean.getUserIdFrom().equals(LoginUserInfo.getUserId())) {
            list.add(new ActionBean(getString(R.string.comment_reply), 2));
        } else {
            list.add(new ActionBean(getString(R.string.menu_delete), 0));
        }
        list.add(new ActionBean(getString(R.string.comment_copy), 1));

        new PopMenu.PopMenuBuilder(getContext()).setAnimStyle(R.style.popwin_anim_style)
                .setItems(list)
                .build().setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu window, int position) {
                switch (list.get(position).actionCode) {
                    case 0:
                        // Sends the reply's getCommentId as commentId and its getId as parentId.
                        deleteCmt(replayBean.getCommentId(), replayBean.getId());
                        break;
                    case 1:
                        if (!StringUtils.isEmpty(replayBean.getContent())) {
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboardManager != null) {
                                // Below API 11 the older text-only clipboard call is used. From
                                // API 11 a plain-text ClipData is set.
                                if (Build.VERSION.SDK_INT < 11) {
                                    clipboardManager.setText(replayBean.getContent());
                                } else {
                                    ClipData clipData = ClipData.newPlainText("label", replayBean.getContent());
                                    clipboardManager.setPrimaryClip(clipData);
                                }
                                ToastUtil.showSuccessToast(R.string.comment_copy_success);
                            }
                        }
                        break;
                    case 2:
                        if (VopenApp.isLoggedIn()) {
                            // Stored in the field so that the next sendCmt answers this reply.
                            CmtDetailFragment.this.replayBean = replayBean;
                            showReplayView();
                        } else {
                            LoginActivity.startFromFragment(CmtDetailFragment.this, 5, REQUEST_CODE_LOGIN_FOR_WRITE_TALK);
                        }
                        break;
                }
                window.dismiss();
            }
        }).show();

    }

    /**
     * Menu for the main comment. Copy is its only action.
     */
    private void popActions() {

        final List<ActionBean> list = new ArrayList<>(1);
        list.add(new ActionBean(getString(R.string.comment_copy), 1));

        new PopMenu.PopMenuBuilder(getContext()).setAnimStyle(R.style.popwin_anim_style)
                .setItems(list)
                .build().setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu window, int position) {
                switch (list.get(position).actionCode) {
                    case 1:
                        if (!StringUtils.isEmpty(cmtBean.getContent())) {
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboardManager != null) {
                                if (Build.VERSION.SDK_INT < 11) {
                                    clipboardManager.setText(cmtBean.getContent());
                                } else {
                                    ClipData clipData = ClipData.newPlainText("label", cmtBean.getContent());
                                    clipboardManager.setPrimaryClip(clipData);
                                }
                                ToastUtil.showSuccessToast(R.string.comment_copy_success);
                            }
                        }
                        break;
                }
                window.dismiss();
            }
        }).show();

    }

    /**
     * With no target, the reply is addressed to the comment's author with parentId "0". With a
     * target, it goes to that reply's author with parentId set to the reply's id. The params also
     * travel in the Bundle, so they come back with the callback.
     */
    private void sendCmt(ReplayBean userTo) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", editText.getText().toString());
        params.put("commentId", cmtBean.getId() + "");
        params.put("userNameTo", userTo == null ? cmtBean.getUserName()
                : userTo.getUserNameFrom());
        params.put("userIdTo", userTo == null ? cmtBean.getUserId()
                : userTo.getUserIdFrom());
        params.put("parentId", userTo == null ? "0"
                : userTo.getId() + "");
        Bundle args = new Bundle();
        args.putSerializable("params", (Serializable) params);

        NetworkManager.getInstance().startPostRequest(this, NET_CMT_SEND, args, ApiUrls.URL_COMMENT_REPLY_SEND, params, null);
        // Type 4 logs one click event and every other type logs the second.
        Analytics.onEvent(getContext(), (cmtBean.getType() == 4 ? "bcp_comment_click" : "mcp_comment_click"), null);
    }

    /**
     * cmtId and tos are sent as commentId and parentId. They are also put in the Bundle, so the
     * NET_CMT_DELETE branch can remove the matching row.
     */
    private void deleteCmt(int cmtId, int tos) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(cmtId));
        params.put("parentId", String.valueOf(tos));
        Bundle args = new Bundle();
        args.putInt("commentId", cmtId);
        args.putInt("parentId", tos);
        NetworkManager.getInstance().startPostRequest(this, NET_CMT_DELETE, args, ApiUrls.URL_COMMENT_REPLY_DELETE, params, null);
    }

    /**
     * 评论点赞或者删赞
     *
     * @param requestCode
     */
    private void upNews(int requestCode) {
        // When offline, requestUping is cleared here because no callback will come to clear it.
        if (!VopenApp.getInstance().isNetworkConnected()) {
            requestUping = false;
            ToastUtil.showToast(R.string.network_error);
        } else {
            // The same URL is used for liking and unliking. Only the request code differs, and it
            // picks the callback branch. The second slot is 0 for the main comment, just as
            // upReply formats it when given a null bean.
            String url = String.format(ApiUrls.URL_COMMENT_VOTE, cmtBean.getId(), 0);
            NetworkManager.getInstance().startRequest(this, requestCode, null, url, null);
        }
    }

    /**
     * Likes or unlikes a reply. The row's count and flag change right after the request starts,
     * without waiting for the server, and the list redraws.
     */
    private void upReply(ReplayBean bean, int requestCode) {
        if (!VopenApp.getInstance().isNetworkConnected()) {
            ToastUtil.showToast(R.string.network_error);
        } else {
            String url = String.format(ApiUrls.URL_COMMENT_VOTE, cmtBean.getId(), bean == null ? 0 : bean.getId());
            NetworkManager.getInstance().startRequest(this, requestCode, null, url, null);
            if (bean != null) {
                if (requestCode == NET_NEWS_CMT_UP_DEL) {
                    bean.setVoteCount(bean.getVoteCount() - 1);
                    bean.setIsVote(false);
                } else if (requestCode == NET_NEWS_CMT_UP) {
                    bean.setVoteCount(bean.getVoteCount() + 1);
                    bean.setIsVote(true);
                }
                cmtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a like entry for the logged-in user, stamped with the current time, to show in the
     * like list without reloading it.
     */
    private UpBean getFakeUpBean() {
        UpBean bean = new UpBean();
        bean.setDbCreateTime(new Date().getTime());
        bean.setName(LoginUserInfo.getUserName());
        bean.setPhoto(LoginUserInfo.getUserPhoto());
        bean.setUniqId(LoginUserInfo.getUserId());
        return bean;
    }

    /**
     * getResources needs the fragment to be attached, so nothing is updated when getActivity is
     * null. The icon bounds are set by hand because setCompoundDrawables does not size them.
     */
    private void refreshUpText() {
        if (getActivity() != null) {
            if (cmtBean.isIsVote()) {
                Drawable dup = getResources().getDrawable(R.drawable.ic_time_line_like_press);
                dup.setBounds(0, 0, dup.getMinimumWidth(), dup.getMinimumHeight());
                upText.setCompoundDrawables(dup, null, null, null);
                upText.setTextColor(getResources().getColor(R.color.main_color));
                upText.setText("已赞");
            } else {
                Drawable dup = getResources().getDrawable(R.drawable.ic_time_line_like_default);
                dup.setBounds(0, 0, dup.getMinimumWidth(), dup.getMinimumHeight());
                upText.setCompoundDrawables(dup, null, null, null);
                upText.setTextColor(getResources().getColor(R.color.time_line_action_text_color));
                upText.setText("赞一下");
            }
        }
    }

    /**
     * A footer update applies only when the response belongs to the tab on screen, because the
     * list shows one adapter at a time.
     */
    private void refreshFooter(int type) {
        if (type == REQUEST_CMT) {
            if (tab == 0) {
                checkFooterByTab();
            }
        } else if (type == REQUEST_UP) {
            if (tab == 1) {
                checkFooterByTab();
            }
        }
    }

    /**
     * An empty cursor for the visible tab means no more pages: load-more is turned off and the
     * no-more footer is shown. The footer is removed before it is added so it never appears twice.
     * Otherwise load-more is turned back on and the footer removed.
     */
    private void checkFooterByTab() {
        String cursor = tab == 0 ? cmtCursor : upCursor;
        if (StringUtils.isEmpty(cursor)) {
            listView.disableLoadMore();
            ((TabListView) listView.getRefreshableView()).removeFooterView(noMoreFooter);
            ((TabListView) listView.getRefreshableView()).addFooterView(noMoreFooter);
        } else {
            listView.enableLoadMore();
            ((TabListView) listView.getRefreshableView()).removeFooterView(noMoreFooter);
            listView.setLoadFinish(PullToRefreshTabListView.LoadState.SU);
        }
    }

    /**
     * Selected tab: 0 for replies and 1 for likes. It is read from the arguments and changed only
     * by onTabClickListener.
     */
    private int tab = 0;

    /**
     * The time tab sends sort 1 and the hot tab sends 0. Each one reloads the reply list from its
     * first page.
     */
    private NewsDetailTabView.OnSortTabChangedListener mOnSortTabChangedListener = new NewsDetailTabView.OnSortTabChangedListener() {
        @Override
        public void onTimeChecked() {
            refreshCmt(1);
        }

        @Override
        public void onHotChecked() {
            refreshCmt(0);
        }
    };

    /**
     * Reports the time since onResume in milliseconds. For example, resuming at 10000 and pausing
     * at 25000 sends "15000". Nothing is sent before the comment has loaded, because the event
     * name depends on its type.
     */
    @Override
    public void onPause() {
        //埋点
        if (mStayBeginTime != 0 && cmtBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("pageretentionTime", System.currentTimeMillis() - mStayBeginTime + "");
            Analytics.onEvent(getContext(), (cmtBean.getType() == 4 ? "pageRetention_bibiComment" : "pageRetention_markComment"), map);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        mStayBeginTime = System.currentTimeMillis();
        super.onResume();
    }
}
