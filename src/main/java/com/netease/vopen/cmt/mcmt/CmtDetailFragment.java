/*
 * Shows one comment as a list header, with two switchable lists under it: its replies and its
 * likes, each paged by a server cursor. The start methods pass either the full CmtBean or only its
 * id. onCreateView binds any bean it was given, then loadMainInfo requests the comment detail and
 * its related content, and loadData requests the first page of both lists. Every response comes
 * back through networkCallBack, keyed by the request id it was sent with. That method updates
 * cmtBean, the two adapters, the counts and the footers. The tab, sort, cursors, replayBean,
 * tempSendBean and requestUping fields hold state shared by the click handlers and the callbacks.
 */
package com.netease.vopen.cmt.mcmt;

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
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.beans.RelatedContentBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cmt.mcmt.adapter.DetailCmtAdapter;
import com.netease.vopen.cmt.mcmt.adapter.DetailUpAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.bcmt.bean.ReplayBean;
import com.netease.vopen.cmt.bcmt.bean.UpBean;
import com.netease.vopen.feature.cmt.bcmt.views.CmtDetailView;
import com.netease.vopen.feature.cmt.bcmt.views.CmtItemBaseView;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.feature.cmt.bcmt.views.NewsDetailTabView;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.view.NoMoreFooterView;
import com.netease.vopen.view.TabListView;
import com.netease.vopen.view.popmenu.PopMenu;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshTabListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NetworkCallback, so each request issued here is answered through onPreExecute,
 * networkCallBack or onCancelled, carrying the integer id and Bundle it was sent with.
 */
public class CmtDetailFragment extends BaseFragment implements NetworkCallback {
    /**
     * Used only as the log tag for the debug line that prints the size of each reply page.
     */
    public static final String TAG = "NewsCmtFragment";
    /** 每次请求列表数据的页面大小 */
    public static final int PAGE_SIZE = 10;
    /**
     * The NET_* ids and the REQUEST_* ids below share one int space in networkCallBack's switch,
     * so all of them must stay distinct; they currently take the values 1 to 12, each used once.
     */
    public static final int NET_CMT_SEND = 2; // 评论
    public static final int NET_NEWS_UP = 3; // 点赞
    public static final int NET_NEWS_CMT_UP = 4; // 点赞评论
    /**
     * Sent instead of NET_NEWS_UP when the main comment is already voted, turning the like button
     * into an un-vote.
     */
    public static final int NET_NEWS_UP_DEL = 9; // 取消点赞
    public static final int NET_NEWS_CMT_UP_DEL = 11; // 取消评论 点赞

    /**
     * The delete request carries commentId and parentId in its Bundle, so the response can find
     * and remove the right row.
     */
    public static final int  NET_CMT_DELETE = 8; // 删除评论

    //********************* 请求参数 *********************
    private int commentId;//动态ID

    //********************* 请求相关 *********************
    private final static int REQUEST_CMT = 1;
    private final static int REQUEST_UP = 5;
    private final static int REQUEST_MORE_CMT = 6;
    private final static int REQUEST_MOEW_UP = 7;
    /**
     * Only this request shows the loading view in onPreExecute, and its result decides whether the
     * screen stays open.
     */
    private final static int REQUEST_MAIN_COMMENT_INFO = 10;
    /**
     * The answer fills relatedContentBean, which the header's related-content click reads.
     */
    private final static int REQUEST_MAIN_CONTENT_INFO = 12;

    /**
     * Argument keys: KEY_TIME_LINE holds a serialized CmtBean, while KEY_TIME_LINE_ID holds only
     * an id when no bean was passed.
     */
    private static String KEY_TIME_LINE = "key_time_line";
    private static String KEY_TIME_LINE_ID = "key_time_line_id";
    private static String KEY_TAB = "key_tab";
    private static String KEY_MSG = "key_msg";

    /**
     * Reply paging cursor, replaced by each reply response. An empty value sends "" for the first
     * page, and after a response it means there is no next page (see checkFooterByTab).
     */
    private String cmtCursor;
    /**
     * Like paging cursor. REQUEST_UP also checks whether it is empty before overwriting it, to
     * decide between replacing and appending the list.
     */
    private String upCursor;
    /**
     * Measured header height, set once layout has run; it stays 0 until then.
     */
    int topHeight = 0;

    /**
     * Cached across onCreateView calls, so the arguments are read and the views built only the
     * first time.
     */
    private View rootView = null;
    private PullToRefreshTabListView listView = null;
    private LinearLayout cmtButton = null;
    private LinearLayout upButton = null;
    private TextView sendView = null;
    private TextView upText = null;
    private EditText editText = null;
    private RelativeLayout cmtContent = null;
    private CmtDetailView topView = null;
    private NewsDetailTabView tabView = null;
    private NoMoreFooterView noMoreFooter = null;
    private DetailCmtAdapter cmtAdapter = null;
    private DetailUpAdapter upAdapter = null;
    /**
     * The main comment. Its reply count, vote count and isVote are changed locally after
     * successful actions, and the result is posted in a CmtEvent when the view is destroyed.
     */
    private CmtBean cmtBean = null;
    private LoadingView loadingView;

