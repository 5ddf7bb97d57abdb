/*
 * Shows one comment with its paged replies, and lets the user vote, reply, delete, report, and
 * open pictures and user pages from that list. initData reads the arguments written by
 * newInstance, builds a CmtDetailPresenter and fires the detail, optional single-reply and first
 * reply-page loads together. The presenter answers through the CmtActionListener callbacks, which
 * store results in cmtDetail, replyItem and cmtList and then call refreshContent. refreshContent
 * hands data to CmtAdapter only once everything required has arrived, so responses may return in
 * any order. Reply additions arrive as CmtEvent posts on EventBus, which is registered only while
 * the view exists.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcmt.contract.CmtActionListener;
import com.netease.vopen.feature.newcmt.adapter.CmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.feature.newcmt.beans.ICmtDetail;
import com.netease.vopen.feature.newcmt.beans.ICmtList;
import com.netease.vopen.feature.newcmt.presenter.CmtDetailPresenter;
import com.netease.vopen.feature.signtask.SignTaskManager;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.CommentHintUtils;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's callback target and as every CmtAdapter listener, so each item action
 * from the list lands in one of the methods below.
 */
public class NewCmtDetailFragment extends BaseFragment implements View.OnClickListener, CmtActionListener, CmtAdapter.OnItemClickListener, CmtAdapter.OnDeleteListener, CmtAdapter.OnReplyCountClickListener, CmtAdapter.OnPicClickListener, CmtAdapter.OnUserClickListener, CmtAdapter.OnVoteListener {

    View rootView;

    PullToRefreshRecyclerView pullRefreshView;
    RecyclerView recyclerView;
    LoadingView loadingView;
    TextView replyButton;
    CmtAdapter cmtAdapter;
    CmtDetailPresenter cmtPresenter;
    private ICmtDetail cmtDetail;
    /**
     * Single reply pinned above the list; refreshContent waits for it only in reply mode, but
     * onListLoaded stores any non-null item it gets.
     */
    private ICmtList replyItem;
    private int commentId;
    private int replyId;
    private int source;
    private CmtType cmtType;
    /**
     * Empty means the next reply response is a first page and replaces cmtList; otherwise it holds
     * the last cursor returned by the presenter.
     */
    private String cursor = "";
    private List<ICmtList> cmtList = new ArrayList<>();
    private boolean replyMode = false;
    /**
     * Set when a vote or cancel request is sent and cleared in onStateChanged or onCmtReported, so
     * repeated taps send at most one request at a time.
     */
    private boolean voting = false;

