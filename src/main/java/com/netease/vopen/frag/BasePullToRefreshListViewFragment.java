/*
 * An abstract list fragment that pages data from a server into a pull-to-refresh ListView. The
 * first view creation inflates the layout, wires the list and its refresh and load-more listeners,
 * then asks for the first page. loadData sends the current cursor and page size under the fixed
 * request id 257. networkCallBack receives the response under that id, merges the parsed list into
 * items and stores the next cursor. Subclasses supply the URL, the parameters, the adapter and the
 * Gson list type, and can tune behaviour through the overridable hooks.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * listview 带下拉刷新，上拉加载的Fragment, <br/>
 */

public abstract class BasePullToRefreshListViewFragment<T> extends
        BaseFragment implements AdapterView.OnItemClickListener, NetworkCallback {
    public static int METHOD_GET = 0;

    public static int METHOD_POST = 1;

    /**
     * Defaults to GET; getRequestMethod reads this field, so a subclass can either assign it or
     * override the getter to switch to POST.
     */
    protected int requestMethod = METHOD_GET;

    protected View rootView;

    protected LoadingView loadingView;

    protected PullToRefreshListView pullRefreshView;

    protected BaseAdapter adapter;

    protected ListView listView;

    protected List<T> items;

    /**
     * Paging token sent as the "cursor" parameter. loadData(true) sets it to an empty string for a
     * first page. Each successful response replaces it with nextCursor(), and an empty value
     * afterwards marks the last page.
     */
    protected String cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. The first pass builds everything and
        // loads. A later pass reuses it and only reloads when the list is still empty, for example
        // after an earlier load failed.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            bindViews(rootView);
            initViews();
            loadFirstPage();
        } else if (items.size() == 0) {
            loadFirstPage();
        }
        // A reused rootView may still be attached to the container of the previous view, and
        // Android refuses to add a child that already has a parent, so it is detached first.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_list;
    }

    protected void onListItemClick(View view, int position) {

    }

    protected int getRequestMethod() {
        return requestMethod;
    }

    protected int getPageSize() {
        return 20;// 默认返回20条数据
    }

    protected void onBeforeLoad(boolean reset) {

    }

    protected void onResponseSuccess(NetResponse response){

    }

    protected void onResponseError(NetResponse response) {

    }

    protected void showNoData() {
        loadingView.showEmpty(R.string.no_data);
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean isPullDownEnabled() {
        return true;
    }

    protected boolean isErrorToastEnabled() {
        return true;
    }

    /**
     * True only when a subclass returns a non-zero layout from getEndViewLayout. This decides
     * whether the last page shows that end view or the plain no-more-data state.
     */
    protected boolean hasEndView() {
        return getEndViewLayout() != 0;
    }

    protected int getEndViewLayout() {
        return 0;
    }

    protected void bindViews(View rootView) {
        pullRefreshView = (PullToRefreshListView) rootView
                .findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    protected void initViews() {
        setupListView();
        if (isLoadingEnabled()) {
            loadingView.setRetryListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter's item id, not the list position, is handed to onListItemClick, and rows
        // reporting an id of -1 are ignored.
        if (id != -1L) {
            onListItemClick(view, (int) id);
        }
    }

    protected abstract String getUrl();

    protected abstract Map<String, String> getParams();

    protected abstract BaseAdapter createAdapter();

    protected abstract Type getListType();

    protected void setupListView() {

        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
		pullRefreshView.setKeepHeaderLayout(true);
        // Clears any finished, ended or error footer state left over before the list is used.
        pullRefreshView.resetLoadState();
        if (hasEndView()) {
            pullRefreshView.setEndView(getEndViewLayout());
        }
        // With pull-down disabled, refresh only happens through the loading view's retry button or
        // code calling loadData(true).
        pullRefreshView.setMode(isPullDownEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.DISABLED);
        pullRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData(true);
                    }
                });
        pullRefreshView
                .setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
                    @Override
                    public void onMoreListener() {
                        loadData(false);
                    }
                });

        listView = pullRefreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);// 去掉间隙

        // items must exist before createAdapter runs, because subclasses such as BreakListFragment
        // hand this same list to their adapter. Later updates mutate it in place rather than
        // replacing it.
        items = new ArrayList<T>();
        adapter = createAdapter();

        pullRefreshView.setAdapter(adapter);
        pullRefreshView.setOnItemClickListener(this);
    }

    protected void loadFirstPage() {
        loadData(true);
    }

    protected void loadData(boolean reset) {
        onBeforeLoad(reset);
        // A reset restarts paging from an empty cursor. The full-screen loading view appears only
        // when nothing is shown yet, so a pull-to-refresh over existing rows keeps them visible.
        if (reset) {
            cursor = "";
            pullRefreshView.resetLoadState();
            if (items.size() == 0 && isLoadingEnabled()) {
                loadingView.showLoading();
            }
        }
        // Asks NetworkManager to cancel any earlier request under the same id before a new one is
        // sent, so a refresh and a load-more are not both pending.
        NetworkManager.getInstance().cancel(this, 257);

        // The map returned by getParams gets cursor and pagesize added to it. With the default
        // size, a first page sends cursor="" and pagesize=20.
        Map<String, String> params = getParams();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("cursor", cursor);
        params.put("pagesize", getPageSize() + "");

        // For GET the parameters go through StringUtils.appendParams onto the URL. For POST the
        // bare URL is used and the map is passed as the request parameters.
        if (getRequestMethod() == METHOD_GET) {
            NetworkManager.getInstance().get(this, 257, null,
                    StringUtils.appendParams(getUrl(), params), null);
        } else {
            NetworkManager.getInstance().post(this, 257, null, getUrl(),
                    params, null);
        }
    }

    /**
     * When reset is true the old rows are dropped before the new ones are added. A null list only
     * refreshes the adapter and the empty or content state.
     */
    protected void updateData(List<T> datas, boolean reset) {
        if (reset) {
            items.clear();
        }
        if (datas != null) {
            items.addAll(datas);
        }

        adapter.notifyDataSetChanged();

        // Chooses between content and the empty state from the merged list, not from this page
        // alone.
        if (isLoadingEnabled()) {
            if (items.size() > 0) {
                loadingView.showContent();
            } else {
                showNoData();
            }
        }

    }

    protected List<T> parseList(NetResponse response) {
        return response.parse(getListType());
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    public void networkCallBack(int reqId, Bundle extra, NetResponse response) {
        switch (reqId) {
            case 257:
                // Ends the pull-down spinner whether the request succeeded or failed.
                pullRefreshView.onRefreshComplete();
                int rspCode = response.code;
                switch (rspCode) {
                    case 200:
                        pullRefreshView
                                .setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                        onResponseSuccess(response);
                        // The cursor is still the one that was sent, so an empty cursor means this
                        // response is a first page and replaces items. Example: a refresh sends
                        // "", gets 20 rows and nextCursor "abc". The rows replace the list, the
                        // next load-more sends "abc", and its rows are appended.
                        updateData(parseList(response),
                                TextUtils.isEmpty(cursor));

                        cursor = response.nextCursor();
                        // An empty next cursor ends paging, using either the END footer or
                        // setNoMoreData. Otherwise the load state is reset so scrolling can
                        // trigger another load-more.
                        if (TextUtils.isEmpty(cursor)) {
                            if (hasEndView()) {
                                pullRefreshView
                                        .setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                            } else {
                                pullRefreshView.setNoMoreData();
                            }
                        } else {
                            pullRefreshView.resetLoadState();
                        }
                        break;
                    default:
                        onResponseError(response);
                        pullRefreshView
                                .setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                        if (isErrorToastEnabled()) {
                            // A code of -1 shows the net_close_error message, and any other
                            // non-200 code shows no_data_try_later.
                            ToastUtil
                                    .show(rspCode == -1 ? R.string.net_close_error
                                            : R.string.no_data_try_later);
                        }
                        // The full-screen error and retry view only replaces an empty list. When
                        // rows are already shown, the footer ERR state and the toast are the only
                        // feedback.
                        if (items.size() == 0 && isLoadingEnabled()) {
                            loadingView.showError();
                        }
                        break;
                }
                break;
        }
    }

}
