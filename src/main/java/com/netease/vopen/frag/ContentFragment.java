/*
 * Shows a cursor-paged list of content items, with pull-to-refresh, load-more and optional stream
 * ads. setData stores the query parameters, attaches an adapter once an activity exists, then
 * requests the first page and the ads. networkCallBack handles task 101: it replaces or appends
 * items depending on whether the cursor was empty when the request was sent, then stores the
 * returned cursor for the next page. The root view is inflated once and reused, so later
 * onCreateView calls return the same view tree.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.ad.AdManager;
import com.netease.vopen.R;
import com.netease.vopen.adapter.ContentAdapter;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.type.ListType;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.api.UrlBuilder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentFragment extends BaseFragment implements NetworkCallback {

    private ViewGroup rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    LoadingView loadingView;
    ContentAdapter adapter;
    private LinearLayout recommendTailView;

    private List<ContentInfo> contentList;
    private String cursor;

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and listener setup run only on the first call; a returned view keeps its list
        // and adapter across recreations.
        if (rootView == null) {
            rootView = (ViewGroup) mInflater.inflate(R.layout.frag_content,
                    container, false);
            // The inflater is kept only while findViews runs, because the footer view is inflated
            // there, and is cleared again afterwards.
            this.mInflater = mInflater;
            contentList = new ArrayList<>();
            findViews();
            initListeners();
            this.mInflater = null;
        }
        // The cached view may still belong to an earlier container, and a view cannot be added to
        // two parents, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private boolean showFooter = false;

    public void setShowFooter(boolean show) {
        showFooter = show;
    }

    ListType listType;
    int categoryId;
    private int subjectId;
    private int channelId;
    private String keyword;
    private int sortFlag;

    public void setData(ListType currListType, int categoryId, int subjectId, int channelId,
                        String keyword, int sortFlag) {
        listType = currListType;
        this.categoryId = categoryId;
        this.subjectId = subjectId;
        this.channelId = channelId;
        this.keyword = keyword;
        this.sortFlag = sortFlag;
        // Without an activity no adapter is made here; initListeners creates one later if listType
        // is set by then.
        if (getActivity() != null) {
            adapter = new ContentAdapter(getActivity(), contentList, listType);
            refreshListView.setAdapter(adapter);
        }
        // The first page is always requested with a reset cursor, so changing the parameters
        // discards the old paging position.
        loadData(true);
        loadAds();
    }

    private void findViews() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);
        // The footer is inflated without a parent so that networkCallBack can add and remove it as
        // a list footer.
        recommendTailView = (LinearLayout) mInflater.inflate(R.layout.detail_recommend_tail, null);
    }

    private void initListeners() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.enableLoadMore();
        refreshListView.setOnRefreshListener(new ContentRefreshListener(this));
        refreshListView.setOnLoadMoreListener(new ContentLoadMoreListener(this));

        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(22);
        listView.setOnItemClickListener(new ContentItemClickListener(this));

        // This covers setData having run before the views existed, when no adapter could be
        // attached yet.
        if (listType != null && adapter == null) {
            adapter = new ContentAdapter(getActivity(), contentList, listType);
            refreshListView.setAdapter(adapter);
        }
        loadingView.showLoading();
        loadingView.setRetryListener(new ContentRetryListener(this));
    }

    /**
     * 加载数据
     */
    final void loadData(boolean isFirstPage) {
        if (listType != null) {
            if (isFirstPage) {
                // An empty cursor marks a first-page request; networkCallBack reads it to decide
                // between replacing and appending items.
                cursor = "";
                if (refreshListView != null) {
                    refreshListView.enableLoadMore();
                }
            }
            // Any pending task 101 is cancelled so that a stale page cannot arrive after a newer
            // request has started.
            NetworkManager.getInstance().cancel(this, 101);
            switch (listType) {
                case NEW:
                case HOT:
                case LIKE:
                case TOPIC:
                case BASIC_SORT:
                case BASIC_SORT_WITH_AD:
                    // Each request asks for 10 items, starting at the current cursor.
                    String url = UrlBuilder.getContentListUrl(categoryId, subjectId, channelId, keyword, sortFlag, cursor, 10);
                    NetworkManager.getInstance().startRequest(this, 101, null, url);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadAds() {
        String category = null;
        // Only NEW, HOT and BASIC_SORT_WITH_AD list types request ads; every other type returns
        // without a request.
        if (listType == ListType.NEW || listType == ListType.HOT) {
            category = "STREAMAD";
        } else if (listType == ListType.BASIC_SORT_WITH_AD) {
            category = "STREAMTEDAD";
        } else {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("location", "3,8");
        AdManager.getInstance().request(map).setListener(new ContentAdCallback(this));
    }

    private void updateList(List<ContentInfo> data, boolean refresh) {
        // Replacing a non-empty list means a pull-to-refresh, so the success toast shows then but
        // not on the first load.
        if (refresh) {
            // 刷新
            if (contentList.size() > 0) {
                ToastUtil.showToast(getActivity(), R.string.main_refresh_succ, rootView);
            }
            contentList.clear();
        }
        contentList.addAll(data);
        adapter.notifyDataSetChanged();
        // The empty view shows only when the list has no items after the merge, including a
        // refresh that returns nothing.
        if (contentList.size() > 0) {
            loadingView.hide();
        } else {
            loadingView.showEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests started by the fragment and by the adapter are both cancelled, so no callback
        // touches views that were torn down.
        NetworkManager.getInstance().cancelAll(this);
        NetworkManager.getInstance().cancelAll(adapter);
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @Override
    public void onCancelled(int taskId) {
    }

    @Override
    public void networkCallBack(int taskId, Bundle param, NetResponse response) {
        refreshListView.onRefreshComplete();
        if (response.code == 200) {
            switch (taskId) {
                case 101:
                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    Type type = new ContentListToken(this).getType();
                    List<ContentInfo> resList = response.getData(type);
                    // The cursor is still the one sent with the request here. For example, ""
                    // gives a refresh that clears the list; if the response then returns cursor
                    // "abc", the next load-more sends "abc" and its items are appended.
                    updateList(resList, TextUtils.isEmpty(cursor));
                    cursor = response.getCursor();
                    // An empty returned cursor means there is no next page, so load-more is turned
                    // off and the end footer may be shown.
                    if (TextUtils.isEmpty(cursor)) {
                        refreshListView.disableLoadMore();
                        if (showFooter) {
                            // Removing the footer before adding it keeps it from being added twice
                            // when several final pages arrive.
                            listView.removeFooterView(recommendTailView);
                            listView.addFooterView(recommendTailView, null, false);
                        }
                    } else {
                        refreshListView.enableLoadMore();
                        listView.removeFooterView(recommendTailView);
                    }
                    break;
                default:
                    break;
            }
        } else {
            refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
            // When items are already on screen, a failure keeps them visible and only shows a
            // toast; code -1 gets the network-closed message.
            if (contentList.size() > 0) {
                loadingView.hide();

                // 已有数据时加载失败，只提示错误
                if (response.code == -1) {
                    ToastUtil.showToast(getActivity(), R.string.net_close_error, rootView);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.no_data_try_later, rootView);
                }
            } else {
                // With no items, the full-screen view shows a network error for code -1 and the
                // empty state for any other failure.
                if (response.code == -1) {
                    loadingView.showNetworkError();
                } else {
                    loadingView.showEmpty();
                }
            }
        }
        refreshListView.onRefreshComplete();
    }

}
