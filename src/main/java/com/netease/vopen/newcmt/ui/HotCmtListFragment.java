/*
 * Loads and shows the hot comments of one content item as a list that pages on load-more.
 * onCreateView reads the type and content id from the arguments, onViewCreated requests the first
 * page, and load-more requests later pages from the cursor of the previous response. Presenter
 * callbacks fill the adapter and, after each hot-list load, deletion or reply event, request the
 * comment count, which goes to the HotCountListener set by the host. EventBus events for added and
 * deleted replies update the adapter; the fragment registers in onCreateView and unregisters in
 * onDestroyView.
 */
package com.netease.vopen.newcmt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.newcmt.view.CmtView;
import com.netease.vopen.newcmt.adapter.CmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 热门评论列表
 */
public class HotCmtListFragment extends BaseCmtFragment implements CmtView {
    protected PullToRefreshListView listView;
    protected LoadingView loadingView;
    private View footerView;

    private CmtAdapter adapter;

    /**
     * Null before the first page, then the last id from each hot-list response; an empty value
     * marks the end of the list.
     */
    private String nextCursor;

    private View rootView;
    private HotCountListener countListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initViews because the adapter is built with cmtType and
        // contentId.
        if (getArguments() != null) {
            cmtType = (CmtType) getArguments().getSerializable("type");

            cmtType = (CmtType) getArguments().getSerializable("type");
            contentId = getArguments().getString("content_id");

        }

        // Inflated and initialised once, then reused for later views. It is detached from any
        // former parent, because a View can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cmt_layout, container, false);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Registered on each view creation and paired with the unregister in onDestroyView, so
        // events arrive only while a view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            if (contentId != null) {
                // Both lists are requested, but onCmtListLoaded does nothing, so only the hot-list
                // result fills the adapter. The first hot page asks for 10 items, and load-more
                // asks for 20.
                getPresenter(cmtType).loadCmtList(contentId, nextCursor, true);
                // 热门评论
                getPresenter(cmtType).loadHotCmtList(contentId, nextCursor, 10, true);
            }
        }
    }

    protected void initViews(View view) {
        adapter = new CmtAdapter(getContext(), cmtType, "热门评论页", contentId);
        adapter.setActionListener(actionListener);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull-to-refresh is turned off, so only load-more can fetch more items; its SU state
        // below leaves load-more available from the start.
        listView.setPullToRefreshEnabled(false);
        listView.enableLoadMore();
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                getPresenter(cmtType).loadHotCmtList(contentId, nextCursor, 20, false);
            }
        });
        listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
        listView.setAdapter(adapter);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        footerView = View.inflate(VopenApp.appContext, R.layout.cmt_footer_layout, null);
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
    public void onCmtListLoaded(List<CmtBean> listBeen, String result, boolean loadMode) {
        // do nothing
    }

    @Override
    public void onHotCmtListLoaded(List<CmtBean> listBeen, String youlistLastId, boolean loadMode) {
        // A true loadMode replaces the adapter data, as for the first page of 10; false appends,
        // as for a load-more page of 20. An empty cursor sets END to stop further load-more;
        // otherwise the state goes back to SU.
        nextCursor = youlistLastId;
        if (loadMode) {
            adapter.setData(listBeen);
        } else {
            adapter.addData(listBeen);
        }

        if (TextUtils.isEmpty(youlistLastId)) {
            listView.setLoadFinish(PullToRefreshListView.LoadState.END);
        } else {
            listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
        }

        // 更新评论数量
        getPresenter(cmtType).loadCmtNum(contentId);
    }

    @Override
    public void onCmtListFailed(String jsonResult) {
        // do nothing
    }

    @Override
    public void onHotCmtListFailed(String youlistLastId) {
        // do nothing
    }

    @Override
    public void onDeleteCmtSuccess(String err) {
        // The string passed in is used as the comment id to remove from the adapter, and the count
        // is then reloaded.
        super.onDeleteCmtSuccess(err);
        adapter.removeCmt(err);
        getPresenter(cmtType).loadCmtNum(contentId);
    }

    @Override
    public void onCmtNumLoaded(CmtNumBean cmtNumBean) {
        // The count reaches the host only when a listener is set; otherwise it is dropped.
        if (cmtNumBean != null && countListener != null) {
            countListener.onHotCountChanged(cmtNumBean);
        }
    }

    @Override
    public void onDeleteCmtFailed(int errorType, String err) {

    }

    @Override
    public void onVoteSuccess(String result, boolean isReplay) {
        // Hands the vote result and its reply flag to the adapter to update the matching item.
        adapter.updateVote(result, isReplay);
    }

    @Override
    public void onVoteFailed(String err) {
        ToastUtil.show(err);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CmtEvent e) {
        // Only ADD events are handled. A reply is inserted only when the event carries a detail
        // bean, but the count is reloaded for every ADD event.
        if (e != null) {
            if (e.type == CmtEvent.Type.ADD) {
                if (e.isReply() && e.getCmtDetailListBean() != null) {
                    adapter.addReply(e.getCmtDetailListBean());
                }
                // 更新数量
                getPresenter(cmtType).loadCmtNum(contentId);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeleteCmtEventBean deleteCmtEventBean) {
        if (deleteCmtEventBean != null) {
            // Both numeric ids are turned into strings by concatenating them with "" before the
            // adapter looks them up.
            adapter.removeReply("" + deleteCmtEventBean.commentId, "" + deleteCmtEventBean.replyId);
            // 删除和更新数量
            getPresenter(cmtType).loadCmtNum(contentId);
        }
    }

    @Override
    public String getReplyExtra() {
        // The same page label that the adapter receives in initViews.
        return "热门评论页";
    }

    public void setHotCountListener(HotCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Implemented by the hosting screen to receive every count that arrives after a load, deletion
     * or reply event.
     */
    public interface HotCountListener {
        void onHotCountChanged(CmtNumBean numBean);
    }
}
