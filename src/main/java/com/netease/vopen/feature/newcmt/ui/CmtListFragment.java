/*
 * Shows the comment list for one piece of content in a single pull-to-refresh ListView backed by a
 * MergeAdapter. The merged rows are stacked in a fixed order: subclass headers, the
 * located-comment slot, the hot header slot, the hot adapter, the divider or more-hot slot, the
 * "all" title, the main adapter and the no-data slot. onCreateView reads the arguments and
 * registers with EventBus, then onViewCreated builds that stack and asks the presenter for hot
 * comments, the first page and any located comment. Presenter callbacks fill the adapters and
 * slots and usually re-request counts, and showCmtCount then updates the titles and the more-hot
 * button. EventBus add and delete events patch the adapters in place, and stay durations are
 * reported when the fragment is hidden or its view is destroyed.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcmt.adapter.CmtListAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.feature.newcmt.views.CmtCurrentView;
import com.netease.vopen.feature.signtask.SignTaskManager;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.CommentHintUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.widget.MergeAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class CmtListFragment extends BaseCmtFragment {


    protected PullToRefreshListView listView;
    protected LoadingView loadingView;
    protected LoadingView footerLoadingView;
    /**
     * Paging cursor from the latest onCmtsLoaded response. It is null until the first response or
     * refreshComments, and refreshComments sets it to "" to restart paging. Load-more sends it
     * back to the presenter as is.
     */
    private String pageCursor;

    /**
     * Latest counts from showCmtCount, which may store null; the more-hot button hands this value
     * to the callback.
     */
    protected CmtNumBean cmtNumBean;

    /**
     * Built anew in every setupViews call; merged positions follow the addView/addAdapter order
     * set there.
     */
    private MergeAdapter concatAdapter;

    /**
     * 回复列表adapter
     */
    private CmtListAdapter mainAdapter;

    /**
     * 热门回复列表adapter
     */
    private CmtListAdapter hotAdapter;

    /**
     * 加载更多view
     */
    private View footerView;

    /**
     * hotHeaderView titles the hot section and lives inside hotListContainer; hotTitleView titles
     * the "all" section and is hidden while the no-data view is shown.
     */
    private View hotHeaderView;
    private View hotTitleView;

    /**
     * 查看更多热评按钮
     */
    private View moreHotView;

    /**
     * 评论创建时带入的待显示评论id
     */
    private String currentCmtId;

    /**
     * Each container is inflated from the same layout and added to the merge adapter once, as a
     * fixed slot. Content is swapped with removeAllViews/addView, so the slot order never changes.
     */
    private LinearLayout noDataContainer;
    private LinearLayout currentCmtContainer;
    private LinearLayout topHotContainer;
    private LinearLayout hotListContainer;
    private LinearLayout dividerContainer;
    /**
     * Set only once showNoData has run, so it can be null in hideNoData.
     */
    private LottieAnimationView nodataAnimation;
    private CmtCurrentView cmtCurrentView;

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
        // Without arguments, cmtType and contentId keep whatever values they already had and
        // currentCmtId stays null.
        if (getArguments() != null) {
            cmtType = (CmtType) getArguments().getSerializable("type");
            contentId = getArguments().getString("content_id");
            currentCmtId = getArguments().getString("current_cmt");
        }
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cmt_layout, container, false);
        // Paired with the unregister in onDestroyView, so each created view registers exactly once
        // for the onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        if (shouldLoadOnCreate()) {
            loadInitialData();
        }
    }

    /**
     * 初始化所有view和adapter
     */
    protected void setupViews(View view) {
        concatAdapter = new MergeAdapter();

        //初始化所有view
        noDataContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        currentCmtContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        dividerContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        hotListContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        topHotContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        hotTitleView = View.inflate(getContext(), R.layout.cmt_list_hot_new, null);
        TextView tv = (TextView) hotTitleView.findViewById(R.id.cmt_type_view);
        tv.setText(CommentHintUtils.getAllLabel(cmtType));
        hotHeaderView = View.inflate(getContext(), R.layout.cmt_list_hot_new, null);
        // Subclass headers are added first, so they sit above every comment row.
        if (getHeaderViews() != null && getHeaderViews().size() > 0) {
            for (int i = 0; i < getHeaderViews().size(); i++) {
                concatAdapter.addView(getHeaderViews().get(i));
            }
        }

        //普通回复列表adapter
        mainAdapter = new CmtListAdapter(getContext(), cmtType, "", contentId);
        // Scans the merged rows for the mainAdapter row whose CmtBean id matches, then adds the
        // ListView's own header count to get a list position; for example merged index 5 with one
        // list header gives position 6. It scrolls only when that row is already the first visible
        // one and lies within the list's count.
        mainAdapter.setIdListener(new CmtListAdapter.CmtIdListener() {
            @Override
            public void onIdChanged(long id) {
                for (int i = 0; i < concatAdapter.getCount(); i++) {
                    if (concatAdapter.getAdapter(i) == mainAdapter) {
                        if (!(concatAdapter.getItem(i) instanceof CmtBean) || ((CmtBean) concatAdapter.getItem(i)).getId() != id)
                            continue;
                        if (listView != null && listView.getRefreshableView() != null) {
                            int position = i + listView.getRefreshableView().getHeaderViewsCount();
                            if (listView.getRefreshableView().getFirstVisiblePosition() == position && listView.getRefreshableView().getCount() > position) {
                                listView.getRefreshableView().smoothScrollToPosition(position);
                            }
                        }
                        break;
                    }
                }
            }
        });

        //热门回复列表adapter
        hotAdapter = new CmtListAdapter(getContext(), cmtType, "", contentId);
        // Same lookup as the main adapter listener, restricted to rows supplied by hotAdapter.
        hotAdapter.setIdListener(new CmtListAdapter.CmtIdListener() {
            @Override
            public void onIdChanged(long id) {
                for (int i = 0; i < concatAdapter.getCount(); i++) {
                    if (concatAdapter.getAdapter(i) == hotAdapter) {
                        if (!(concatAdapter.getItem(i) instanceof CmtBean) || ((CmtBean) concatAdapter.getItem(i)).getId() != id)
                            continue;
                        if (listView != null && listView.getRefreshableView() != null) {
                            int position = i + listView.getRefreshableView().getHeaderViewsCount();
                            if (listView.getRefreshableView().getFirstVisiblePosition() == position && listView.getRefreshableView().getCount() > position) {
                                listView.getRefreshableView().smoothScrollToPosition(position);
                            }
                        }
                        break;
                    }
                }
            }
        });

        mainAdapter.setItemListener(actionListener);
        hotAdapter.setItemListener(actionListener);

        //添加header view
        concatAdapter.addView(currentCmtContainer);
        concatAdapter.addView(hotListContainer);
        concatAdapter.addAdapter(hotAdapter);
        concatAdapter.addView(dividerContainer);
        concatAdapter.addView(hotTitleView);
        concatAdapter.addAdapter(mainAdapter);
        concatAdapter.addView(noDataContainer);

        //设置ListView
        this.listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Only bottom load-more is active. It requests the next page with pageCursor and
        // refresh=false, so onCmtsLoaded appends the results.
        this.listView.setPullToRefreshEnabled(false);
        this.listView.enableLoadMore();
        this.listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                getPresenter(cmtType).loadCmtList(contentId, pageCursor, false);
            }
        });
        // Starts in the can-load-more state until the first page response sets END or SU.
        this.listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        this.listView.setAdapter(concatAdapter);

        //default loading view
        this.loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Uses the same view id as loadingView, so both fields point to one view.
        this.footerLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        this.loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        footerView = View.inflate(VopenApplicationLike.context(), R.layout.cmt_footer_layout, null);
    }

    /**
     * 加载失败，点击重试回调
     */
    protected void onRetry() {
        // refreshComments resets the cursor, so a retry reloads both lists from the first page.
        refreshComments(cmtType, contentId);
    }

    /**
     * Subclasses return false to skip the automatic load and call loadInitialData or
     * refreshComments themselves.
     */
    protected boolean shouldLoadOnCreate() {
        return true;  //是否在onViewCreated的时候加载数据
    }

    /**
     * 请求热门评论、评论列表和定位评论
     */
    protected void loadInitialData() {
        if (getArguments() != null) {
            // Requests 10 hot comments, the same figure updateMoreButton uses to decide whether a
            // "more hot" button is needed. On the first call pageCursor is still null.
            getPresenter(cmtType).loadHotCmtList(contentId, pageCursor, 10, false);
            getPresenter(cmtType).loadCmtList(contentId, pageCursor, true);
            // Null, empty and "-1" all mean there is no comment to locate.
            if (currentCmtId != null && !currentCmtId.equals("") && !currentCmtId.equals("-1")) {
                getPresenter(cmtType).loadCurrentCmt(currentCmtId, "");
            }
        }
    }

    /**
     * Hook for subclasses. Null or an empty list makes an empty first page use the loading view's
     * tip; a non-empty list instead puts an inline no-data row below those headers.
     */
    public List<View> getHeaderViews() {
        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onFragHidden(long du) {
        super.onFragHidden(du);
        // Reports with an empty tag each time the fragment is hidden.
        reportSubPageStay("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        reportSubPageStay("");
        reportFragmentStay();
    }

    public void refreshComments(CmtType cmtType, String contentId) {
        // The cursor is reset to "" and both requests use refresh=true, so results replace the
        // adapters' contents instead of appending. The new type and id reach the adapters only in
        // onCmtsLoaded's normal branch.
        this.pageCursor = "";
        this.contentId = contentId;
        this.cmtType = cmtType;
        getPresenter(cmtType).loadCmtList(contentId, pageCursor, true);
        getPresenter(cmtType).loadHotCmtList(contentId, pageCursor, 10, true);
    }

    @Override
    public void onCmtsLoaded(List<CmtBean> cmts, String cursor, boolean refresh) {
        // A null list is ignored entirely, and counts are not reloaded.
        if (cmts == null) {
            return;
        }
        // Counts are re-requested for every non-null page, before checking whether views exist
        // yet.
        getPresenter(cmtType).loadCmtNum(contentId);
        this.pageCursor = cursor;
        // mainAdapter is still null before setupViews has run.
        if (mainAdapter == null) {
            return;
        }

        // Three outcomes. An empty refresh with no subclass headers shows the no-comment tip on
        // the full-screen loading view. An empty page while the main list is already empty and
        // headers exist shows the inline no-data row and ends paging. Anything else dismisses the
        // loading view, then replaces or appends and sets the paging state.
        if (refresh && cmts.size() == 0 && (getHeaderViews() == null || getHeaderViews().size() == 0)) {
            if (loadingView != null) {
                loadingView.showTip(View.GONE, R.string.no_cmt, -1);
            }
            this.mainAdapter.setCmtList(cmts);
        } else if (mainAdapter.getCount() == 0 && cmts.size() == 0 && getHeaderViews() != null && getHeaderViews().size() > 0) {
            this.mainAdapter.setCmtList(cmts);
            showNoData();
            concatAdapter.notifyDataSetChanged();
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
        } else {
            if (loadingView != null) {
                loadingView.dismiss();
            }

            if (refresh) {
                this.mainAdapter.setCmtList(cmts);
            } else {
                this.mainAdapter.appendCmts(cmts);
            }
            // Keeps both adapters on the current type and content id, which refreshComments may
            // have changed.
            this.mainAdapter.setCmtType(cmtType);
            this.hotAdapter.setCmtType(cmtType);
            this.hotAdapter.setContentId(contentId);
            this.mainAdapter.setContentId(contentId);

            // A null or empty cursor marks the last page; for example, "" sets END and any other
            // value keeps load-more enabled.
            if (TextUtils.isEmpty(cursor)) {
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
            } else {
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
            }
        }

    }

    @Override
    public void onMoreCmtsLoaded(List<CmtBean> cmts, String cursor, boolean refresh) {
        if (cmts == null) {
            return;
        }
        // An empty hot list clears the hot header and the divider slot and empties the hot
        // adapter, so the whole hot section collapses.
        if (cmts.size() == 0) {
            if (hotListContainer != null)
                hotListContainer.removeAllViews();
            if (dividerContainer != null)
                dividerContainer.removeAllViews();
            if (hotAdapter != null)
                hotAdapter.setCmtList(cmts);
            return;
        }

        // The divider added below is temporary: updateMoreButton, run when counts arrive, clears
        // dividerContainer and leaves either the more-hot button or nothing.
        if (hotHeaderView != null && hotListContainer != null) {
            TextView tv = (TextView) hotHeaderView.findViewById(R.id.cmt_type_view);
            tv.setText(CommentHintUtils.getHotTip(cmtType));
            hotListContainer.removeAllViews();
            hotListContainer.addView(hotHeaderView);
            hotAdapter.setCmtList(cmts);
            View divider = View.inflate(getContext(), R.layout.cmt_list_title_divider, null);
            dividerContainer.addView(divider);
            concatAdapter.notifyDataSetChanged();
            getPresenter(cmtType).loadCmtNum(contentId);
        }
    }

    @Override
    public void onLoadError(String error) {
        if (loadingView != null) {
            // The error view's retry goes to onRetry, which refreshes both lists.
            loadingView.showError();
        }
    }


    @Override
    public void onCmtSent(String result) {
        super.onCmtSent(result);
        // The result is passed to removeCmt on both adapters because the same comment may be in
        // either list.
        mainAdapter.removeCmt(result);
        hotAdapter.removeCmt(result);
        getPresenter(cmtType).loadCmtNum(contentId);
        if (callback != null) {
            callback.onTextClick(result);
        }

        // The same two empty-state choices as in onCmtsLoaded, chosen by whether subclass headers
        // exist.
        if (mainAdapter.getCount() == 0 && getHeaderViews() != null && getHeaderViews().size() > 0) {
            showNoData();
            concatAdapter.notifyDataSetChanged();
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
        } else if (mainAdapter.getCount() == 0){
            if (loadingView != null) {
                loadingView.showTip(View.GONE, R.string.no_cmt, -1);
            }
        }
    }

    /**
     * 显示评论数量
     */
    @Override
    public void showCmtCount(CmtNumBean messageNum) {
        // Stored before the null check, so a null result also clears the counts the more-hot
        // button passes on.
        this.cmtNumBean = messageNum;
        if (messageNum == null) {
            return;
        }

        if (hotTitleView != null) {
            TextView tv = (TextView) hotTitleView.findViewById(R.id.cmt_count);
            // The common count goes in the "all" title and the hot count in the hot header, for
            // example "(25)".
            tv.setText("(" + messageNum.getCommonCommentNum() + ")");
        }

        if (hotHeaderView != null) {
            TextView tv = (TextView) hotHeaderView.findViewById(R.id.cmt_count);
            tv.setText("(" + messageNum.getHotCommentNum() + ")");
        }
        updateMoreButton(messageNum.getHotCommentNum());
    }


    @Override
    public void onVoteResult(String cmtId, boolean result) {
        // A vote can concern a comment shown in the main list, the hot list or the located view,
        // so all three are updated.
        mainAdapter.updateVote(cmtId, result);
        hotAdapter.updateVote(cmtId, result);
        if (cmtCurrentView != null) {
            cmtCurrentView.updateVote(cmtId, result);
        }
        if (cmtType == CmtType.COMMUNITY_IDEA && result) {
            SignTaskManager.getInstance().checkSignTask(6);
        }
    }

    @Override
    public void onRequestError(String msg) {
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onDetailFailed(int code, String message) {

    }


    /**
     * 显示定位评论
     */
    @Override
    public void showDetailCurrent(CmtDetailCurrentBean detailCurrentBean) {
        // The container is not cleared here, and cmtCurrentView keeps the newest view for vote
        // updates.
        if (detailCurrentBean != null && detailCurrentBean.comment != null) {
            cmtCurrentView = new CmtCurrentView(getContext());
            cmtCurrentView.setData(detailCurrentBean);
            TextView tv = (TextView) cmtCurrentView.findViewById(R.id.current_cmt_title_tv);
            tv.setText(CommentHintUtils.getCurrentLabel(cmtType));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cmtCurrentView.setLayoutParams(params);
            View divider = View.inflate(getContext(), R.layout.cmt_list_title_divider, null);
            cmtCurrentView.setOnCmtAction(actionListener);
            currentCmtContainer.addView(cmtCurrentView);
            currentCmtContainer.addView(divider);
            concatAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新查看更多热评按钮显示
     */
    private void updateMoreButton(int hotCmtNum) {
        // A more-hot button appears only when there are more hot comments than the 10 requested;
        // 12 shows it and 10 does not. A fresh button is inflated on each call.
        if (hotCmtNum > 10) {
            moreHotView = View.inflate(getContext(), R.layout.hot_cmt_view, null);
            moreHotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ENTRYXBean entryxBean = new ENTRYXBean();
                    if (cmtType != null)
                        entryxBean.type = cmtType.getType() + "";
                    entryxBean.id = contentId;
                    entryxBean._pt = "";
                    entryxBean._pm = "";
                    entryxBean.tag = "更多热门评论";
                    GalaxyReporter.reportEntryx(entryxBean);
                    // Besides the analytics report, the tap hands the content id, latest counts
                    // and type to the callback.
                    if (callback != null) callback.onNumUpdate(contentId, cmtNumBean, cmtType);
                }
            });
            if (dividerContainer != null) {
                dividerContainer.removeAllViews();
                dividerContainer.addView(moreHotView);
            }
        } else {
            if (dividerContainer != null) {
                dividerContainer.removeAllViews();
            }
        }

        // Notifies the merge adapter so the changed slot content is measured again.
        if (concatAdapter != null) {
            concatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏空内容
     */
    private void hideNoData() {
        // Restores the "all" title and empties the no-data slot.
        hotTitleView.setVisibility(View.VISIBLE);
        noDataContainer.removeAllViews();
        if (nodataAnimation != null && !nodataAnimation.isAnimating()) {
            nodataAnimation.cancelAnimation();
        }
    }

    /**
     * 显示空内容
     */
    private void showNoData() {
        // Inflates a fresh no-data view each time, hides the "all" title and loops the Lottie
        // asset.
        View noDataView = View.inflate(getContext(), R.layout.cmt_list_nodata_layout, null);
        noDataContainer.removeAllViews();
        noDataContainer.addView(noDataView);
        hotTitleView.setVisibility(View.GONE);
        nodataAnimation = (LottieAnimationView) noDataView.findViewById(R.id.cmt_nodata_img);
        nodataAnimation.setAnimation("lottile/no_sofa.json");
        nodataAnimation.loop(true);
        nodataAnimation.playAnimation();
    }

    /**
     * Only ADD events are handled. A top-level comment is inserted into the main list stamped with
     * the logged-in user's id, while a reply goes to both adapters.
     */
    public void onEventMainThread(CmtEvent event) {
        if (event == null) {
            return;
        }
        if (event.type != CmtEvent.Type.ADD) {
            return;
        }
        // Runs for replies too, so any successful add removes the no-data view.
        hideNoData();
        if (!event.isReply() && event.getCmtBean() != null) {
            // When the list was empty before the insert, load-more is marked finished, so the lone
            // new comment does not trigger a page request.
            if (mainAdapter.getCount() == 0) {
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
            }
            event.getCmtBean().setUserId(LoginUserInfo.getUserId());
            mainAdapter.insertCmt(event.getCmtBean());
            if (loadingView != null) {
                loadingView.dismiss();
            }
        } else if (event.isReply() && event.getCmtDetailListBean() != null) {
            mainAdapter.addReply(event.getCmtDetailListBean());
            hotAdapter.addReply(event.getCmtDetailListBean());
            if (loadingView != null) {
                loadingView.dismiss();
            }
        }
        getPresenter(cmtType).loadCmtNum(contentId);

        if (cmtType == CmtType.COMMUNITY_IDEA)
            SignTaskManager.getInstance().checkSignTask(6);
    }

    public void onEventMainThread(DeleteCmtEventBean event) {
        if (event == null) {
            return;
        }
        // Both ids are turned into strings by concatenation before being passed to the adapters.
        mainAdapter.removeReply(event.commentId + "", event.replyId + "");
        hotAdapter.removeReply(event.commentId + "", event.replyId + "");
        getPresenter(cmtType).loadCmtNum(contentId);
    }


    /**
     * Does nothing without a positive duration, and clears fragDU after sending.
     */
    public void reportSubPageStay(String param) {
        if (getFragDU() <= 0) {
            return;
        }
        SUBPAGEBean subpageBean = new SUBPAGEBean();
        subpageBean.column = getFragOuterColumn();
        subpageBean._pt = "";
        subpageBean._pm = "";
        subpageBean.tag = param;
        GalaxyReporter.reportSubpage(subpageBean, getFragDU());
        fragDU = 0;
    }

    /**
     * Sends the stay duration with type "2" and the outer column, plus the video's comment id when
     * the host is a FreeVideoActivity with a video bean.
     */
    private void reportFragmentStay() {
        if (getFragDU() <= 0) {
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", "2");
        paramsMap.put("column", getFragOuterColumn());
        if (getActivity() instanceof FreeVideoActivity && ((FreeVideoActivity) getActivity()).getVideoBean() != null)
            paramsMap.put("", ((FreeVideoActivity) getActivity()).getVideoBean().commentId);
        GalaxyReporter.doEventWithDuration("", paramsMap, getFragDU());
    }

    @Override
    public void onCmtDeleted(String message) {
    }

    @Override
    public void onPostFailed(int code, String message) {

    }
}