    /**
     * Reply being answered; null means the next send targets the main comment. It is set by the
     * menu's reply action and cleared by the comment button.
     */
    private ReplayBean replayBean;
    /**
     * The reply row last tapped; popActions compares its author with the logged-in user to choose
     * between the reply and delete items.
     */
    private ReplayBean tempSendBean = null;
    /**
     * Delayed message that closes the activity two seconds after a deleted or failed comment.
     */
    private static final int MSG_FINISH = 1;
    private RelatedContentBean relatedContentBean;

    /**
     * Blocks overlapping like or unlike requests on the main comment. Every path that ends the
     * attempt clears it again: the login redirect, the offline check, and both vote responses.
     */
    private boolean requestUping = false;

    /**
     * 排序方式 1=按时间，0=按热门（动态和类型动态）
     */
    private int sort = 1;
    /**
     * True only when opened through start(int); it changes what the related-content click does.
     */
    private boolean fromMsg = false;
    /**
     * 0 shows the reply list, 1 shows the like list. Load-more, the footer and the item menu all
     * read this value.
     */
    private int tab = 0; // 模块类型 0表示评论列表，1表示点赞列表

    /**
     * Opens with the full bean, so the header is bound at once in onCreateView while the detail
     * request refreshes it.
     */
    public static void start(CmtBean cmtBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TIME_LINE, cmtBean);
        bundle.putInt(KEY_TAB, 0);
        SigFragmentActivity.start(VopenApp.appContext, bundle, CmtDetailFragment.class, true);
    }

    /**
     * Opens with only an id and marks the screen as opened from a message; the header stays empty
     * until REQUEST_MAIN_COMMENT_INFO answers.
     */
    public static void start(int commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIME_LINE_ID, commentId);
        bundle.putInt(KEY_TAB, 0);
        bundle.putBoolean(KEY_MSG, true);
        SigFragmentActivity.start(VopenApp.appContext, bundle, CmtDetailFragment.class, true);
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
        // Arguments are read and the layout is inflated only once; when the view is recreated, the
        // same rootView, adapters and state are reused.
        if (rootView == null) {
            // 初始化数据
            cmtBean = (CmtBean) getArguments().getSerializable(CmtDetailFragment.KEY_TIME_LINE);
            tab = getArguments().getInt(KEY_TAB);

            // 初始化界面
            rootView = inflater.inflate(R.layout.news_cmt_layout, container, false);
            initUI(rootView);
        }

        // A reused rootView may still hang on its old container, and a View that already has a
        // parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        getActivity().setTitle(R.string.w_minutes_talk_detail);
        // commentId comes from the bean when one was passed, otherwise from the id argument. It
        // must be set before the loads below, because every URL is formatted from it.
        if (cmtBean != null) {
            bindData();
            commentId = cmtBean.getId();
        } else {
            // 初始化数据
            commentId = getArguments().getInt(KEY_TIME_LINE_ID);
            fromMsg = getArguments().getBoolean(KEY_MSG);
        }

        // 拉取后台数据
        loadMainInfo();
        loadData();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initListView defers header measurement to the next layout pass, since heights are still
        // zero at this point.
        super.onViewCreated(view, savedInstanceState);

        // 初始化列表
        initListView();
    }

    /**
     * Each request is cancelled before it is reissued, so a retry from the loading view does not
     * leave two pending answers with the same id.
     */
    private void loadMainInfo() {
        NetworkManager.getInstance().cancelRequest(this, REQUEST_MAIN_COMMENT_INFO);
        String cmtUrl = String.format(ApiUrls.MINITES_CMT_DETAIL_URL, commentId);
        NetworkManager.getInstance().request(this, REQUEST_MAIN_COMMENT_INFO, null, cmtUrl);

        NetworkManager.getInstance().cancelRequest(this, REQUEST_MAIN_CONTENT_INFO);
        String cntUrl = String.format(ApiUrls.MINITES_CMT_RELATED_CONTENT_URL, commentId);
        NetworkManager.getInstance().request(this, REQUEST_MAIN_CONTENT_INFO, null, cntUrl);
    }

    @Override
    public void onDestroyView() {
        // Other screens can pick up the locally changed counts from this event; nothing is posted
        // when the comment never loaded.
        if (cmtBean != null) {
            EventBus.getDefault().post(new CmtEvent(cmtBean));
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wires all views. topView is built in code and added as the list header, while tabView is the
     * pinned copy from the layout. Both share onTabClickListener and mOnSortTabChangedListener, so
     * either one switches the list or the sort.
     */
    private void initUI(View v) {
        // 编辑框
        editText = (EditText) v.findViewById(R.id.editTextMessage);

        // 顶部新闻动态
        topView = new CmtDetailView(VopenApp.appContext);
        topView.setOnTabClick(onTabClickListener);
        topView.setOnSortTabChangedListener(mOnSortTabChangedListener);
        topView.setOnActionListener(new CmtDetailView.OnActionListener() {
            @Override
            public void onRelatedClick() {
                // From a message, contentType 0 opens the video screen and 1 opens the audio
                // screen. Otherwise 0 only finishes this activity and 1 opens audio. Any other
                // type does nothing. relatedContentBean comes from REQUEST_MAIN_CONTENT_INFO.
                if (fromMsg) {
                    switch (relatedContentBean.contentType) {
                        case 0:
                            MinitesVideoActivity.start(getContext(), relatedContentBean.planId, relatedContentBean.contentId);
                            break;
                        case 1:
                            PlanAudioDetail.start(getContext(), relatedContentBean.planId, relatedContentBean.contentId);
                            break;
                    }
                } else {
                    switch (relatedContentBean.contentType) {
                        case 0:
                            getActivity().finish();
                            break;
                        case 1:
                            PlanAudioDetail.start(getContext(), relatedContentBean.planId, relatedContentBean.contentId);
                            break;
                    }
                }

            }
        });
        // 吸顶的标签栏
        tabView = (NewsDetailTabView) v.findViewById(R.id.tab_view_top);
        tabView.setOnTabClick(onTabClickListener);
        tabView.setOnSortTabChangedListener(mOnSortTabChangedListener);
        listView = (PullToRefreshTabListView) v.findViewById(R.id.cmt_list);
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);
        // Pull-to-refresh is off and only load-more is used. It fetches the next page of whichever
        // tab is visible, using that tab's cursor.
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
        cmtAdapter = new DetailCmtAdapter(VopenApp.appContext);
        cmtAdapter.setActionListener(new DetailCmtAdapter.OnActionListener() {
            @Override
            public void onAvatarClick(ReplayBean replayBean) {
                if (VopenApp.isLoggedIn()) {
                    IntentLauncher.startUserHomePage(VopenApp.appContext, "" + replayBean.getUserIdFrom(), null);
                } else {
                    LoginActivity.startActivity(VopenApp.appContext);
                }

            }

            @Override
            public void onUpClick(ReplayBean replayBean) {
                if (VopenApp.isLoggedIn()) {
                    // Only an unvoted reply can be voted from the list. upRepley shows the vote
                    // immediately, and NET_NEWS_CMT_UP undoes it on failure.
                    if (!replayBean.isIsVote()) {//未赞
                        upRepley(replayBean, NET_NEWS_CMT_UP);
                        Analytics.onEvent(getContext(), "cdp_replylike_click", null);
                    }
                } else {
                    LoginActivity.startActivity(VopenApp.appContext);
                }

            }
        });
        upAdapter = new DetailUpAdapter(VopenApp.appContext);
        upAdapter.setActionListener(new DetailUpAdapter.OnActionListener() {
            @Override
            public void onAvatarClick(UpBean upBean) {
                if (VopenApp.isLoggedIn()) {
                    IntentLauncher.startUserHomePage(VopenApp.appContext, "" + upBean.getUniqId(), null);
                } else {
                    LoginActivity.startActivity(VopenApp.appContext);
                }

            }
        });
        ((TabListView) listView.getRefreshableView()).addHeaderView(topView);
        listView.setAdapter(cmtAdapter);
        topView.setTab(tab);
        tabView.setTab(tab);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used directly as an index into cmtAdapter. Negative ids, as header
                // and footer rows report, are ignored, and only the reply tab opens the action
                // menu.
                int index = (int) id;
                if (index < 0) {
                    return;
                }
                if (tab != 1 && index < cmtAdapter.getCount()) {
                    tempSendBean = cmtAdapter.getItem(index);
                    popActions(tempSendBean);
                }
            }
        });
        ((TabListView) listView.getRefreshableView()).setOnTabChangeListener(new TabListView.TabChangeListener() {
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
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                ScreenUtils.hideKeyboard(getContext(), editText);
                return false;
            }
        });

        // 底部button
        cmtButton = (LinearLayout) v.findViewById(R.id.cmt_button_view);
        cmtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VopenApp.isLoggedIn()) {
                    // Clearing replayBean makes sendCmt address the main comment rather than a
                    // reply picked earlier.
                    replayBean = null;
                    showCmtView();
                    tempSendBean=null;
                } else {
                    LoginActivity.startActivity(VopenApp.appContext);
                }

            }
        });

        upButton = (LinearLayout) v.findViewById(R.id.up_button_view);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is set before the login check and reset on the login redirect, so a
                // later tap after logging in still works.
                if (!requestUping) {
                    requestUping = true;
                    if (VopenApp.isLoggedIn()) {
                        if (!cmtBean.isIsVote()) {
                            upNews(null, NET_NEWS_UP);
                            Analytics.onEvent(getContext(), "cdp_mainlike_click", null);
                        } else {
                            upNews(null, NET_NEWS_UP_DEL);
                        }
                    } else {
                        requestUping = false;
                        LoginActivity.startActivity(VopenApp.appContext);
                    }

                }
            }
        });
        // 评论输入框
        cmtContent = (RelativeLayout) v.findViewById(R.id.cmt_content);
        cmtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area around the input closes the input and the keyboard.
                cmtContent.setVisibility(View.GONE);
                hideInputMethod();
            }
        });
        // 发送按钮
        sendView = (TextView) v.findViewById(R.id.send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast. Otherwise the send button stays disabled until
                // the NET_CMT_SEND response re-enables it, so repeated taps cannot send twice.
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.show(R.string.cmt_empty);
                    return;
                }
                // 不为空，则发送
                sendView.setEnabled(false);
                sendCmt(replayBean);
            }
        });
        // 赞UI
        upText = (TextView) v.findViewById(R.id.up_text);
        noMoreFooter = new NoMoreFooterView(VopenApp.appContext);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only re-requests the header detail and related content; the lists are not
                // reloaded.
                loadMainInfo();
            }
        });

        View frameAction = v.findViewById(R.id.cmt_frame);
        frameAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCmtView();
            }
        });
    }

    /**
     * Fills the header and the pinned tab counts and sets the like button state. It re-registers
     * header measurement because new content changes the header height. It runs both on the passed
     * bean and again when the detail response arrives.
     */
    private void bindData() {
        if (cmtBean != null) {
            topView.setNewsData(cmtBean);
            tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
            refreshUpText();
            initListView();
            topView.setOnTimeLineBaseAction(new CmtItemBaseView.OnActionListener() {
                @Override
                public void onCmtAvatarClick(CmtBean cmtBean) {
                    if (VopenApp.isLoggedIn()) {
                        IntentLauncher.startUserHomePage(VopenApp.appContext, cmtBean.getUserId(), null);
                    } else {
                        LoginActivity.startActivity(VopenApp.appContext);
                    }
                }

                @Override
                public void onCmtUserClick(CmtBean cmtBean) {
                    if (VopenApp.isLoggedIn()) {
                        IntentLauncher.startUserHomePage(VopenApp.appContext, cmtBean.getUserId(), null);
                    } else {
                        LoginActivity.startActivity(VopenApp.appContext);
                    }
                }

                @Override
                public void onTimeLineTypeClick(CmtBean cmtBean) {
                    // 待定
                }

                @Override
                public void onSmtShareClick(CmtBean cmtBean) {
                }

                @Override
                public void onCmtCommentClick(CmtBean cmtBean) {
                    popActions();
                }

                @Override
                public void onCmtLikeClick(CmtBean cmtBean, CmtItemBaseView.ILikeListener ILikeListener) {
                    // 暂无点赞功能
                }

                @Override
                public void onCmtImgClick(CmtBean cmtBean) {
                    if (cmtBean.getImageList() != null && cmtBean.getImageList().get(0) != null) {
                        // Only the first image of the comment is opened in the viewer.
                        PictureViewActivity.start(getActivity(), cmtBean.getImageList().get(0).getImgUrl());
                    }
                }

                @Override
                public void onCmtDeleteClick(CmtBean cmtBean) {

                }

                @Override
                public void onCmtExpandChanged(CmtBean cmtBean, boolean isOpen) {

                }
            });
        }
    }

    /**
     * The global layout listener removes itself on its first callback, so each call measures the
     * header only once.
     */
    private void initListView() {
        // 初始化顶部头各种
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initTabList();
            }
        });
    }

    private void initTabList() {
        // The pinned-tab threshold is the header height minus the height of its inner top_view.
        // For example, a 600 px header with a 120 px top_view passes 480 to setTopHeight. Nothing
        // is set while the header has not been laid out (height 0).
        topHeight = topView.getHeight();
        int topMagnHeight = topView.findViewById(R.id.top_view).getHeight();
        if (topHeight != 0) {
            ((TabListView) listView.getRefreshableView()).setTopHeight(topHeight - topMagnHeight);
        }
    }


    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isHandlered = true;
            switch (msg.what) {
                case MSG_FINISH:
                    // The message can arrive two seconds after the user already left, so the
                    // activity is finished only if it still exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    break;
                default:
                    isHandlered = false;
                    break;
            }
            return isHandlered;
        }

    });

    @Override
    public void onPreExecute(int requestId) {
        if (requestId == REQUEST_MAIN_COMMENT_INFO) {
            loadingView.showLoading();
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle param, NetResponse response) {
        switch (requestId) {
            case REQUEST_CMT:
                switch (response.status) {
                    case 200:
                        // Reply pages are always appended; refreshCmt clears the adapter first
                        // when the order changes. The cursor is then replaced by the one from this
                        // response.
                        Type type = new TypeToken<List<ReplayBean>>() {
                        }.getType();
                        List<ReplayBean> cmtList = response.parse(type);
                        cmtCursor = response.cursor;
                        cmtAdapter.addData(cmtList);
                        refreshFooter(REQUEST_CMT);

                        Logger.debug(TAG, cmtList.size() + "");
                        break;
                    default:
                        listView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        break;
                }
                break;
            case NET_CMT_SEND:
                // Re-enabled for every status, so the user can retry after an error.
                sendView.setEnabled(true);
                switch (response.status) {
                    case -1:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                    case 200:
                        try {
                            // The response data is the new reply's id. A local row is built from
                            // the parameters that were sent and inserted, the input is cleared,
                            // and the reply count goes up by one (7 becomes 8). A parse failure
                            // shows the send error toast instead.
                            int cmtId = Integer.parseInt(response.data.toString());
                            ReplayBean fakeCmtBean = getFakeCmtBean(cmtId, param);
                            cmtAdapter.setNewsBean(fakeCmtBean);
                            editText.setText("");
                            int voteCount = cmtBean.getReplyCount() + 1;
                            cmtBean.setReplyCount(voteCount);
                            // 更新评论数量
                            voteCount = cmtBean.getReplyCount();
                            cmtBean.setReplyCount(voteCount);
                            topView.setNewsData(cmtBean);
                            topView.invalidate();
                            tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                            hideCmtView();
                            Analytics.onEvent(getContext(), "cdp_comment_success", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(R.string.news_send_cmt_err);
                        }
                        break;
                    case 410:
                        break;
                    case 430:
                        // Status 430 opens a fixed web page in the in-app browser instead of
                        // showing a toast.
                        BrowserActivity.start(getContext(), ApiUrls.CMT_SEND_430_URL);
                        break;
                    default:
                        ToastUtil.showText(response.message);
                        break;
                }
                break;
            case NET_NEWS_UP_DEL:
                switch (response.status) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        // After an un-vote the count drops by one but never below zero: 1 becomes
                        // 0, and 0 stays 0. removeMyUp takes the current user out of the like
                        // list.
                        cmtBean.setIsVote(false);
                        int voteCount = cmtBean.getVoteCount() - 1;
                        cmtBean.setVoteCount(voteCount);
                        cmtBean.setVoteCount(voteCount > 0 ? voteCount : 0);
                        topView.setNewsData(cmtBean);
                        tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                        refreshUpText();
                        upAdapter.removeMyUp();
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.network_error);
                        break;
                }
                // Cleared for every status, so the like button responds again.
                requestUping = false;
                break;
            case NET_NEWS_UP:
                switch (response.status) {
                    case -1:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                    case 200:
                        // After a like, a local entry for the current user is added to the like
                        // list and the vote count goes up by one.
                        UpBean upBean = getFakeUpBean();
                        cmtBean.setIsVote(true);
                        int voteCount = cmtBean.getVoteCount() + 1;
                        cmtBean.setVoteCount(voteCount);
                        topView.setNewsData(cmtBean);
                        tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                        refreshUpText();
                        topView.invalidate();
                        upAdapter.setNewsBean(upBean);
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.news_send_cmt_err);
                        break;
                }
                requestUping = false;
                break;
            case NET_CMT_DELETE:
                switch (response.status) {
                    case 200:
                        // The ids were stored by deleteCmt; a missing commentId (-1) skips the row
                        // removal but still lowers the count, which is floored at zero.
                        int commentId = param.getInt("commentId", -1);
                        int parentId = param.getInt("parentId", -1);
                        if (commentId != -1) {
                            cmtAdapter.remoreData(commentId, parentId);
                        }
                        // 更新评论数量
                        int voteCount = cmtBean.getReplyCount() - 1;
                        cmtBean.setReplyCount(voteCount);
                        cmtBean.setReplyCount(voteCount > 0 ? voteCount : 0);
                        topView.setNewsData(cmtBean);
                        topView.invalidate();
                        tabView.setData(cmtBean.getReplyCount(), cmtBean.getVoteCount());
                        ToastUtil.show(R.string.pc_delete_time_line_comment_tips_suc);
                        break;
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.pc_delete_time_line_comment_tips_failed);
                        break;
                }
                break;
            case NET_NEWS_CMT_UP:
                switch (response.status) {
                    // The reply vote was already applied in upRepley before the request; this case
                    // reports failures and undoes that vote.
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        revertReplyUp(param);
                        break;
                    // On success or 410, the vote already applied locally stays in place.
                    case 200:
                    case 410:
                        break;
                    default:
                        ToastUtil.show(R.string.network_error);
                        revertReplyUp(param);
                        break;
                }
                break;
            case REQUEST_UP:
                switch (response.status) {
                    case 200:
                        Type type = new TypeToken<List<UpBean>>() {
                        }.getType();
                        List<UpBean> upList = response.parse(type);
                        // upCursor is checked before it is overwritten. Empty means this is the
                        // first page, so the list is replaced; otherwise the page is appended. The
                        // first load sets the data and stores the new cursor, and the next page
                        // then appends.
                        if (TextUtils.isEmpty(upCursor)) {
                            upAdapter.setData(upList);
                        } else {
                            upAdapter.addData(upList);
                        }
                        upCursor = response.cursor;
                        refreshFooter(REQUEST_UP);
                        break;
                    default:
                        // The error footer is shown only while the like list is visible, so a
                        // failed like page leaves the reply list's footer untouched.
                        if (tab == 1) {
                            listView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        }
                        break;
                }
                break;
            case REQUEST_MAIN_COMMENT_INFO:
                if (response.status == 200) {
                    // A 200 response that parses to no bean is treated as a deleted comment. For
                    // any other status, the screen closes after two seconds only when the server
                    // sent a message to show.
                    cmtBean = response.parseObject(CmtBean.class);
                    if (cmtBean != null) {
                        bindData();
                        loadingView.hideLoading();
                    } else {
                        dataDeleted();
                    }
                } else {
                    loadingView.showError();
                    if (!TextUtils.isEmpty(response.message)) {
                        ToastUtil.showText(response.message);
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                    }
                }
                break;
            case REQUEST_MAIN_CONTENT_INFO:
                // On failure relatedContentBean keeps its previous value, which is null if no
                // related content ever arrived.
                if (response.status == 200) {
                    relatedContentBean = response.parseObject(RelatedContentBean.class);
                    topView.setRelatedData(relatedContentBean);
                }
                break;
        }
    }

    // 数据已被删除
    private void dataDeleted() {
        // Shows a toast and closes the screen two seconds later through mHandler.
        ToastUtil.show(R.string.pc_delete_time_line_comment_tips_suc);
        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
    }


    /**
     * Shared by the header and the pinned tab: the time order sends 1 and the hot order sends 0,
     * matching the sort field.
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
     * Acts only on the reply tab and only when the order really changes. It resets the cursor and
     * clears the rows so that loadCmt fetches the first page in the new order.
     */
    private void refreshCmt(int sort) {
        if (tab == 0) {
            if (sort != this.sort) {
                this.sort = sort;
                cmtCursor = null;
                cmtAdapter.clearData();
                loadCmt();
            }
        }
    }

    private void loadData() {
        // Both first pages are loaded at the start, so switching tabs shows data without another
        // request.
        loadCmt();
        loadUp();
    }

    private void loadCmt() {
        // URL fields in order: comment id, cursor ("" for the first page), page size 10, and sort
        // (1 for time, 0 for hot).
        String url = String.format(ApiUrls.MINITES_CMT_REPLY_LIST_URL,
                commentId,
                StringUtils.isEmpty(cmtCursor) ? "" : cmtCursor,
                PAGE_SIZE,
                sort);
        NetworkManager.getInstance().request(this, REQUEST_CMT, null, url);
    }

    private void loadUp() {
        String url = String.format(ApiUrls.MINITES_CMT_VOTE_LIST_URL, commentId, StringUtils.isEmpty(upCursor) ? "" : upCursor, PAGE_SIZE);
        NetworkManager.getInstance().request(this, REQUEST_UP, null, url);
    }

    private NewsDetailTabView.OnTabClickListener onTabClickListener = new NewsDetailTabView.OnTabClickListener() {
        @Override
        public void onCmtClick() {
            // Switching tabs swaps the adapter on the same list. Each adapter keeps its own rows,
            // and the footer is recomputed from that tab's cursor.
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

    private void showCmtView() {
        cmtContent.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.VISIBLE);
        editText.setHint("评论");
        showInputMethod(editText);
    }

    private void showReplayView() {
        cmtContent.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.VISIBLE);
        if (replayBean != null) {
            // The hint names the author of the reply being answered; it is left unchanged if
            // replayBean is null.
            editText.setHint("回复 " + replayBean.getUserNameFrom() + ":");
        }
        showInputMethod(editText);
    }

    private void hideCmtView() {
        cmtContent.setVisibility(View.GONE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.GONE);
        hideInputMethod();
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the EditText's window token and drops focus, so it does not
        // reopen on its own.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    private void showInputMethod(EditText editText) {
        editText.requestFocus();
        // Puts the caret after any text already typed before opening the keyboard.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void popActions(final ReplayBean replayBean) {
        final List<ActionBean> list = new ArrayList<ActionBean>(2);
        // Menu items carry action codes: 2 for reply, 1 for copy, 0 for delete. The author's own
        // replies get delete instead of reply. The author check reads tempSendBean, which the row
        // click sets to this same reply just before.
        if (!tempSendBean.getUserIdFrom().equals(LoginUserInfo.getUserId())) {
            list.add(new ActionBean(getString(R.string.comment_reply), 2));
        } else {
            list.add(new ActionBean(getString(R.string.menu_delete), 0));
        }
        list.add(new ActionBean(getString(R.string.comment_copy), 1));
        PopMenu.PopMenuBuilder builder = new PopMenu.PopMenuBuilder(getContext());
        PopMenu actionPopup = builder.setAnimStyle(R.style.popwin_anim_style).setItems(list).build();
        actionPopup.setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu pop, int position) {
                switch (list.get(position).actionCode) {
                    case 2:
                        if (VopenApp.isLoggedIn()) {
                            CmtDetailFragment.this.replayBean = replayBean;
                            showReplayView();
                        } else {
                            LoginActivity.startActivity(VopenApp.appContext);
                        }
                        break;
                    case 1:
                        if (!StringUtils.isEmpty(replayBean.getContent())) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                // Below API 11 the older setText call is used; newer versions put
                                // a plain-text ClipData on the clipboard.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    cmb.setText(replayBean.getContent());
                                } else {
                                    ClipData clip = ClipData.newPlainText("label", replayBean.getContent());
                                    cmb.setPrimaryClip(clip);
                                }
                                ToastUtil.show(R.string.comment_copy_success);
                            }
                        }
                        break;
                    case 0:
                        // The reply's getCommentId and getId become deleteCmt's commentId and
                        // parentId. The same pair comes back in the response Bundle and is passed
                        // to remoreData.
                        deleteCmt(replayBean.getCommentId(), replayBean.getId());
                        Analytics.onEvent(VopenApp.appContext, "ddp_commentDelete ", null);
                        break;
                    default:
                        break;
                }
                pop.dismiss();
            }
        }).show();
    }

    private void popActions() {
        // The main comment's menu offers only copy, which reads from cmtBean instead of a reply.
        final List<ActionBean> list = new ArrayList<ActionBean>(1);
        list.add(new ActionBean(getString(R.string.comment_copy), 1));
        PopMenu.PopMenuBuilder builder = new PopMenu.PopMenuBuilder(getContext());
        PopMenu actionPopup = builder.setAnimStyle(R.style.popwin_anim_style).setItems(list).build();
        actionPopup.setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu pop, int position) {
                switch (list.get(position).actionCode) {
                    case 1:
                        if (!StringUtils.isEmpty(cmtBean.getContent())) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    cmb.setText(cmtBean.getContent());
                                } else {
                                    ClipData clip = ClipData.newPlainText("label", cmtBean.getContent());
                                    cmb.setPrimaryClip(clip);
                                }
                                ToastUtil.show(R.string.comment_copy_success);
                            }
                        }
                        break;
                    default:
                        break;
                }
                pop.dismiss();
            }
        }).show();
    }

    private void sendCmt(ReplayBean replayBean) {
        // With no replayBean the reply targets the main comment's author with parentId "0";
        // otherwise it targets the chosen reply's author with that reply's id as parentId. The map
        // is also stored in the Bundle so the response can build the local row.
        HashMap<String, String> params = new HashMap<String, String>();
        String content = editText.getText().toString();
        params.put("content", content);
        params.put("commentId", cmtBean.getId() + "");
        params.put("userNameTo", replayBean == null ? cmtBean.getUserName() : replayBean.getUserNameFrom());
        params.put("userIdTo", replayBean == null ? cmtBean.getUserId() : replayBean.getUserIdFrom());
        params.put("parentId", replayBean == null ? "0" : "" + replayBean.getId());

        Bundle param = new Bundle();
        param.putSerializable("params", params);
        NetworkManager.getInstance().requestPost(this, NET_CMT_SEND, param, ApiUrls.MINITES_CMT_REPLY_SEND_URL, params, null);
    }

    private void deleteCmt(int commentId, int parentId) {
        // The same two ids go both to the server and into the callback Bundle.
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentId));
        params.put("parentId", String.valueOf(parentId));

        Bundle param = new Bundle();
        param.putInt("commentId", commentId);
        param.putInt("parentId", parentId);
        NetworkManager.getInstance().requestPost(this, NET_CMT_DELETE, param, ApiUrls.MINITES_CMT_REPLY_DELETE_URL, params, null);
    }

    private void upNews(ReplayBean replayBean, int type) {
        // When offline, no response will come to clear the guard, so it is cleared here. A second
        // id of 0 in the URL addresses the main comment.
        if (!NetworkUtil2.isNetworkConnected(VopenApp.appContext)) {
            ToastUtil.show(R.string.network_error);
            requestUping = false;
            return;
        }
        String url = String.format(ApiUrls.MINITES_CMT_VOTE_URL, cmtBean.getId(), replayBean == null ? 0 : replayBean.getId());
        NetworkManager.getInstance().requestWithParams(this, type, null, url, null);
    }

    private void upRepley(ReplayBean replayBean, int type) {
        // The vote is sent first, and the local count and flag change immediately after: 3 becomes
        // 4 with isVote true. revertReplyUp later finds the row through replyId if the request
        // fails.
        if (!NetworkUtil2.isNetworkConnected(VopenApp.appContext)) {
            ToastUtil.show(R.string.network_error);
            return;
        }
        String url = String.format(ApiUrls.MINITES_CMT_VOTE_URL, cmtBean.getId(), replayBean == null ? 0 : replayBean.getId());
        Bundle param = new Bundle();
        param.putInt("replyId", replayBean == null ? 0 : replayBean.getId());
        NetworkManager.getInstance().requestWithParams(this, type, param, url, null);
        if (replayBean != null) {
            if (type == NET_NEWS_CMT_UP_DEL) {
                replayBean.setVoteCount(replayBean.getVoteCount() - 1);
                replayBean.setIsVote(false);
            } else if (type == NET_NEWS_CMT_UP) {
                replayBean.setVoteCount(replayBean.getVoteCount() + 1);
                replayBean.setIsVote(true);
            }
            cmtAdapter.notifyDataSetChanged();
        }

    }

    private void revertReplyUp(Bundle param) {
        if (param == null) {
            return;
        }
        // Finds the first row with that id that is still voted, takes back one vote and stops. If
        // the row is gone or already unvoted, nothing changes.
        int replyId = param.getInt("replyId", -1);
        for (int i = 0; i < cmtAdapter.getCount(); i++) {
            ReplayBean bean = cmtAdapter.getItem(i);
            if (bean != null && bean.getId() == replyId && bean.isIsVote()) {
                bean.setVoteCount(bean.getVoteCount() - 1);
                bean.setIsVote(false);
                cmtAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ReplayBean getFakeCmtBean(int commentId, Bundle bundle) {
        // The map holds the strings sendCmt wrote, so commentId and parentId ("0" for a top-level
        // reply) are parsed back into ints.
        Map<String, String> params = (Map<String, String>) bundle.getSerializable("params");
        ReplayBean fakeNews = new ReplayBean();
        int commentId2 = Integer.parseInt(params.get("commentId"));
        int parentId = Integer.parseInt(params.get("parentId"));
        String content = params.get("content");
        String userIdTo = params.get("userIdTo");
        String userNameTo = params.get("userNameTo");
        fakeNews.setCommentId(commentId2);
        fakeNews.setContent(content);
        fakeNews.setParentId(parentId);
        fakeNews.setReplyCount(0);
        fakeNews.setIsVote(false);
        // The current user is the author and the creation time is now; the id is the one the
        // server returned for the new reply.
        fakeNews.setDbCreateTime(new Date().getTime());
        fakeNews.setId(commentId);
        fakeNews.setUserIdFrom(LoginUserInfo.getUserId());
        fakeNews.setUserNameFrom(LoginUserInfo.getUserName());
        fakeNews.setUserIdTo(LoginUserInfo.getUserId());
        fakeNews.setUserPhotoFrom(LoginUserInfo.getUserPhoto());
        fakeNews.setUserIdTo(userIdTo);
        fakeNews.setUserNameTo(userNameTo);
        // 这个置为未点赞状态，点赞再调用接口
        fakeNews.setIsVote(false);
        // Cleared after sending, so the next menu works from a fresh row tap.
        tempSendBean = null;
        return fakeNews;
    }

    private UpBean getFakeUpBean() {
        // Local like entry for the current user, with the time set to now, shown until the like
        // list is reloaded.
        UpBean upBean = new UpBean();

        upBean.setDbCreateTime(new Date().getTime());
        upBean.setName(LoginUserInfo.getUserName());
        upBean.setPhoto(LoginUserInfo.getUserPhoto());
        upBean.setUniqId(LoginUserInfo.getUserId());

        return upBean;
    }

    private void refreshUpText() {
        // Voted shows the gold drawable with "已赞", unvoted shows the default one with "赞一下".
        // setBounds is needed because setCompoundDrawables draws using the drawable's own bounds.
        if (cmtBean.isIsVote()) {
            Drawable drawable = getResources().getDrawable(R.drawable.pay_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //Compound 可以看成是一个复合控件，参数的意思分别是 左 上 右 下； 若没有用null
            upText.setCompoundDrawables(drawable, null, null, null);
            upText.setTextColor(getResources().getColor(R.color.color_gold));
            upText.setText("已赞");
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_time_line_like_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //Compound 可以看成是一个复合控件，参数的意思分别是 左 上 右 下； 若没有用null
            upText.setCompoundDrawables(drawable, null, null, null);
            upText.setTextColor(getResources().getColor(R.color.time_line_action_text_color));
            upText.setText("赞一下");
        }

    }

    /** 刷新加载更多 */
    private void refreshFooter(int type) {
        // The footer changes only when the response belongs to the visible tab; the other tab's
        // footer is set when the user switches to it.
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

    /** 检查加载更多状态 */
    private void checkFooterByTab() {
        // An empty cursor means there are no more pages: load-more is turned off and the no-more
        // footer is shown. The footer is removed before it is added, so it never appears twice.
        String cursor = tab == 0 ? cmtCursor : upCursor;
        if (StringUtils.isEmpty(cursor)) {
            listView.disableLoadMore();
            ((TabListView) listView.getRefreshableView()).removeFooterView(noMoreFooter);
            ((TabListView) listView.getRefreshableView()).addFooterView(noMoreFooter);
        } else {
            listView.enableLoadMore();
            ((TabListView) listView.getRefreshableView()).removeFooterView(noMoreFooter);
            // More pages remain, so load-more is re-enabled and marked as succeeded, ready for the
            // next page.
            listView.setLoadFinish(PullToRefreshTabListView.LoadState.SU);
        }
    }
}
