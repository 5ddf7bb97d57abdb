/*
 * Shows a paged list of comments for one id, with optional header rows supplied by subclasses
 * through getHeadViews, a floating send button, and actions for liking, replying, viewing images
 * and deleting. refresh and loadMore ask MinitesCmtPercenter for pages of PAGE_SIZE from a cursor,
 * and the IMinitesCmtView callbacks put the results into MinitesCmtAdapter, which sits inside a
 * MergeAdapter after the headers. Deleting goes straight to NetworkManager, and the reply comes
 * back through networkCallBack. The fragment registers with EventBus in onCreate and unregisters
 * in onDestroy, using CmtEvent to update like and reply counts on the comment last opened.
 */
package com.netease.vopen.cmt.mcmt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.widget.MergeAdapter;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.mcmt.adapter.MinitesCmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.mcmt.percenter.MinitesCmtPercenter;
import com.netease.vopen.feature.cmt.bcmt.views.CmtItemBaseView;
import com.netease.vopen.cmt.mcmt.views.IMinitesCmtView;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class MinitesCmtFragment extends BaseFragment
        implements IMinitesCmtView, NetworkCallback {
    /**
     * Request code passed when starting the send screen; onActivityResult does not compare against
     * it.
     */
    public static final int REQUEST_ENVENT  = 1;
    public static final String CMT_ID = "cmt_id";
    public static final String TAB_CMT_FROM = "from";
    public static final int PAGE_SIZE = 20;
    /**
     * Comment id the list belongs to; a value of 0 makes refresh and loadMore return without a
     * request.
     */
    protected int id;
    protected MergeAdapter mergeAdapter = null;
    private MinitesCmtAdapter adapter = null;
    protected LoadingView loadingView = null;
    protected   View footerView = null;
    private PullToRefreshListView listView = null;
    private View mContentView = null;
    private MinitesCmtPercenter percenter = null;
    /**
     * Paging position returned with the last page; refresh resets it to the empty string to ask
     * for the first page, and onGetCmtSu stores whatever comes back.
     */
    protected String cursor = "";
    /**
     * Comment last opened for replies, kept so onEventMainThread can update its counts.
     */
    private CmtBean mMinitesCmtBean;

    private ImageView cmtView = null;
    /**
     * List order: 1 for time and 0 for hot, the values the host activity passes when its sort
     * buttons change; it starts at time order.
     */
    protected int sort = 1;
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the send button while the list is dragged or flung and shows it again for any
            // other state, such as idle.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (null != cmtView)
                        cmtView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    if (null != cmtView)
                        cmtView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * Set once to 17dp plus the send button's height after its first layout.
     */
    int scrollY = 0;
    /**
     * Holds the y position of the last finger-down on the list.
     */
    float downY = 0;

    private GestureDetector m_gestureDetector;
    private final GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the id comes from saved state under CMT_ID; onCreateView then overwrites
        // it from the arguments when they are present.
        if (null != savedInstanceState) {
            id = savedInstanceState.getInt(CMT_ID);
        }
        percenter = new MinitesCmtPercenter(this);
        // Registration lets onEventMainThread receive CmtEvent posts until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and the first page requested only once per fragment instance; later
        // calls return the cached view.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.minites_cmt_layout, container, false);
            initUI(mContentView);
            if (getArguments() != null) {
                id = getArguments().getInt("id");
                refresh(id, sort);
            }
        }

        // A cached view may still be attached to a previous container, and a view that has a
        // parent cannot be added again, so it is detached first.
        ViewGroup p = (ViewGroup) mContentView.getParent();
        if (p != null)
            p.removeView(mContentView);

        return mContentView;
    }

    protected  void initUI(View view){
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                refresh(id, sort);
            }
        });
        mergeAdapter = new MergeAdapter();
        adapter = new MinitesCmtAdapter();
        adapter.setOnActionListener(onActionListener);
        List<View> headViews = getHeadViews();
        // Header views are added before the comment adapter, which shifts each comment's list
        // position by the header count.
        if (headViews != null && headViews.size() > 0) mergeAdapter.addViews(headViews);

        mergeAdapter.addAdapter(adapter);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull-down refresh is off; only the load-more footer pages the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setFocusableInTouchMode(true);
        listView.enableLoadMore();
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                // Uses the id and sort from the last refresh, so the next page continues in the
                // same order.
                loadMore(id, sort);
            }
        });
        listView.setAdapter(mergeAdapter);

        // The end-of-list footer is inflated once, then added and removed as paging stops or
        // restarts.
        footerView = View.inflate(VopenApp.appContext, R.layout.pay_cmt_footer_layout, null);

        cmtView = (ImageView) view.findViewById(R.id.send_view);
        cmtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id as a string to the send screen along with REQUEST_ENVENT; users
                // who are not logged in are sent to login instead.
                if (VopenApp.isLoggedIn())
                    SendCmtActivity.startForResult(getActivity(), REQUEST_ENVENT, id + "");
                else
                    LoginActivity.startActivity(getActivity());
            }
        });
        cmtView.setVisibility(View.VISIBLE);

        // The button's height is known only after layout, so the offset is computed in the first
        // global layout pass and the listener removes itself to run once. For example, a 40px
        // button with 17dp at 51px gives 91.
        cmtView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollY = ScreenUtils.dp2px(getContext(), 17) + cmtView.getHeight();
                cmtView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        m_gestureDetector = new GestureDetector(getContext(), onGestureListener);
        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                }
                // Every event goes to the gesture detector, and returning false leaves scrolling
                // and item clicks to the list.
                m_gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a list position to an adapter index by subtracting one leading list row
                // and the header count; with two headers, position 4 maps to index 1.
                int positionTmp = position - 1 - (getHeadViews() == null ? 0 : getHeadViews().size());
                CmtBean cmtBean = adapter.getItem(positionTmp);
                // Only a non-null item opens its replies, through the same path as a tap on the
                // comment button.
                if (cmtBean != null) {
                    onActionListener.onCmtCommentClick(cmtBean);
                }
            }
        });

        listView.getRefreshableView().setOnScrollListener(mScrollListener);
    }

    /**
     * 头部view
     */
    protected List<View> getHeadViews() {
        return null;
    }

    public void refresh(int id, int newsType) {
        if (id == 0)
            return;

        this.id = id;
        this.sort = newsType;
        // Paging is turned back on and the end footer removed, because an earlier page may have
        // disabled paging and added the footer.
        listView.enableLoadMore();
        listView.getRefreshableView().removeFooterView(footerView);
        cursor = "";
        // Passes true as the last argument here and false in loadMore; onGetCmtSu's clear flag
        // then chooses between setData and addData.
        percenter.getCmtList(id, cursor, PAGE_SIZE, newsType, true);
    }

    public void loadMore(int id, int newsType) {
        if (id == 0)
            return;
        // Continues from the stored cursor and, unlike refresh, leaves the paging state and footer
        // untouched.
        percenter.getCmtList(id, cursor, PAGE_SIZE, newsType, false);
    }

    @Override
    public void onGetCmtSu(List<CmtBean> data, String cursor, boolean finished, boolean clear) {
        loadingView.hide();
        // Stores the next cursor first, so the following loadMore continues after this page.
        this.cursor = cursor;
        // When finished is true, load-more stays on with a success state; when false, load-more is
        // turned off and the footer is shown, removed first so it is never added twice.
        if (finished) {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        } else {
            listView.disableLoadMore();
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView);
        }
        if (clear)
            adapter.setData(data);
        else
            adapter.addData(data);
        mergeAdapter.notifyDataSetChanged();
        // The empty message appears only when both this page and the whole adapter are empty;
        // otherwise the footer shows the no-more text.
        if (data.size() == 0 && adapter.getCount() == 0) {
            ((TextView) footerView.findViewById(R.id.pay_cmt_buttom)).setText("暂无评论显示");
        } else {
            ((TextView) footerView.findViewById(R.id.pay_cmt_buttom)).setText(R.string.no_more_1);
        }
    }

    @Override
    public void onGetCmtErr(String err) {
        ToastUtil.showText(err);
        // Without header rows, the whole area switches to the retry view; with headers, loading is
        // hidden, paging stops and the end footer appears under them.
        if (getHeadViews() == null) {
            loadingView.showRetry(true);
        } else {
            loadingView.hide();
            listView.disableLoadMore();
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView);
            ((TextView) footerView.findViewById(R.id.pay_cmt_buttom)).setText(R.string.no_more_1);
        }
    }

    @Override
    public void onSendCmtSu() {

    }

    @Override
    public void onSendCmtErr(String err) {

    }

    @Override
    public void onUpSu(int cmtId, int upCount) {
        // Marks the item with this comment id as liked in the adapter; onUpDelSu clears the same
        // flag.
        adapter.setItemUpStatus(cmtId, true);
    }

    @Override
    public void onUpDelSu(int cmtId, int upCount) {
        adapter.setItemUpStatus(cmtId, false);
    }

    @Override
    public void onUpErr() {
    }

    CmtItemBaseView.OnActionListener onActionListener = new CmtItemBaseView.OnActionListener() {
        @Override
        public void onSmtShareClick(CmtBean bean) {
        }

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
        public void onCmtExpandChanged(CmtBean cmtBean, boolean expanded) {
        }

        @Override
        public void onCmtCommentClick(CmtBean cmtBean) {
            // Remembers the opened comment so a later CmtEvent can update it; the analytics event
            // name depends on whether header rows exist.
            mMinitesCmtBean = cmtBean;
            CmtDetailFragment.start(cmtBean);
            if(getHeadViews() == null)
                Analytics.onEvent(getContext(), "acp_reply_click", null);
            else
                Analytics.onEvent(getContext(), "pvd_reply_click", null);
        }

        @Override
        public void onCmtLikeClick(CmtBean cmtBean, CmtItemBaseView.ILikeListener listener) {
            if (VopenApp.isLoggedIn()) {
                // An already voted comment sends action 2 and an unvoted one sends 1, both with 0
                // as the second argument.
                if (cmtBean.isIsVote())
                    percenter.up(cmtBean.getId(), 0, 2);
                else
                    percenter.up(cmtBean.getId(), 0, 1);
            } else {
                LoginActivity.startActivity(VopenApp.appContext);
            }
        }

        @Override
        public void onCmtImgClick(CmtBean cmtBean) {
            // Only the first image in the list is opened.
            if (cmtBean.getImageList() != null && cmtBean.getImageList().get(0) != null) {
                PictureViewActivity.start(getActivity(),
                        cmtBean.getImageList().get(0).getImgUrl());
            }
        }

        @Override
        public void onTimeLineTypeClick(CmtBean cmtBean) {
            // Opens the same reply screen and logs the same event as a comment tap, but does not
            // remember the bean, so a CmtEvent will not update it.
            CmtDetailFragment.start(cmtBean);
            if(getHeadViews() == null)
                Analytics.onEvent(getContext(), "acp_reply_click", null);
            else
                Analytics.onEvent(getContext(), "pvd_reply_click", null);
        }

        @Override
        public void onCmtDeleteClick(CmtBean cmtBean) {
            // Deletes from this list always pass 0 as the parent id.
            showDeleteCmtDialog(cmtBean.getId(), 0);
        }
    };



    private void showDeleteCmtDialog(final int commentId, final int parentId) {
        DialogUtil.showConfirmDialog(getActivity(),
                R.string.msg_delete_one, 0, R.string.sure, R.string.cancel,
                new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        // The request is sent before the dialog closes; the list changes only once
                        // the server answers.
                        deleteCmt(commentId, parentId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Request type used for deletes, the only request this fragment sends through NetworkManager.
     */
    public static final int NET_CMT_DELETE = 8;
    private void deleteCmt(final int commentId, final int parentId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", String.valueOf(commentId));
        params.put("parentId", String.valueOf(parentId));

        Bundle bundle = new Bundle();
        bundle.putInt("commentId", commentId);
        bundle.putInt("parentId", parentId);
        // The bundle goes with the request, and networkCallBack reads commentId back from its
        // extra to know which row to remove.
        NetworkManager.getInstance().sendRequest(this, NET_CMT_DELETE, bundle, ApiUrls.DELETE_CMT_URL,
                params, null);
    }

    @Override
    public void onPreExecute(int reqType) {

    }

    @Override
    public void networkCallBack(int reqType, Bundle extra, NetResponse res) {
        // Only the response code is checked; on 200 the comment is removed by id, and a missing id
        // falls back to -1.
        if (res.code == 200) {
            int id = extra.getInt("commentId", -1);
            adapter.remove(id);
            adapter.notifyDataSetChanged();
            ToastUtil.show(R.string.pc_delete_time_line_comment_tips_suc);
        } else {
            ToastUtil.show(R.string.pc_delete_time_line_comment_tips_failed);
        }
    }

    @Override
    public void onCancelled(int reqType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not canceled, whatever its requestCode, logs a comment-success event
        // and reloads the first page.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if(getHeadViews() == null)
            Analytics.onEvent(getContext(), "acp_comment_success", null);
        else
            Analytics.onEvent(getContext(), "pvd_comment_success", null);
        refresh(id, sort);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CmtEvent event) {
        // Does nothing until a comment has been opened through onCmtCommentClick, or when the
        // event carries no bean.
        if (mMinitesCmtBean == null || event.minitesCmtBean == null) {
            return;
        }
        // Copies the vote state, vote count and reply count onto the remembered bean, then redraws
        // the list so its row shows them.
        mMinitesCmtBean.setIsVote(event.minitesCmtBean.isIsVote());
        mMinitesCmtBean.setVoteCount(event.minitesCmtBean.getVoteCount());
        mMinitesCmtBean.setReplyCount(event.minitesCmtBean.getReplyCount());
        adapter.notifyDataSetChanged();
    }
}
