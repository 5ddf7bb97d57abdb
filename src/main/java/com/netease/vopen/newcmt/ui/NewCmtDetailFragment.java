/*
 * Shows one comment together with its paged reply list and, when asked, one highlighted reply.
 * loadArguments reads the arguments, builds a CmtDetailPresenter and requests the detail, the
 * optional reply and the first page. The presenter answers through the CmtDetailView callbacks;
 * each callback stores its result in detail, reply or list and then calls updateContent, which
 * draws nothing until the needed pieces are present. Votes, deletes and EventBus ADD events change
 * these shared objects in place and then refresh the adapter. The voting flag allows only one vote
 * request at a time.
 */
package com.netease.vopen.newcmt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.newcmt.view.CmtDetailView;
import com.netease.vopen.newcmt.adapter.CmtListAdapter;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.newcmt.beans.ICmtDetail;
import com.netease.vopen.newcmt.beans.ICmtList;
import com.netease.vopen.newcmt.presenter.CmtDetailPresenter;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.CmtTypeUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewCmtDetailFragment extends BaseFragment
        implements View.OnClickListener,
        CmtDetailView,
        CmtListAdapter.OnReplyClickListener,
        CmtListAdapter.OnUserClickListener,
        CmtListAdapter.OnImageClickListener,
        CmtListAdapter.OnVoteClickListener,
        CmtListAdapter.OnItemLongClickListener {

    View rootView;
    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    LoadingView loadingView;
    TextView freeStyleView;

    CmtListAdapter adapter;
    CmtDetailPresenter presenter;

    /**
     * Stays null until onDetailLoaded receives a non-null detail; many click and report paths fall
     * back to "" while it is null.
     */
    private ICmtDetail detail;
    private ICmtList reply;
    private int commentId;
    private int replyId;
    private int source;
    private CmtType type;
    /**
     * An empty cursor marks the next list response as the first page.
     */
    private String cursor = "";
    private List<ICmtList> list = new ArrayList<>();
    /**
     * When true, updateContent also waits for the highlighted reply before it shows anything.
     */
    private boolean hasReply = false;
    /**
     * Is true from a vote request until onVoteResult or onVoteError arrives.
     */
    private boolean voting = false;

    public static NewCmtDetailFragment newInstance(int commentId, int replyId, int source, CmtType type) {
        NewCmtDetailFragment fragment = new NewCmtDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("input_commend_id", commentId);
        bundle.putInt("input_reply_id", replyId);
        bundle.putInt("input_source", source);
        bundle.putSerializable("input_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_cmt_detail, container, false);
        initViews();
        loadArguments();
        // Registering here and unregistering in onDestroyView ties CmtEvent delivery to the view's
        // lifetime.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {

        freeStyleView = (TextView) rootView.findViewById(R.id.cmt_detail_free_style_tv);
        freeStyleView.setOnClickListener(this);

        loadingView = (LoadingView) rootView.findViewById(R.id.cmt_detail_loading_view);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.cmt_detail_recycler_view);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView = refreshView.getRefreshableView();
        adapter = new CmtListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemLongClickListener(this);
        adapter.setOnVoteClickListener(this);
        adapter.setOnReplyClickListener(this);
        adapter.setOnImageClickListener(this);
        adapter.setOnUserClickListener(this);
        refreshView.setAdapter(new PullToRefreshAdapter(adapter));
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the cursor saved from the last page, so the next page continues from
                // where the list ended.
                presenter.loadList(cursor);
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole load: it builds a new presenter and requests the detail,
                // the reply and the first page again.
                loadArguments();
            }
        });
    }

    private void loadArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            // The defaults here are 0, but the activity always supplies the values, which are -1
            // when its own extras were absent.
            commentId = args.getInt("input_commend_id", 0);
            replyId = args.getInt("input_reply_id", 0);
            type = (CmtType) args.getSerializable("input_type");
            // The title and the adapter type are only set when a type was passed in.
            if (type != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setTitleText(CmtTypeUtils.getTitle(type));
                adapter.setCmtType(type);
            }
            source = args.getInt("input_source", 0);
            // The reply box is shown only for sources 2 and 3.
            adapter.setShowReplyBox(source == 2 || source == 3);
            // For example, source 3 with replyId 57 gives true, so loadReply is called; source 2
            // with the same replyId gives false, and no reply is loaded or awaited.
            hasReply = source == 3 && replyId > 0;
            presenter = new CmtDetailPresenter(commentId, replyId, source, this);
            presenter.start();
            if (hasReply) {
                presenter.loadReply();
            }
            // Resetting the cursor makes onListLoaded clear any old items before the first page is
            // added.
            cursor = "";
            presenter.loadList("");
            // The loading state stays until updateContent shows the content or an error callback
            // shows the error state.
            loadingView.showLoading();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == freeStyleView) {
            // The click is reported even when the detail has not loaded yet and the method then
            // returns.
            GalaxyReporter.report(new ENTRYXBean(detail != null ? detail.getContentId() : "", String.valueOf(detail != null ? detail.getCmtDetailType() : ""), "评论详情页", "回复列表", "评论框"));
            // The reply target needs the loaded detail
            if (detail == null) {
                return;
            }
            CmtReplyActivity.gotoActivityForResult(getActivity(), String.valueOf(commentId), type, detail != null ? detail.getContentId() : "", "", detail.getNickName(), true, detail.getUserId(), 1, "评论详情页");
        }
    }

    @Override
    public void onDetailLoaded(ICmtDetail detail) {
        if (detail != null) {
            this.detail = detail;
            // Replaces the type with the one from the detail; a type of 0 or less becomes null,
            // while 2 becomes CmtType.getCmtType(2).
            type = this.detail.getCmtDetailType() > 0 ? CmtType.getCmtType(this.detail.getCmtDetailType()) : null;
        }
        // Runs even for a null detail; updateContent then does nothing unless an earlier detail is
        // already stored.
        updateContent();
    }

    @Override
    public void onDetailError(int code, String msg) {
        // Code 410 is treated as the comment being deleted: the screen closes and a toast says so,
        // and nothing happens if the fragment is detached.
        if (code == 410) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                ToastUtil.show("评论已删除");
            }
        } else {
            // Any other code shows the error view, whose retry button calls loadArguments.
            loadingView.showError();
        }
    }

    @Override
    public void onReplyLoaded(ICmtList reply) {
        if (reply != null) {
            this.reply = reply;
        }
        updateContent();
    }

    @Override
    public void onReplyError(int code, String msg) {
        if (code == 410) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                ToastUtil.show("当前回复已删除");
            }
        } else {
            loadingView.showError();
        }
    }

    @Override
    public void onListLoaded(List<ICmtList> list, String cursor) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        // Checks the stored cursor before it is updated, so only the first page replaces the list.
        // For example, a first load has cursor "", the list is cleared, 20 items are added and the
        // returned "c1" is stored; the next load passes "c1" and its items are appended.
        if (TextUtils.isEmpty(this.cursor)) {
            this.list.clear();
        }
        this.list.addAll(list);
        // An empty returned cursor ends paging, and the last non-empty cursor is kept.
        if (TextUtils.isEmpty(cursor)) {
            refreshView.onNoMoreData();
        } else {
            this.cursor = cursor;
            refreshView.onHasMoreData();
        }
        updateContent();
    }

    @Override
    public void onListError(String msg) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.ERR);
        // The full error view is shown only when the first page fails; when a later page fails,
        // the loaded items stay and only the footer shows the error.
        if (TextUtils.isEmpty(cursor)) {
            loadingView.showError();
        }
    }

    @Override
    public void onVoteResult(boolean vote, int commentId, int replyId) {
        voting = false;
        // A replyId of 0 means the vote was for the top comment itself, so the detail's flag and
        // count change.
        if (replyId == 0 && detail != null && detail.getCommentId() == commentId) {
            detail.setVote(vote);
            if (vote) {
                detail.setCmtVoteCount(detail.getCmtVoteCount() + 1);
            } else {
                detail.setCmtVoteCount(detail.getCmtVoteCount() - 1);
            }
        }
        if (reply != null && reply.getCommentId() == commentId && reply.getReplyId() == replyId) {
            reply.setVote(vote);
            if (vote) {
                reply.setCmtVoteCount(reply.getCmtVoteCount() + 1);
            } else {
                reply.setCmtVoteCount(reply.getCmtVoteCount() - 1);
            }
        }
        // Only the first list item with matching ids is updated.
        for (ICmtList listItem : list) {
            if (listItem.getCommentId() == commentId && listItem.getReplyId() == replyId) {
                listItem.setVote(vote);
                if (vote) {
                    listItem.setCmtVoteCount(listItem.getCmtVoteCount() + 1);
                } else {
                    listItem.setCmtVoteCount(listItem.getCmtVoteCount() - 1);
                }
                break;
            }
        }
        if (vote) {
            adapter.showVoted();
        } else {
            adapter.refresh();
        }
    }

    @Override
    public void onVoteError(String msg) {
        voting = false;
        ToastUtil.show(msg);
    }

    @Override
    public void onDeleteResult(int commentId, int replyId) {
        if (detail != null) {
            // The count is lowered for every successful delete, whether the top comment or a reply
            // was removed.
            detail.setAllCmtCount(detail.getCmtCount() - 1);
        }
        if (reply != null && commentId == reply.getCommentId() && replyId == reply.getReplyId()) {
            reply = null;
        }
        // Breaking right after remove ends the for-each loop before its iterator would throw
        // ConcurrentModificationException.
        for (ICmtList listItem : list) {
            if (listItem.getCommentId() == commentId && listItem.getReplyId() == replyId) {
                list.remove(listItem);
                break;
            }
        }
        // The data is passed again because reply may have just been set to null.
        adapter.setData(detail, reply, list);
        adapter.refresh();
        // Tells other EventBus subscribers which comment or reply was removed.
        EventBus.getDefault().post(new DeleteCmtEventBean(commentId, replyId));
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.show(msg);
    }

    // Shows the content once the detail and, when requested, the highlighted reply are loaded
    private void updateContent() {
        if (detail != null) {
            // While a requested reply has not arrived, the loading view stays and nothing is
            // drawn.
            if (hasReply && reply == null) {
                return;
            }
            loadingView.showContent();
            adapter.setData(detail, reply, list);
            adapter.refresh();
            freeStyleView.setText("回复TA");
        }
    }

    @Override
    public void onVoteClick(int commentId, int replyId) {
        // The flag is set after the request is sent, so a second tap is ignored until that vote's
        // result or error arrives.
        if (!voting) {
            presenter.vote(true, commentId, replyId);
            voting = true;
        }
    }

    @Override
    public void onUnvoteClick(int commentId, int replyId) {
        if (!voting) {
            presenter.vote(false, commentId, replyId);
            voting = true;
        }
    }

    @Override
    public void onUserClick(String userId) {
        UserTimelineActivity.start(getActivity(), userId);
    }

    @Override
    public void onReplyClick(ICmtList reply) {
        // A reply id of 0 is sent as null, so the reply goes to the comment itself rather than to
        // a reply.
        CmtReplyActivity.gotoActivityForResult(getActivity(), String.valueOf(reply.getCommentId()), type, detail != null ? detail.getContentId() : "", reply.getReplyId() == 0 ? null : String.valueOf(reply.getReplyId()), reply.getNickName(), true, reply.getUserId(), 1, "评论详情页");
    }

    @Override
    public void onDetailReplyClick(ICmtDetail detail) {
        CmtReplyActivity.gotoActivityForResult(getActivity(), String.valueOf(detail.getCommentId()), type, this.detail != null ? this.detail.getContentId() : "", null, detail.getNickName(), true, detail.getUserId(), 1, "评论详情页");
    }

    /**
     * Receives CmtEvent on the main thread through EventBus; only ADD events that carry a bean are
     * handled. The new entry goes to the top of the list and the comment count rises by one.
     */
    public void onEventMainThread(CmtEvent event) {
        if (event != null && event.getCmtDetailListBean() != null) {
            if (event.type == CmtEvent.Type.ADD) {
                list.add(0, event.getCmtDetailListBean());
                if (detail != null) {
                    detail.setAllCmtCount(detail.getCmtCount() + 1);
                }
                adapter.refresh();
            }
        }
    }

    /**
     * Read by the activity's back report; returns null until a detail has loaded.
     */
    public ICmtDetail getDetail() {
        return this.detail;
    }

    @Override
    public void onImageClick(String img) {
        PictureViewActivity.start(getActivity(), img);
    }

    @Override
    public void onItemLongClick(ICmtList cmt) {
        this.showDeleteDialog(cmt);
    }

    /**
     * A long press on an item opens a confirm dialog, and each button press is reported. OK closes
     * the dialog and asks the presenter to delete the pressed item by its ids; the outcome arrives
     * in onDeleteResult or onDeleteError.
     */
    private void showDeleteDialog(final ICmtList reply) {
        GalaxyReporter.report(new ENTRYXBean(detail != null ? detail.getContentId() : "", String.valueOf(detail != null ? detail.getCmtDetailType() : ""), "评论详情页", "回复列表", "删除评论"));
        DialogUtil.show(getActivity(), R.layout.dialog_new_cmt_del, new DialogUtil.DialogListener() {
            @Override
            public void onDialogCreated(final Dialog dialog) {
                View cancelBtn = dialog.findViewById(R.id.cmt_del_cancel_btn);
                View okBtn = dialog.findViewById(R.id.cmt_del_ok_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GalaxyReporter.report(new ENTRYXBean(detail != null ? detail.getContentId() : "", String.valueOf(detail != null ? detail.getCmtDetailType() : ""), "评论详情页", "回复列表", "再想想"));
                        dialog.dismiss();
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GalaxyReporter.report(new ENTRYXBean(detail != null ? detail.getContentId() : "", String.valueOf(detail != null ? detail.getCmtDetailType() : ""), "评论详情页", "回复列表", "删除"));
                        dialog.dismiss();
                        presenter.delete(reply.getCommentId(), reply.getReplyId());
                    }
                });
            }
        });
    }
}
