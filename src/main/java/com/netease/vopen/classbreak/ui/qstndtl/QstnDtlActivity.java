/*
 * Shows one question with its paged list of replies, loaded in two steps: the question detail
 * comes first, and only a successful detail load with data triggers a page of comments through the
 * shared network manager. The header, the floating sort bar and the adapter all read the same
 * mComments list and mSortType. Changing the sort, refreshing, or receiving a new-reply or edit
 * event restarts from the first page. After that, the cursor returned with each page drives
 * load-more until the server sends an empty one. The header's measured height, read after layout,
 * decides when the floating sort bar takes over from the header's own sort row during scrolling,
 * and login is required before following, voting, replying or opening a profile.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.classbreak.bean.CommentBean;
import com.netease.vopen.classbreak.bean.QstnDetailBean;
import com.netease.vopen.classbreak.ui.editqstn.EditQstnActivity;
import com.netease.vopen.classbreak.ui.editrply.EditReplyActivity;
import com.netease.vopen.classbreak.ui.qstn.view.QstnFooterView;
import com.netease.vopen.classbreak.ui.qstndtl.view.QstnDetailHeaderView;
import com.netease.vopen.classbreak.ui.qstndtl.view.QstnHeaderView;
import com.netease.vopen.classbreak.ui.qstndtl.view.SortBar;
import com.netease.vopen.classbreak.ui.qstnrplydtl.QstnRplyDtlActivity;
import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.classbreak.widget.ExpandableTextView;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.popup.ActionPopup;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QstnDtlActivity extends BaseActivity implements NetworkCallback {

    /**
     * Starts the screen for a question; the id travels as the "contentId" extra that parseIntent
     * reads back.
     */
    public static final void start(Context context, int contentId) {
        Intent intent = new Intent(context, QstnDtlActivity.class);
        intent.putExtra("contentId", contentId);
        context.startActivity(intent);
    }

    /**
     * Holds the question body and its own sort row; it is built once in initHeader and rebound on
     * every successful detail load.
     */
    private QstnHeaderView mHeaderView = new QstnHeaderView();
    private QstnFooterView mFooterView = null;
    /**
     * Floating copy of the sort row, shown only once the header's own sort row has scrolled out of
     * view.
     */
    private SortBar mSortBar = new SortBar();
    /**
     * 1 sorts by hot and 0 by time, as set by sortByHot and sortByTime; the value is sent as the
     * "sort" parameter of each comment request.
     */
    private int mSortType = 1;

    private int mContentId;
    private QstnDetailBean mQstnDetail;

    /**
     * An empty string asks for the first page; after each page it holds the server's cursor, and
     * an empty value there means there are no more pages.
     */
    private String mCursor;

    private ImageView mMoreButton;
    private ImageView mFollowButton;
    private View mShareButton;
    protected LoadingView mLoadingView;
    protected PullToRefreshListView mRefreshView;
    protected ShareHelper mShareHelper;
    protected ShareBean mShareBean;

    private QstnDtlAdapter mAdapter;
    protected ListView mListView;
    /**
     * The adapter is given this same list instance, so it is changed in place with clear, addAll
     * or remove followed by notifyDataSetChanged, and is never reassigned.
     */
    protected List<CommentBean> mComments = new ArrayList<CommentBean>();

    private QstnDetailLoader mPresenter = new QstnDetailLoader();
    /**
     * Bound to the looper of the creating thread, which is the main thread in onCreate, so the
     * delayed layout runnables touch views on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load, so reply and edit events posted while loading still reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.cb_qstn_dtl_main);
        parseIntent();
        initViews();
        // true means the comments that follow the detail start at the first page.
        loadQstnDetail(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending loader requests and drops any queued offset runnable, so no delayed
        // callback runs against a destroyed screen.
        mPresenter.cancel();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mLayoutRunnable);
        super.onDestroy();
    }

    protected void parseIntent() {
        Intent intent = getIntent();
        // A missing extra yields -1, which is still sent as the content id in later requests.
        mContentId = intent.getIntExtra("contentId", -1);
    }

    private void initViews() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQstnDetail(true);
            }
        });

        mMoreButton = (ImageView) findViewById(R.id.cmt_more_actionbar);
        mMoreButton.setVisibility(View.GONE);

        mFollowButton = (ImageView) findViewById(R.id.cmt_follow_actionbar);
        mShareButton = findViewById(R.id.cmt_share_img);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQstn();
            }
        });

        mRefreshView = (PullToRefreshListView) findViewById(R.id.refresh_view);
        // Scrolling stays possible while a load is running, so rows already shown remain usable
        // during refresh.
        mRefreshView.setScrollingWhileRefreshingEnabled(true);
        mRefreshView.setKeepHeaderLayout(true);
        mRefreshView.enableLoadMore();
        // Pull gestures are disabled; further comments arrive through the load-more listener
        // instead.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadQstnDetail(true);
            }
        });
        mRefreshView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                // Load-more fetches the detail again, and then loadComments(false) continues from
                // the current mCursor.
                loadQstnDetail(false);
            }
        });
        mListView = mRefreshView.getRefreshableView();
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        mAdapter = new QstnDtlAdapter(this, mComments);
        mAdapter.setItemActionListener(mAdapterListener);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is used as an index into mComments; header and footer rows are reported
                // with id -1 by the ListView header wrapper, so they fall outside the range and
                // are ignored.
                if (0 <= id && mComments.size() > (int) id) {
                    QstnRplyDtlActivity.start(QstnDtlActivity.this, mQstnDetail.getId(), mComments.get((int) id).getId());
                }
            }
        });

        mRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Replaces the listener set just above; this one drives the floating sort bar.
        mRefreshView.setOnScrollListener(mScrollListener);
        initHeader();

        mSortBar.bindView(findViewById(R.id.cb_qstn_dtl_sort_layout));
        // The floating bar starts in step with the default hot sort.
        mSortBar.setSortType(mSortType);
        mSortBar.setSortChangeListener(new SortBar.SortChangeListener() {
            @Override
            public void onHotSelected() {
                sortByHot();
            }

            @Override
            public void onTimeSelected() {
                sortByTime();
            }
        });
    }

    private void initHeader() {
        mHeaderView.setView(LayoutInflater.from(this).inflate(R.layout.cb_qstn_dtl_header, null));
        mHeaderView.getView().setVisibility(View.INVISIBLE);

        mHeaderView.setActionListener(new QstnHeaderView.HeaderActionListener() {
            @Override
            public void onReplyClick(QstnDetailBean data) {
                replyToQstn(data);
            }

            @Override
            public void onTopicClick(int topicId, String topicName) {
                TopicDetailActivity.start(QstnDtlActivity.this, topicId, topicName);
            }

            @Override
            public void onHotSortClick(QstnDetailBean data) {
                sortByHot();
            }

            @Override
            public void onTimeSortClick(QstnDetailBean data) {
                sortByTime();
            }
        });
        mHeaderView.setDetailHeaderListener(new QstnDetailHeaderView.HeaderClickListener() {
            @Override
            public void onUserClick(QstnDetailBean data) {
                openUserHome(data.getUserId());
            }

            @Override
            public void onHeaderClick(QstnDetailBean data) {
            }

            @Override
            public void onImageClick(QstnDetailBean data) {
                // The full-screen picture opens only when the question has a non-empty image url.
                if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
                    PictureViewActivity.start(QstnDtlActivity.this, data.getImageUrl());
                }
            }
        });
        mHeaderView.setExpandListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpandChanged(boolean expand) {
                // Expanding or collapsing the text changes the header height, so the sticky offset
                // is recomputed after a 300 ms delay that lets the new layout settle.
                mHandler.postDelayed(mLayoutRunnable, 300);
            }
        });
        // The header becomes list position 0, so list positions run one ahead of indexes into
        // mComments.
        mListView.addHeaderView(mHeaderView.getView());
        // Created here but attached only by appendComments, and only when the list is empty.
        mFooterView = new QstnFooterView(VopenApp.appContext);
    }

    /**
     * Control runs detail first and comments second; the flag is forwarded to loadComments as
     * isFirstPage.
     */
    protected void loadQstnDetail(final boolean isDownRefresh) {
        mPresenter.loadDetail(mContentId, new QstnDetailLoader.DetailCallback() {
            @Override
            public void onSuccess(NetResponse response) {
                if (response.data != null) {
                    // Buttons are updated before binding, so the owner menu and follow icon match
                    // the freshly loaded bean.
                    updateActionButtons((QstnDetailBean) response.data);
                    handleDetailResponse(response);
                    loadComments(isDownRefresh);
                } else {
                    // A success without data shows the empty state and skips loading comments.
                    mLoadingView.showEmpty();
                }

            }

            @Override
            public void onFailure(NetResponse response) {
                // Failures go through the same handler, which shows the error view and a
                // code-specific message.
                handleDetailResponse(response);
            }
        });
    }

    /**
     * Sends the comment-list request; the reply arrives later in networkCallBack under request
     * type 257.
     */
    protected void loadComments(boolean isFirstPage) {
        if (isFirstPage) {
            // Resetting the cursor here is what later makes networkCallBack treat the reply as a
            // first page and replace the old rows.
            mCursor = "";
            mRefreshView.enableLoadMore();
            // The full-screen loading view appears only when nothing is shown yet; otherwise
            // existing rows stay visible during the reload.
            if (mComments.size() == 0) {
                mLoadingView.showLoading();
            }
        }
        // The callback is registered for type 257 before every request, which pairs with the type
        // check in networkCallBack.
        NetworkManager.getInstance().registerCallback(this, 257);
        Map<String, String> map = new HashMap<>();
        map.put("contentId", String.valueOf(mContentId));
        map.put("type", "2");
        map.put("sort", String.valueOf(mSortType));
        map.put("cursor", mCursor);
        map.put("pagesize", String.valueOf(20));
        NetworkManager.getInstance().request(this, 257, null,
                ApiUrls.URL_QSTN_COMMENT_LIST, map, null);
    }

    /**
     * Events are delivered on the main thread: a new reply reloads comments from the first page,
     * and an edited question reloads the detail and then the comments.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.type == EventMessage.EventType.NEW_RPLY_EVENT) {
            loadComments(true);
        } else if (eventMessage.type == EventMessage.EventType.EDIT_QSTN_EVENT) {
            loadQstnDetail(true);
        }
    }

    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void networkCallBack(int type, Bundle bundle, NetResponse netResponse) {
        // Only comment-list replies are handled; every other request type is ignored.
        if (type == 257) {
            mRefreshView.finishLoading();
            switch (netResponse.code) {
                case 200:
                    mRefreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    List<CommentBean> comments = netResponse.parseData(new TypeToken<List<CommentBean>>() {}
                            .getType());
                    // mCursor still holds the value sent with this request, so an empty value
                    // means this was the first page and the list is replaced; it must be read
                    // before the assignment below.
                    appendComments(comments, TextUtils.isEmpty(mCursor));

                    mCursor = netResponse.getCursor();

                    // For example, a cursor of "" after the last page disables load-more, while
                    // any non-empty cursor keeps it enabled for the next request.
                    if (TextUtils.isEmpty(mCursor)) {
                        mRefreshView.disableLoadMore();

                    } else {
                        mRefreshView.enableLoadMore();
                    }

                    break;
                default:
                    mRefreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                    // Code -1 shows the network-closed message, and any other code shows a generic
                    // try-later message.
                    ToastUtil.show(netResponse.code == -1 ? R.string.net_close_error : R.string
                            .no_data_try_later);
                    // The error state replaces the list only when there are no rows left to keep
                    // showing.
                    if (mComments.size() == 0) {
                        mLoadingView.showError();
                    }

                    break;
            }
        }
    }

    @Override
    public void onCancelled(int i) {

    }

    /**
     * Called after each detail load and after each follow toggle; the click listener captures the
     * bean passed in, so every call rebinds it to the current one.
     */
    private void updateActionButtons(final QstnDetailBean bean) {
        // The more button with edit and delete appears only when getIsMyself is 1.
        if (bean.getIsMyself() == 1) {
            mMoreButton.setVisibility(View.VISIBLE);
            mMoreButton.setImageResource(R.drawable.icon_more);
            mMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });
        } else {
            mMoreButton.setVisibility(View.GONE);
        }

        // The icon follows the current state: 1 shows the uncare icon, and any other value shows
        // the care icon.
        if (bean.getIsFollow() == 1) {
            mFollowButton.setImageResource(R.drawable.cb_icon_uncare);
        } else {
            mFollowButton.setImageResource(R.drawable.cb_icon_care);
        }
        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(bean);
            }
        });
    }

    /**
     * Shared by detail success and failure; code 200 stores and binds the detail, and any other
     * code shows the error view plus a reaction that depends on the code.
     */
    private void handleDetailResponse(NetResponse response) {
        mLoadingView.hideLoading();
        if (response.code == 200) {
            mQstnDetail = (QstnDetailBean) response.data;
            if (mQstnDetail != null) {
                mHeaderView.bind(mQstnDetail);
                // Header heights are valid only after layout, so the sticky offset is computed
                // after the next global layout pass.
                waitForLayout();
            }
        } else {
            mLoadingView.showError();
            switch (response.code) {
                case -1:
                    ToastUtil.show(R.string.net_close_error);
                    break;
                case 410:
                    // 410 shows a no-question message and hides the follow, more and share
                    // buttons, so nothing can act on the missing question.
                    mLoadingView.showEmptyMessage(R.string.cb_no_qstn, false);
                    mFollowButton.setVisibility(View.GONE);
                    mMoreButton.setVisibility(View.GONE);
                    mShareButton.setVisibility(View.GONE);
                    break;
                default:
                    ToastUtil.show(response.message);
                    break;
            }
        }
    }

    /**
     * A first page replaces the rows and later pages append; a null list still refreshes the
     * adapter, the loading view and the footer.
     */
    protected void appendComments(List<CommentBean> comments, boolean isFirstPage) {
        if (isFirstPage) {
            mComments.clear();
        }

        if (comments != null) {
            mComments.addAll(comments);
        }

        mAdapter.notifyDataSetChanged();
        mLoadingView.hideLoading();

        if (mComments.size() > 0) {
            // Removing the footer before adding it keeps at most one footer, and it is shown only
            // when the list ends up empty.
            mListView.removeFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView);
        }
    }

    private void openUserHome(String userId) {
        // Login is checked first; a logged-in user with an empty id opens nothing.
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startForResult(this, 30, 0);
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            PCFriendsHomePageActivity.start(this, userId);
        }
    }

    private void toggleFollow(QstnDetailBean bean) {
        Analytics.onEvent(this, "qp_Qfollow_click", null);
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startForResult(this, 30, 0);
        } else {
            // For example, isFollow 0 sends 1 to follow, and isFollow 1 sends 2 to unfollow; on
            // success the local state becomes 1 or 0 to match.
            final int followValue = bean.getIsFollow() == 0 ? 1 : 2;
            mPresenter.followQstn(bean.getId(), followValue, new QstnDetailLoader.DetailCallback() {
                @Override
                public void onSuccess(NetResponse response) {
                    if (followValue == 1) {
                        // Updates mQstnDetail rather than the captured bean, then rebinds the
                        // buttons from it.
                        mQstnDetail.setIsFollow(1);
                        ToastUtil.show("关注成功");
                    } else {
                        mQstnDetail.setIsFollow(0);
                        ToastUtil.show("取消关注成功");
                    }
                    updateActionButtons(mQstnDetail);
                }

                @Override
                public void onFailure(NetResponse response) {
                    String tip = getResources().getString(R.string.net_close_error);
                    ToastUtil.show(response.code == -1 ? tip : response.message);
                }
            });
        }
    }

    private void toggleVote(final CommentBean comment) {
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startForResult(this, 30, 0);
        } else {
            mPresenter.voteComment(comment.getId(),
                    0,
                    new QstnDetailLoader.DetailCallback() {
                        @Override
                        public void onSuccess(NetResponse response) {
                            // Local state changes only after the server call succeeds: the flag
                            // flips and the count moves by one in the same direction, so 5 unvoted
                            // becomes 6 voted and 6 voted becomes 5 unvoted.
                            comment.setIsVote(!comment.isIsVote());
                            int voteCount = comment.getVoteCount();
                            if (comment.isIsVote()) {
                                voteCount++;
                            } else {
                                voteCount--;
                            }

                            comment.setVoteCount(voteCount);

                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(NetResponse response) {
                            String tip = getResources().getString(R.string.net_close_error);
                            ToastUtil.show(response.code == -1 ? tip : response.message);
                        }
                    });
        }
    }

    /**
     * Both sort methods set the shared sort type, bring the header and floating bar into step, and
     * reload from the first page, which replaces the rows when results arrive.
     */
    private void sortByHot() {
        mSortType = 1;
        mLoadingView.showLoading();
        mHeaderView.setSortType(mSortType);
        mSortBar.setSortType(mSortType);
        loadComments(true);
    }

    private void sortByTime() {
        mSortType = 0;
        mLoadingView.showLoading();
        mHeaderView.setSortType(mSortType);
        mSortBar.setSortType(mSortType);
        loadComments(true);
    }

    private void replyToQstn(QstnDetailBean bean) {
        // Replying requires login; otherwise the reply editor opens for this question's id.
        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startForResult(this, 30, 0);
        } else {
            EditReplyActivity.start(this, 3, bean.getId());
        }
    }

    /**
     * Owner-only menu; a choice is resolved by its actionCode rather than its position, so the
     * order of actions in the list does not matter.
     */
    private void showMoreMenu() {

        final List<ActionBean> actions = new ArrayList<>(1);
        actions.add(new ActionBean(getString(R.string.cb_edit), 3));
        actions.add(new ActionBean(getString(R.string.cb_del), 0));
        new ActionPopup.ActionPopupBuilder(this).setAnimStyle(R.style.popwin_anim_style).setActions(actions).build().setOnChooseListener(new ActionPopup.ActionChooseListener() {
            @Override
            public void onChoose(ActionPopup actionPopup, int pos) {
                switch (actions.get(pos).actionCode) {
                    case 0:
                        confirmDeleteQstn();
                        break;
                    case 3:
                        // Opens the editor with the loaded detail; the edit-question event it
                        // posts later reloads this screen.
                        EditQstnActivity.start(QstnDtlActivity.this, mQstnDetail, 3);
                        break;
                }
                actionPopup.dismiss();
            }
        }).show();
    }

    /**
     * On success, posts a delete event so other screens can react, then closes this one.
     */
    private void deleteQstn() {
        mPresenter.deleteQstn(mQstnDetail.getId(),
                new QstnDetailLoader.DetailCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        ToastUtil.show(R.string.cb_del_qstn_success);
                        EventBus.getDefault().post(new EventMessage(
                                EventMessage.EventType.DEL_QSTN_EVENT, null));
                        finish();
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        switch (response.code) {
                            // Code -1 shows the network-closed message, and any other code shows
                            // the server's message.
                            default:
                                ToastUtil.show(response.message);
                                break;
                            case -1:
                                ToastUtil.show(R.string.net_close_error);
                                break;
                        }
                    }
                });
    }

    private void confirmDeleteQstn() {
        DialogUtil.showConfirmDialog(this,
                "",
                getResources().getString(R.string.cb_del_qstn_tip),
                getResources().getString(R.string.cb_del_ok),
                getResources().getString(R.string.cb_del_cancel),
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        deleteQstn();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Row callbacks from the adapter; each receives the CommentBean for the row that was touched.
     */
    QstnDtlAdapter.ItemActionListener mAdapterListener
            = new QstnDtlAdapter.ItemActionListener() {
        @Override
        public void onUserClick(View view, int pos, CommentBean item) {
            openUserHome(item.getUserId());
        }

        @Override
        public void onAvatarClick(View view, int pos, CommentBean item) {
            openUserHome(item.getUserId());
        }

        @Override
        public void onVoteClick(View view, int pos, CommentBean item) {
            toggleVote(item);
        }

        @Override
        public void onImageClick(View view, int pos, CommentBean item) {
            // Only the first image is opened, and only when the image list is non-empty and its
            // url is set.
            if (item != null && item.getImageList().size() > 0 && !TextUtils.isEmpty(item.getImageList().get(0).getImgUrl())) {
                PictureViewActivity.start(QstnDtlActivity.this, item.getImageList().get(0).getImgUrl());
            }
        }

        @Override
        public void onDeleteClick(View view, int pos, CommentBean item) {
            onDeleteCommentClick(pos);
        }
    };

    /**
     * The position is checked against mComments before the confirmation dialog opens.
     */
    public void onDeleteCommentClick(int position) {
        if (0 <= position && position < mComments.size()) {
            final CommentBean comment = mComments.get(position);
            confirmDeleteComment(comment);
        }
    }

    private void confirmDeleteComment(final CommentBean comment) {
        DialogUtil.showConfirmDialog(this,
                "",
                getResources().getString(R.string.cb_del_qstn_rply_tip),
                getResources().getString(R.string.cb_del_ok),
                getResources().getString(R.string.cb_del_cancel),
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        deleteComment(comment);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void deleteComment(final CommentBean comment) {
        mPresenter.deleteComment(comment.getId(),
                0,
                new QstnDetailLoader.DetailCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        ToastUtil.show(R.string.cb_del_qstn_success);
                        // Removes the same bean instance the row showed; the cursor and paging
                        // state are left as they were.
                        mComments.remove(comment);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        switch (response.code) {
                            default:
                                ToastUtil.show(response.message);
                                break;
                            case -1:
                                ToastUtil.show(R.string.net_close_error);
                                break;
                        }
                    }
                });
    }

    /**
     * Builds the share bean only when a detail is loaded; the link is the QSTN_SHARE url with the
     * question id as the "qid" parameter.
     */
    private void prepareShare() {
        if (mQstnDetail != null) {
            mShareBean = new ShareBean();
            mShareBean.img_url = mQstnDetail.getImageUrl();
            Map<String, String> map = new HashMap<>();
            map.put("qid", String.valueOf(mQstnDetail.getId()));
            mShareBean.link = StringUtils.buildUrl(ApiUrls.QSTN_SHARE, map);
            mShareBean.desc = mQstnDetail.getDescription();
            mShareBean.title = mQstnDetail.getTitle();
            mShareBean.weiboName = "";
            mShareBean.weiboDesc = null;
        }
    }

    private void shareQstn() {
        Analytics.onEvent(this, "qp_share_click", null);
        prepareShare();
        // mShareBean is still null only when no detail has loaded yet, and this case is reported
        // as a network error.
        if (mShareBean == null) {
            ToastUtil.show(R.string.net_close_error);
        } else {
            ShareScene scene = ShareScene.CB_QSTN_DETAIL;
            // The helper is created once and reused, with its scene reset on later shares.
            if (mShareHelper == null) {
                mShareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
            }else{
                mShareHelper.setScene(scene);
            }
            mShareHelper.setShareParams(20, "", mShareBean.link, -1);
            mShareBean.type = 23;
            mShareBean.typeId = String.valueOf(mQstnDetail.getId());
            mShareBean.contentType = 20;
            mShareBean.shareType = ShareType.CLASS_BREAK_QSTN;
            mShareHelper.share(mShareBean);
        }
    }

    /**
     * One-shot listener: it removes itself on the first layout pass and then schedules the offset
     * update 200 ms later.
     */
    private void waitForLayout() {
        mListView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHandler.postDelayed(mLayoutRunnable, 200);
            }
        });
    }

    Runnable mLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            updateStickyOffset();
        }
    };

    /**
     * Last measured header height, used to skip recomputing when nothing has changed.
     */
    int mHeaderHeight;
    /**
     * Scroll distance of the header at which its own sort row starts to leave the screen; it stays
     * 0 until measured, and while it is 0 the floating bar is left as it is.
     */
    int mStickyOffset;
    /**
     * 头部排序栏滚出屏幕后显示悬浮排序栏
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // Nothing happens while the list has no children or the offset is still unknown.
            if (mListView.getChildCount() > 0 && mStickyOffset != 0) {
                if (mListView.getChildAt(0) == mHeaderView.getView()) {
                    // For example, an 800 px header with a 100 px sort row gives an offset of 700;
                    // once the header's top reaches -700 the floating bar appears, and at -699 it
                    // stays hidden.
                    if (-mHeaderView.getView().getTop() >= mStickyOffset) {
                        mSortBar.getView().setVisibility(View.VISIBLE);
                        mSortBar.setSortType(mSortType);
                    } else {
                        mSortBar.getView().setVisibility(View.GONE);
                        mSortBar.setSortType(mSortType);
                    }
                } else {
                    // The header is no longer the first child, so it has scrolled fully away and
                    // the floating bar stays visible.
                    mSortBar.getView().setVisibility(View.VISIBLE);
                    mSortBar.setSortType(mSortType);
                }
            }
        }
    };

    private void updateStickyOffset() {
        // Recomputes only when the measured height has changed, for example after the text
        // expands.
        if (mHeaderView.getView().getMeasuredHeight() != mHeaderHeight) {
            mHeaderHeight = mHeaderView.getView().getMeasuredHeight();

            int height = mHeaderView.getView().findViewById(R.id.cb_qstn_dtl_header_sort_layout).getMeasuredHeight();
            // A zero height means layout has not happened yet, so the previous offset is kept.
            if (mHeaderHeight != 0) {
                mStickyOffset = mHeaderHeight - height;
            }
        }
    }
}
