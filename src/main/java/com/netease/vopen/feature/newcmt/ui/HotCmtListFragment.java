/*
 * Shows the hot-comment list for one content item. The comment type and content id come from the
 * arguments, the root view is built once and cached, and onViewCreated asks the presenter for the
 * first page. Presenter callbacks fill or extend the adapter, keep the paging cursor in mCursor
 * and switch the list footer between its more and end states. Page loads, sent comments and reply
 * add or delete events each call loadCmtNum, whose result reaches showCmtCount and is passed on to
 * any registered CmtNumListener. EventBus registration in onCreateView is paired with
 * unregistration in onDestroyView.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.newcmt.adapter.CmtListAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.feature.newcmt.contract.CmtLoadListener;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HotCmtListFragment extends BaseCmtFragment implements CmtLoadListener {
    protected LoadingView loadingView;
    private CmtListAdapter mAdapter;
    /**
     * Receives comment counts; it stays null until setCmtNumListener is called, and while it is
     * null showCmtCount drops the counts.
     */
    private HotCmtListFragment.CmtNumListener mCallback;
    /**
     * Cursor returned by the last hot-comment page, sent back on the next request; it is null
     * before any page has arrived.
     */
    private String mCursor;
    private View mFooterView;
    protected PullToRefreshListView mListView;
    private View mRootView;

    /**
     * Lets the host screen show the count figures that each loadCmtNum call delivers to
     * showCmtCount.
     */
    public interface CmtNumListener {
        void onCmtNumUpdated(CmtNumBean cmtNumBean);
    }

    @Override
    public void onCmtsLoaded(List<CmtBean> list, String cursor, boolean isRefresh) {
    }

    @Override
    public void onDetailFailed(int code, String message) {
    }

    @Override
    public void onLoadError(String message) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.cmtType = (CmtType) getArguments().getSerializable("type");
            this.cmtType = (CmtType) getArguments().getSerializable("type");
            this.contentId = getArguments().getString("content_id");
        }
        // mRootView outlives view destruction, so initViews runs once per fragment instance and
        // later onCreateView calls reuse the same list, adapter and loading view.
        if (this.mRootView == null) {
            this.mRootView = layoutInflater.inflate(R.layout.cmt_layout, viewGroup, false);
            initViews(this.mRootView);
        }
        // The root view is cached; detach it from any previous parent before reuse
        ViewGroup viewGroup2 = (ViewGroup) this.mRootView.getParent();
        if (viewGroup2 != null) {
            viewGroup2.removeView(this.mRootView);
        }
        // Each register here is matched by the unregister in onDestroyView, so every view lifetime
        // registers exactly once.
        EventBus.getDefault().register(this);
        return this.mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without a content id no request is made and the list stays empty.
        if (getArguments() == null || this.contentId == null) {
            return;
        }
        getPresenter(this.cmtType).loadCmtList(this.contentId, this.mCursor, true);
        // The first hot page asks for 10 items with refresh true, so onMoreCmtsLoaded replaces the
        // adapter contents instead of appending.
        getPresenter(this.cmtType).loadHotCmtList(this.contentId, this.mCursor, 10, true);
    }

    protected void initViews(View view) {
        // The adapter captures cmtType and contentId, so onCreateView reads them from the
        // arguments before calling initViews.
        this.mAdapter = new CmtListAdapter(getContext(), this.cmtType, "\u70ed\u95e8\u8bc4\u8bba\u9875", this.contentId);
        this.mAdapter.setItemListener(this.actionListener);
        this.mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Paging only happens through load-more at the bottom; pull-to-refresh is turned off.
        this.mListView.setPullToRefreshEnabled(false);
        this.mListView.enableLoadMore();
        this.mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                // Later pages ask for 20 items with refresh false and continue from the cursor
                // stored by the previous response.
                HotCmtListFragment.this.getPresenter(HotCmtListFragment.this.cmtType).loadHotCmtList(HotCmtListFragment.this.contentId, HotCmtListFragment.this.mCursor, 20, false);
            }
        });
        // SU is the footer state that onMoreCmtsLoaded also sets whenever another page remains.
        this.mListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        this.mListView.setAdapter(this.mAdapter);
        this.loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        this.mFooterView = View.inflate(VopenApplicationLike.context(), R.layout.cmt_footer_layout, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMoreCmtsLoaded(List<CmtBean> list, String cursor, boolean isRefresh) {
        // The cursor is stored first so the next load-more continues from this response.
        this.mCursor = cursor;
        if (isRefresh) {
            this.mAdapter.setCmtList(list);
        } else {
            this.mAdapter.appendCmts(list);
        }
        // A null or empty cursor marks the last page. For example, cursor "abc" sets SU and the
        // next scroll requests from "abc", while cursor "" sets END.
        if (TextUtils.isEmpty(cursor)) {
            this.mListView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
        } else {
            this.mListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        }
        // The count is refreshed after every page, whether it replaced or was appended to the
        // list.
        getPresenter(this.cmtType).loadCmtNum(this.contentId);
    }

    @Override
    public void onCmtSent(String cmtId) {
        super.onCmtSent(cmtId);
        // After the base class handling, the entry with this id is removed from the list and the
        // count is reloaded.
        this.mAdapter.removeCmt(cmtId);
        getPresenter(this.cmtType).loadCmtNum(this.contentId);
    }

    @Override
    public void onCmtDeleted(String message) {
    }

    @Override
    public void showCmtCount(CmtNumBean cmtNumBean) {
        HotCmtListFragment.CmtNumListener cmtNumListener;
        // If the bean is null or no listener is set, nothing happens.
        if (cmtNumBean == null || (cmtNumListener = this.mCallback) == null) {
            return;
        }
        cmtNumListener.onCmtNumUpdated(cmtNumBean);
    }

    @Override
    public void onVoteResult(String cmtId, boolean isVote) {
        this.mAdapter.updateVote(cmtId, isVote);
    }

    @Override
    public void onRequestError(String message) {
        ToastUtil.showShortToast(message);
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so the adapter can
     * be changed directly here.
     */
    public void onEventMainThread(CmtEvent cmtEvent) {
        if (cmtEvent == null) {
            return;
        }
        if (cmtEvent.type == CmtEvent.Type.ADD) {
            // Only reply additions that carry a detail bean are inserted into the list; every ADD
            // event still reloads the count.
            if (cmtEvent.isReply() && cmtEvent.getCmtDetailListBean() != null) {
                this.mAdapter.addReply(cmtEvent.getCmtDetailListBean());
            }
            getPresenter(this.cmtType).loadCmtNum(this.contentId);
        }
    }

    public void onEventMainThread(DeleteCmtEventBean deleteCmtEventBean) {
        if (deleteCmtEventBean == null) {
            return;
        }
        // The numeric ids are turned into strings by concatenation, so ids 12 and 34 become "12"
        // and "34".
        this.mAdapter.removeReply(deleteCmtEventBean.commentId + "", deleteCmtEventBean.replyId + "");
        getPresenter(this.cmtType).loadCmtNum(this.contentId);
    }

    public void setCmtNumListener(HotCmtListFragment.CmtNumListener cmtNumListener) {
        this.mCallback = cmtNumListener;
    }

    @Override
    public String getReplyColumn() {
        // This is the same column label that initViews passes to the adapter.
        return "\u70ed\u95e8\u8bc4\u8bba\u9875";
    }
}
