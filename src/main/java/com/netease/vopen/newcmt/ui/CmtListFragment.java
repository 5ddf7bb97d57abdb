/*
 * Shows the comments for one piece of content as a single list that CmtListFragment assembles in
 * one DetailListAdapter in a fixed order: optional subclass headers, the current comment, the hot
 * title, hot comments, the hot "more" entry, the latest-comments header, latest comments, and a
 * no-data slot. onCreateView reads the type, content id and current comment id from the arguments
 * and registers with EventBus, and onViewCreated builds the views and then loads. Presenter
 * results arrive through the CmtView callbacks, which fill the adapters and paging state. Each
 * change to the list asks for the comment counts again, and those counts update the header labels
 * and the hot "more" entry. EventBus events for added comments, added replies and deleted replies
 * patch the adapters in place, and the fragment unregisters when its view is destroyed.
 */
package com.netease.vopen.newcmt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.adapter.DetailListAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.newcmt.adapter.CmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.beans.DeleteCmtEventBean;
import com.netease.vopen.newcmt.views.CmtDetailView;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.CmtTypeUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CmtListFragment extends BaseCmtFragment {

    // 评论内容及展现
    protected PullToRefreshListView listView;
    protected LoadingView loadingView;

    // 总评论数
    protected CmtNumBean cmtNum;

    /**
     * Each container is an adapter row whose children are swapped with removeAllViews/addView, so
     * sections appear and disappear without changing the adapter's row order.
     */
    private LinearLayout currentCmtContainer;
    private LinearLayout hotEntryContainer;
    private LinearLayout hotTitleContainer;
    private LinearLayout noDataContainer;
    private LinearLayout extraContainer;
    //列表头部
    private View headerView;
    /**
     * Title row for the hot section; it is placed in hotTitleContainer only when hot comments
     * exist.
     */
    private View hotHeaderView;
    private View footerView;
    protected LoadingView secondLoadingView;
    private LottieAnimationView noDataAnim;
    private View hotEntryView;


    /**
     * Latest comments; hotCmtAdapter below holds hot comments, and both are sub-adapters inside
     * listAdapter.
     */
    private CmtAdapter cmtAdapter;
    private CmtAdapter hotCmtAdapter;
    private DetailListAdapter listAdapter;

    /**
     * Created only when the current comment loads, so it stays null otherwise; onLikeSuccess
     * checks for that.
     */
    private CmtDetailView detailView;

    /**
     * From the arguments; null, "" and "-1" all mean no current comment is requested.
     */
    private String currentCmtId;
    /**
     * Cursor returned by the last list load; empty means the first page, and setContent resets it.
     */
    private String pageCursor;

    /**
     * Returning null means no extra header rows. A non-empty list also moves the empty-result
     * display from the loading view's status into the in-list no-data view.
     */
    public List<View> getHeaderViews() {
        return null;
    }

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


        // The arguments are read before any view work so cmtType and contentId are ready when
        // initViews runs in onViewCreated.
        if (getArguments() != null) {
            cmtType = (CmtType) getArguments().getSerializable("type");
            contentId = getArguments().getString("content_id");
            currentCmtId = getArguments().getString("current_cmt");
        }


        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.cmt_layout, container, false);
        // Registration here is paired with unregister in onDestroyView, so events reach
        // onEventMainThread only while the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // A subclass can return false from shouldLoadOnCreate and call loadData itself later.
        if (shouldLoadOnCreate()) {
            loadData();
        }
    }

    protected void initViews(View rootView) {
        listAdapter = new DetailListAdapter();
        noDataContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        currentCmtContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        hotEntryContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        hotTitleContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);
        extraContainer = (LinearLayout) View.inflate(getContext(), R.layout.cmt_list_hot_new_content, null);

        headerView = View.inflate(getContext(), R.layout.cmt_list_hot_new, null);
        TextView textView = ((TextView) headerView.findViewById(R.id.cmt_type_view));
        // The latest-comments title depends on cmtType, so the arguments must have been read
        // before this runs.
        textView.setText(CmtTypeUtils.getCmtTitle(cmtType));

        hotHeaderView = View.inflate(getContext(), R.layout.cmt_list_hot_new, null);
        // Subclass header views are added first, so they sit above every comment section.
        if (getHeaderViews() != null && getHeaderViews().size() > 0) {
            for (int i = 0; i < getHeaderViews().size(); i++)
                listAdapter.addItemView(getHeaderViews().get(i));
        }


        cmtAdapter = new CmtAdapter(getContext(), cmtType, "", contentId);
        // After a comment is added, this finds its row in the latest section and scrolls to it
        // only if it is already the first visible row. For example, adapter index 5 with one list
        // header gives position 6, and the scroll happens only when the first visible position is
        // 6. It stops at the first match.
        cmtAdapter.setOnCmtAddedListener(new CmtAdapter.OnCmtAddedListener() {
            @Override
            public void onCmtAdded(long id) {

                for (int i = 0; i < listAdapter.getCount(); i++) {
                    Object objBean = listAdapter.getItem(i);
                    if (listAdapter.getSubAdapter(i) == cmtAdapter) {

                        if (objBean instanceof CmtBean
                                && ((CmtBean) objBean).getId() == id) {
                            if (listView != null && listView.getRefreshableView() != null) {
                                int pos = i + listView.getRefreshableView().getHeaderViewsCount();
                                if (listView.getRefreshableView().getFirstVisiblePosition() == pos) {
                                    if (listView.getRefreshableView().getCount() > pos) {
                                        listView.getRefreshableView().smoothScrollToPosition(pos);
                                    }
                                }

                            }
                            return;
                        }
                    }
                }
            }
        });
        hotCmtAdapter = new CmtAdapter(getContext(), cmtType, "", contentId);
        // The same lookup for the hot section, matching only rows served by hotCmtAdapter.
        hotCmtAdapter.setOnCmtAddedListener(new CmtAdapter.OnCmtAddedListener() {
            @Override
            public void onCmtAdded(long id) {
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    Object objBean = listAdapter.getItem(i);
                    if (listAdapter.getSubAdapter(i) == hotCmtAdapter) {

                        if (objBean instanceof CmtBean
                                && ((CmtBean) objBean).getId() == id) {
                            if (listView != null && listView.getRefreshableView() != null) {
                                int pos = i + listView.getRefreshableView().getHeaderViewsCount();
                                if (listView.getRefreshableView().getFirstVisiblePosition() == pos) {
                                    if (listView.getRefreshableView().getCount() > pos) {
                                        listView.getRefreshableView().smoothScrollToPosition(pos);
                                    }
                                }

                            }
                            return;
                        }
                    }
                }
            }
        });
        cmtAdapter.setCmtActionListener(actionListener);
        hotCmtAdapter.setCmtActionListener(actionListener);

        // This order fixes where each section appears, and later callbacks only fill or empty
        // these slots.
        listAdapter.addItemView(currentCmtContainer);
        listAdapter.addItemView(hotTitleContainer);
        listAdapter.addAdapter(hotCmtAdapter);
        listAdapter.addItemView(hotEntryContainer);
        listAdapter.addItemView(headerView);
        listAdapter.addAdapter(cmtAdapter);
        listAdapter.addItemView(noDataContainer);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Pull-to-refresh is off, so the only paging is load-more, which requests the next page
        // from the saved cursor without resetting the list.
        listView.setPullToRefreshEnabled(false);
        listView.enableLoadMore();
        //listview滑动监听
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                getPresenter(cmtType).loadCmtList(contentId, pageCursor, false);
            }
        });
        // The list starts in the SU state so load-more can fire.
        listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        listView.setAdapter(listAdapter);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        secondLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Retry reloads with a page size of 20, and it resets only when no cursor has been
        // received yet.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter(cmtType).loadCmtPage(contentId, pageCursor, 20, TextUtils.isEmpty(pageCursor));
            }
        });
        footerView = View.inflate(VopenApp.appContext, R.layout.cmt_footer_layout, null);

    }

    /**
     * Loading needs arguments; it requests a page of size 10 and the list with reset set to true.
     * It fetches the current comment only for a real id, skipping "" and "-1".
     */
    protected void loadData() {
        if (getArguments() != null) {
            getPresenter(cmtType).loadCmtPage(contentId, pageCursor, 10, false);
            getPresenter(cmtType).loadCmtList(contentId, pageCursor, true);

            if (currentCmtId != null && !currentCmtId.equals("") && !currentCmtId.equals("-1")) {
                // 获取详情
                getPresenter(cmtType).loadCurrentCmt(currentCmtId, "");
            }
        }
    }

    protected boolean shouldLoadOnCreate() {
        return true;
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

    /**
     * Switches the fragment to other content: the cursor is cleared and both loads run with reset
     * set to true. The presenter created earlier is reused as it is.
     */
    public void setContent(CmtType type, String cid) {
        pageCursor = "";
        this.contentId = cid;
        this.cmtType = type;
        getPresenter(cmtType).loadCmtList(contentId, pageCursor, true);
        getPresenter(cmtType).loadCmtPage(contentId, pageCursor, 10, true);

    }

    /**
     * A null list is ignored entirely. Otherwise the cursor is saved and the counts are reloaded,
     * and one of three cases follows. A reset with an empty list and no subclass headers shows the
     * no-comment status. An empty adapter, an empty result and subclass headers show the in-list
     * no-data view and end paging. Any other result hides the loading view and replaces or appends
     * the rows.
     */
    @Override
    public void onCmtListLoaded(List<CmtBean> cmtList, String cursor, boolean reset) {
        if (cmtList != null) {
            getPresenter(cmtType).loadCmtNum(contentId);
            this.pageCursor = cursor;
            if (cmtAdapter != null) {
                if (reset && cmtList.size() == 0 && (getHeaderViews() == null || getHeaderViews().size() == 0)) {
                    if (loadingView != null) {
                        loadingView.showStatus(View.GONE, R.string.no_cmt, -1);
                    }
                    cmtAdapter.setData(cmtList);

                } else if (cmtAdapter.getCount() == 0 && cmtList.size() == 0 && getHeaderViews() != null && getHeaderViews().size() > 0) {
                    cmtAdapter.setData(cmtList);
                    showNoDataView();
                    listAdapter.notifyDataSetChanged();
                    listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);

                } else {

                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    if (reset) {
                        cmtAdapter.setData(cmtList);
                    } else {
                        cmtAdapter.addData(cmtList);
                    }
                    // Type and content id are pushed to both adapters on each successful load so
                    // they follow any setContent change.
                    cmtAdapter.setCmtType(cmtType);
                    hotCmtAdapter.setCmtType(cmtType);
                    hotCmtAdapter.setContentId(contentId);
                    cmtAdapter.setContentId(contentId);

                    // An empty cursor means there is no further page, so load-more is ended;
                    // otherwise it stays available.
                    if (TextUtils.isEmpty(cursor)) {
                        listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                    } else {
                        listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    }

                }


            }
        }

    }

    @Override
    public void onHotCmtListLoaded(List<CmtBean> cmtList, String cursor, boolean reset) {
        // A null list changes nothing. An empty list clears the hot title, the entry slot and the
        // adapter, so the hot section takes up no rows.
        if (cmtList != null) {
            if (cmtList.size() == 0) {
                if (hotTitleContainer != null)
                    hotTitleContainer.removeAllViews();
                if (hotEntryContainer != null)
                    hotEntryContainer.removeAllViews();
                if (hotCmtAdapter != null) {
                    hotCmtAdapter.setData(cmtList);

                }
            } else if (hotHeaderView != null && hotTitleContainer != null) {
                TextView textView = ((TextView) hotHeaderView.findViewById(R.id.cmt_type_view));
                textView.setText(CmtTypeUtils.getHotCmtTitle(cmtType));
                hotTitleContainer.removeAllViews();
                hotTitleContainer.addView(hotHeaderView);
                hotCmtAdapter.setData(cmtList);

                // The divider goes into the entry slot; when the counts arrive, showMoreHotEntry
                // clears that slot and may put the "more" entry there instead.
                View divider = View.inflate(getContext(), R.layout.cmt_list_title_divider, null);
                hotEntryContainer.addView(divider);
                listAdapter.notifyDataSetChanged();
                // The counts are reloaded so the hot header label and the "more" entry match this
                // list.
                getPresenter(cmtType).loadCmtNum(contentId);
            }
        }
    }

    @Override
    public void onCmtListError(String cmtId) {
        // The error state's retry button calls the listener set in initViews.
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    @Override
    public void onHotCmtListError(String id) {

    }

    /**
     * The "more hot comments" entry appears only when the hot count is above 10, so 11 shows it
     * and 10 clears the slot. A fresh entry view is inflated on each call, and a click reports
     * analytics, then calls the host callback with the last counts.
     */
    private void showMoreHotEntry(int count) {
        if (count > 10) {
            hotEntryView = View.inflate(getContext(), R.layout.hot_cmt_view, null);
            hotEntryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ENTRYXBean entryxBean = new ENTRYXBean();
                    if (cmtType != null) {
                        entryxBean.type = "" + cmtType.getType();
                    }
                    entryxBean.id = contentId;
                    entryxBean._pt = "";
                    entryxBean._pm = "";
                    entryxBean.tag = "更多热门评论";
                    GalaxyReporter.reportEntryx(entryxBean);
                    if (callback != null) {
                        callback.onMoreHotClick(contentId, cmtNum, cmtType);
                    }

                }
            });

            if (hotEntryContainer != null) {
                hotEntryContainer.removeAllViews();
                hotEntryContainer.addView(hotEntryView);

            }


        } else {
            if (hotEntryContainer != null) {
                hotEntryContainer.removeAllViews();
            }


        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Called for every ADD event, so the latest-comments header comes back and the no-data slot is
     * emptied.
     */
    private void hideNoDataView() {
        headerView.setVisibility(View.VISIBLE);
        noDataContainer.removeAllViews();
        if (noDataAnim != null && !noDataAnim.b()) {
            noDataAnim.e();
        }
    }

    /**
     * A new no-data layout is inflated on each call, and the latest-comments header is hidden
     * while it shows.
     */
    private void showNoDataView() {
        View view = View.inflate(getContext(), R.layout.cmt_list_nodata_layout, null);
        noDataContainer.removeAllViews();
        noDataContainer.addView(view);
        headerView.setVisibility(View.GONE);
        noDataAnim = (LottieAnimationView) view.findViewById(R.id.cmt_nodata_img);
        noDataAnim.setAnimation("lottile/no_sofa.json");
        noDataAnim.c(true);
        noDataAnim.c();

    }


    @Override
    public void onDeleteSuccess(String id) {
        // The base class posts the DEL event first; the comment is then removed from both adapters
        // because it can appear in both sections.
        super.onDeleteSuccess(id);
        cmtAdapter.removeCmt(id);
        hotCmtAdapter.removeCmt(id);

        getPresenter(cmtType).loadCmtNum(contentId);
        if (callback != null) {
            callback.onCmtDeleted(id);
        }

        // The empty-list display follows the same rule as onCmtListLoaded: an in-list no-data view
        // when subclass headers exist, otherwise the loading view's no-comment status.
        if (cmtAdapter.getCount() == 0 && getHeaderViews() != null && getHeaderViews().size() > 0) {
            showNoDataView();
            listAdapter.notifyDataSetChanged();
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
        } else if (cmtAdapter.getCount() == 0 && loadingView != null) {
            loadingView.showStatus(View.GONE, R.string.no_cmt, -1);

        }
    }

    @Override
    public void onCmtNumLoaded(CmtNumBean cmtNumBean) {
        // The bean is stored even when null; the "more" click passes it on to the host.
        this.cmtNum = cmtNumBean;

        if (cmtNumBean != null) {
            if (headerView != null) {
                ((TextView) headerView.findViewById(R.id.cmt_count)).setText(("(" + cmtNumBean.getCommonCommentNum()) + ")");
            }
            if (hotHeaderView != null) {
                ((TextView) hotHeaderView.findViewById(R.id.cmt_count)).setText(("(" + cmtNumBean.getHotCommentNum()) + ")");
            }
            // Counts are shown as "(n)", for example 12 becomes "(12)", and the hot count also
            // decides whether the "more" entry appears.
            showMoreHotEntry(cmtNumBean.getHotCommentNum());

        }
    }

    @Override
    public void onCmtNumError(int count, String msg) {

    }

    @Override
    public void onCurrentCmtError(int count, String msg) {

    }

    @Override
    public void onLikeSuccess(String id, boolean follow) {
        // The same comment can be shown in the latest list, the hot list and the detail view, so
        // all three are updated.
        cmtAdapter.updateLike(id, follow);
        hotCmtAdapter.updateLike(id, follow);
        if (detailView != null) {
            detailView.updateLike(id, follow);
        }
    }

    @Override
    public void showTip(String content) {
        ToastUtil.showToast(content);
    }

    @Override
    public void onCurrentCmtLoaded(CmtDetailCurrentBean bean) {
        // A detail view is built only when the bean and its comment are present. It shares
        // actionListener, so likes and replies there follow the same rules as in the lists, and it
        // is appended to the current-comment slot with a divider.
        if (bean != null && bean.comment != null) {
            detailView = new CmtDetailView(getContext());
            detailView.setData(bean);
            ((TextView) detailView.findViewById(R.id.current_cmt_title_tv)).setText(CmtTypeUtils.getCurrentCmtTitle(cmtType));
            LinearLayout.LayoutParams receptionListParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            detailView.setLayoutParams(receptionListParams);
            View divider = View.inflate(getContext(), R.layout.cmt_list_title_divider, null);
            detailView.setOnCmtAction(actionListener);
            currentCmtContainer.addView(detailView);
            currentCmtContainer.addView(divider);
            listAdapter.notifyDataSetChanged();
        }


    }

    /**
     * EventBus calls this on the main thread. Any event other than ADD, including the DEL that
     * onDeleteSuccess posts, is ignored.
     */
    public void onEventMainThread(CmtEvent event) {
        if (event == null || event.type != CmtEvent.Type.ADD) {
            return;
        }
        hideNoDataView();
        // A new top-level comment is stamped with the logged-in user's id and goes only into the
        // latest list; if that list was empty, load-more is ended.
        if (!event.isReply() && event.getCmtBean() != null) {
            if (cmtAdapter.getCount() == 0) {
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
            }
            CmtBean bean = event.getCmtBean();
            bean.setUserId(LoginUserInfo.getUserId());
            cmtAdapter.addCmt(event.getCmtBean());
            if (loadingView != null) {
                loadingView.hide();
            }
        } else if (event.isReply() && event.getCmtDetailListBean() != null) {
            // A reply is offered to both adapters because its parent comment may be in either
            // section.
            cmtAdapter.addReply(event.getCmtDetailListBean());
            hotCmtAdapter.addReply(event.getCmtDetailListBean());
            if (loadingView != null) {
                loadingView.hide();
            }

        }
        // The counts are reloaded after any ADD event, even when neither branch matched.
        getPresenter(cmtType).loadCmtNum(contentId);
    }


    public void onEventMainThread(DeleteCmtEventBean deleteCmtEventBean) {
        if (deleteCmtEventBean != null) {
            // The numeric ids are turned into strings by concatenation to match the adapters'
            // string-keyed removal.
            cmtAdapter.removeReply(deleteCmtEventBean.commentId + "", deleteCmtEventBean.replyId + "");
            hotCmtAdapter.removeReply(deleteCmtEventBean.commentId + "", deleteCmtEventBean.replyId + "");
            getPresenter(cmtType).loadCmtNum(contentId);
        }
    }


}