    /**
     * The bundle keys must match those read in initData, including the spelling
     * "input_commend_id"; missing ints read back as 0 and a missing type as null.
     */
    public static NewCmtDetailFragment newInstance(int commentId, int replyId, int source, CmtType cmtType) {
        NewCmtDetailFragment newCmtDetailFragment = new NewCmtDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("input_commend_id", commentId);
        bundle.putInt("input_reply_id", replyId);
        bundle.putInt("input_source", source);
        bundle.putSerializable("input_type", cmtType);
        newCmtDetailFragment.setArguments(bundle);
        return newCmtDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_cmt_detail, container, false);
        // initView must run first because initData uses cmtAdapter and loadingView, which initView
        // creates.
        initView();
        initData();
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; without it the event bus would keep
        // calling a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        replyButton = (TextView) rootView.findViewById(R.id.cmt_detail_free_style_tv);
        replyButton.setOnClickListener(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.cmt_detail_loading_view);
        pullRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.cmt_detail_recycler_view);
        // Pulling is enabled at the end of the list, where onLoadMore requests the next page using
        // the stored cursor.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView = pullRefreshView.getRefreshableView();
        cmtAdapter = new CmtAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cmtAdapter.setVoteListener(this);
        cmtAdapter.setUserClickListener(this);
        cmtAdapter.setItemClickListener(this);
        cmtAdapter.setPicClickListener(this);
        cmtAdapter.setDeleteListener(this);
        cmtAdapter.setReplyClickListener(this);
        pullRefreshView.setAdapter(new PullToRefreshAdapter(cmtAdapter));
        pullRefreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                cmtPresenter.loadReplies(cursor);
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying repeats the whole setup: a new presenter, a reset cursor and all
                // initial loads again.
                initData();
            }
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        commentId = arguments.getInt("input_commend_id", 0);
        replyId = arguments.getInt("input_reply_id", 0);
        cmtType = (CmtType) arguments.getSerializable("input_type");
        if (cmtType != null) {
            // The adapter learns the type only when the host is a BaseActivity; in other hosts it
            // is left unset here.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setActionBarTitleText(CommentHintUtils.getDetailLabel(cmtType));
                cmtAdapter.setCmtType(cmtType);
            }
        }
        this.source = arguments.getInt("input_source", 0);
        // Source 2 or 3 switches the adapter to its detail display.
        cmtAdapter.setShowDetail(source == 2 || source == 3);
        // source 3 with a reply id means a single reply is shown on top of the list
        replyMode = source == 3 && replyId > 0;
        cmtPresenter = new CmtDetailPresenter(commentId, replyId, source, this);
        cmtPresenter.loadDetail();
        if (replyMode)
            cmtPresenter.loadCurrent();
        // Clearing the cursor makes onListsLoaded treat the coming response as page one and drop
        // any earlier replies.
        cursor = "";
        cmtPresenter.loadReplies("");
        loadingView.showLoading();
    }

    @Override
    public void onClick(View view) {
        if (view == replyButton) {
            if (!LoginHelper.isLogin()) {
                LoginActivity.startActivity(getActivity());
                return;
            }
            // The entry event is reported even when the detail has not loaded yet; the reply
            // screen opens only after it has.
            ENTRYXBean entryxBean = new ENTRYXBean(cmtDetail==null?"":cmtDetail.getContentId(), cmtDetail==null?"":String.valueOf(cmtDetail.getCmtDetailType()),"评论详情页","回复列表","评论框");
            GalaxyReporter.reportEntryx(entryxBean);
            if (cmtDetail == null) {
                return;
            }
            markVideoCmtStarting();
            CmtReplyActivity.gotoActivityForResult(getActivity(),
                    String.valueOf(commentId),
                    cmtType,
                    cmtDetail == null ? "" : cmtDetail.getContentId(),
                    "",
                    cmtDetail.getNickName(),
                    true,
                    cmtDetail.getUserId(),
                    1,
                    "评论详情页");
        }
    }

    @Override
    public void onDetailLoaded(ICmtDetail cmtDetailItem) {
        if (cmtDetailItem != null) {
            cmtDetail = cmtDetailItem;
            // The type is re-derived from the loaded detail; a type value of 0 or below clears it
            // to null, and later reply launches and the sign-task check use this field.
            cmtType = cmtDetail.getCmtDetailType() > 0 ? CmtType.getCmtType(cmtDetail.getCmtDetailType()) : null;
        }
        refreshContent();
    }

    @Override
    public void onCmtResult(int code, String result) {
        // 410: the comment no longer exists
        if (code == 410) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                ToastUtil.showShortToast("评论已删除");
            }
        } else {
            // Any other failure swaps the content for the retry view, whose listener reruns
            // initData.
            loadingView.showRetry();
        }
    }

    @Override
    public void onListLoaded(ICmtList cmtItem) {
        if (cmtItem != null) {
            replyItem = cmtItem;
        }
        // Even a null item triggers refreshContent, which still waits if reply mode needs an item
        // that is missing.
        refreshContent();
    }

    @Override
    public void onCmtFailed(int code, String message) {
        if (code == 410) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                ToastUtil.showShortToast("当前回复已删除");
            }
        } else {
            loadingView.showRetry();
        }
    }

    @Override
    public void onListsLoaded(List<ICmtList> cmtList, String cursor) {
        pullRefreshView.onRefreshComplete();
        pullRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // The check uses the cursor from before this response: with "" the list is replaced, e.g.
        // first page returns cursor "c1", stored below; the next load-more sends "c1" and its
        // items are appended.
        if (TextUtils.isEmpty(this.cursor)) {
            this.cmtList.clear();
        }
        this.cmtList.addAll(cmtList);
        // An empty returned cursor means no further page, and this.cursor keeps its old value.
        if (TextUtils.isEmpty(cursor)) {
            pullRefreshView.isReadyAtTop();
        } else {
            this.cursor = cursor;
            pullRefreshView.isReadyAtBottom();
        }
        refreshContent();
    }

    @Override
    public void onCmtRemoved(String msg) {
        pullRefreshView.onRefreshComplete();
        pullRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Only a failed first page replaces the content with retry; a failed later page keeps the
        // replies already shown.
        if (TextUtils.isEmpty(cursor)) {
            loadingView.showRetry();
        }
    }

    @Override
    public void onStateChanged(boolean vote, int commentId, int replyId) {
        voting = false;
        // The top-level comment is matched only when replyId is 0, since a reply shares its
        // parent's commentId.
        if (replyId == 0) {
            if (cmtDetail != null && cmtDetail.getCommentId() == commentId) {
                cmtDetail.setVote(vote);
                if (vote)
                    cmtDetail.setCmtVoteCount(cmtDetail.getCmtVoteCount() + 1);
                else
                    cmtDetail.setCmtVoteCount(cmtDetail.getCmtVoteCount() - 1);
            }
        }
        if (replyItem != null && replyItem.getCommentId() == commentId && replyItem.getReplyId() == replyId) {
            replyItem.setVote(vote);
            if (vote)
                replyItem.setCmtVoteCount(replyItem.getCmtVoteCount() + 1);
            else
                replyItem.setCmtVoteCount(replyItem.getCmtVoteCount() - 1);
        }
        // Only the first list entry matching both ids is changed.
        for (ICmtList item : cmtList) {
            if (item.getCommentId() == commentId && item.getReplyId() == replyId) {
                item.setVote(vote);
                if (vote)
                    item.setCmtVoteCount(item.getCmtVoteCount() + 1);
                else
                    item.setCmtVoteCount(item.getCmtVoteCount() - 1);
                break;
            }
        }
        // Upvotes refresh through the adapter's animation call, while cancellations do a plain
        // data refresh.
        if (vote) {
            cmtAdapter.playUpAnimation();
            if (cmtType == CmtType.COMMUNITY_IDEA){
                SignTaskManager.getInstance().checkSignTask(6);
            }
        } else {
            cmtAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCmtReported(String msg) {
        voting = false;
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onPageSelected(int commentId, int replyId) {
        if (cmtDetail != null) {
            // The new total is the current count minus one, applied whether or not the removed
            // entry was visible in the list.
            cmtDetail.setAllCmtCount(cmtDetail.getCmtCount() - 1);
        }
        if (replyItem != null && commentId == replyItem.getCommentId() && replyId == replyItem.getReplyId()) {
            replyItem = null;
        }
        for (ICmtList cmtItem : cmtList) {
            if (cmtItem.getCommentId() == commentId && cmtItem.getReplyId() == replyId) {
                // Breaking right after the removal matters: continuing the for-each loop over a
                // list changed mid-iteration would throw ConcurrentModificationException.
                cmtList.remove(cmtItem);
                break;
            }
        }
        // Data is pushed to the adapter directly here, without the readiness check in
        // refreshContent, and the removal is broadcast so other screens can drop the same ids.
        cmtAdapter.setData(cmtDetail, replyItem, cmtList);
        cmtAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new DeleteCmtEventBean(commentId,replyId));
    }

    @Override
    public void onCmtPosted(String msg) {
        ToastUtil.showShortToast(msg);
    }

    // Shows the content once the detail (and, in reply mode, the single reply) has arrived
    private void refreshContent() {
        // Returning early keeps the loading view up, so a reply page that arrives first is held in
        // cmtList until the detail comes.
        if (cmtDetail == null || (replyMode && replyItem == null)) {
            return;
        }
        loadingView.hideLoading();
        cmtAdapter.setData(cmtDetail, replyItem, cmtList);
        cmtAdapter.notifyDataSetChanged();
        replyButton.setText("回复TA");
    }

    @Override
    public void onVote(int commentId, int replyId) {
        // A tap while another vote request is pending is ignored, not queued.
        if (!voting) {
            cmtPresenter.voteComment(true, commentId, replyId);
            voting = true;
        }
    }

    @Override
    public void onCancelVote(int commentId, int replyId) {
        if (!voting) {
            cmtPresenter.voteComment(false, commentId, replyId);
            voting = true;
        }
    }

    @Override
    public void onUserClick(String userId) {
        IntentLauncher.startUserHomePage(getActivity(), userId, null);
    }

    @Override
    public void onItemClick(ICmtList cmtItem) {
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        markVideoCmtStarting();
        CmtReplyActivity.gotoActivityForResult(getActivity(),
                String.valueOf(cmtItem.getCommentId()),
                cmtType,
                cmtDetail == null ? "" : cmtDetail.getContentId(),
                cmtItem.getReplyId() == 0 ? null : String.valueOf(cmtItem.getReplyId()),
                cmtItem.getNickName(),
                true,
                cmtItem.getUserId(),
                1,
                "评论详情页");    }

    @Override
    public void onItemClick(ICmtDetail cmtDetailItem) {
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        markVideoCmtStarting();
        CmtReplyActivity.gotoActivityForResult(getActivity(),
                String.valueOf(cmtDetailItem.getCommentId()),
                cmtType,
                cmtDetail == null ? "" : cmtDetail.getContentId(),
                null,
                cmtDetailItem.getNickName(),
                true,
                cmtDetailItem.getUserId(),
                1,
                "评论详情页");
    }

    private void markVideoCmtStarting() {
        // Only a FreeVideoActivity host is told that a comment screen is starting; other hosts are
        // left untouched.
        if (getActivity() instanceof FreeVideoActivity) {
            ((FreeVideoActivity) getActivity()).setStartingCmt();
        }
    }

    /**
     * EventBus delivers this on the main thread, so the list and adapter may be changed directly.
     */
    public void onEventMainThread(CmtEvent e) {
        if (e == null || e.getCmtDetailListBean() == null) {
            return;
        }
        // Only ADD is handled; other event types, and events without a list bean, change nothing.
        switch (e.type) {
            case ADD:
                // New replies are inserted at index 0 so they appear first, ahead of the paged
                // results.
                cmtList.add(0, e.getCmtDetailListBean());
                if (cmtDetail != null) {
                    cmtDetail.setAllCmtCount(cmtDetail.getCmtCount() + 1);
                }
                cmtAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onPicClick(String url) {
        PictureViewActivity.startPreview(getActivity(), url);
    }

    @Override
    public void onDelete(ICmtList cmtItem) {
        showDeleteDialog(cmtItem);
    }

    @Override
    public void onReplyCountClick(int commentId,int replyId) {
        // A replyId of 0 sends 2 with the commentId to DialogTool.showJubaoDialog; any other value
        // sends 3 with the replyId.
        if (replyId == 0){
            DialogTool.showJubaoDialog(getContext(), 2, commentId);
        }else {
            DialogTool.showJubaoDialog(getContext(), 3, replyId);
        }
    }

    private void showDeleteDialog(final ICmtList cmtItem) {
        // An entry event is reported when the dialog opens, and another for whichever button is
        // then pressed.
        ENTRYXBean entryxBean = new ENTRYXBean(cmtDetail==null?"":cmtDetail.getContentId(), cmtDetail==null?"":String.valueOf(cmtDetail.getCmtDetailType()),"评论详情页","回复列表","删除评论");
        GalaxyReporter.reportEntryx(entryxBean);
        DialogTool.showCustomDialog(getActivity(), R.layout.dialog_new_cmt_del, new DialogTool.OnDialogCreatedListener() {
            @Override
            public void onCreated(final Dialog dialog) {
                View cancelView = dialog.findViewById(R.id.cmt_del_cancel_btn);
                View okView = dialog.findViewById(R.id.cmt_del_ok_btn);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ENTRYXBean entryxBean = new ENTRYXBean(cmtDetail==null?"":cmtDetail.getContentId(), cmtDetail==null?"":String.valueOf(cmtDetail.getCmtDetailType()),"评论详情页","回复列表","再想想");
                        GalaxyReporter.reportEntryx(entryxBean);
                        dialog.dismiss();
                    }
                });
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ENTRYXBean entryxBean = new ENTRYXBean(cmtDetail==null?"":cmtDetail.getContentId(), cmtDetail==null?"":String.valueOf(cmtDetail.getCmtDetailType()),"评论详情页","回复列表","删除");
                        GalaxyReporter.reportEntryx(entryxBean);
                        dialog.dismiss();
                        // The dialog closes before the request is sent; this method does not
                        // change cmtList itself.
                        cmtPresenter.deleteComment(cmtItem.getCommentId(), cmtItem.getReplyId());
                    }
                });
            }
        });
    }

    /**
     * Returns null until onDetailLoaded has received a non-null detail.
     */
    public ICmtDetail getCmtDetail() {
        return cmtDetail;
    }
}
