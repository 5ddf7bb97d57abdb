/*
 * Drives a paged list screen built on a pull-to-refresh ListView: onCreate sets the layout, lets
 * subclasses read extras, binds views, wires listeners and starts the first load. Every load goes
 * through loadData, which resets the cursor on a refresh, cancels any pending request under the
 * same id and issues a GET or POST. networkCallBack then puts the parsed page into dataList
 * through setListData and stores the server's next cursor. The cursor is the state shared between
 * calls: empty means the next result replaces the list, non-empty means it is appended.
 */
package com.netease.vopen.common;

import com.netease.vopen.common.activity.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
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
 * 下拉刷新ListView Activity基类
 */
public abstract class BasePullToRefreshListViewActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener, NetworkCallback {

    protected static int startPage = 1;

    /**
     * Left at the int default of zero; while getRequestMode returns this value, loadData sends a
     * GET.
     */
    protected static int NO_MODE;

    protected PullToRefreshListView refreshListView;

    protected ListView listView;

    protected BaseAdapter adapter;

    protected LoadingView loadingView;

    /**
     * Paging token for the next request: emptied on each refresh and replaced by the server's
     * cursor after each successful response.
     */
    private String cursor;

    /**
     * Rows currently shown; created in setupRefreshView just before createAdapter, so an adapter
     * can take this list when it is built.
     */
    protected List<T> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the refresh_view and loading_view ids that initViews looks up.
        setContentView(getLayoutId());
        onInitExtra();
        initViews();
        setupListeners();
        // Must come last: loadData reads dataList and refreshListView, which only exist after
        // initViews and setupListeners.
        loadInitialData();
    }

    /**
     * Return any value other than NO_MODE to make loadData POST the params instead of appending
     * them to the URL.
     */
    protected int getRequestMode() {
        return NO_MODE;
    }

    protected int getLayoutId() {
        return R.layout.activity_base_refresh_load_list;
    }

    protected void onInitExtra() {

    }

    protected void showEmptyView() {
        loadingView.showNoData(R.string.no_data);
    }

    /**
     * With no end view, reaching the last page disables load-more instead of showing an END
     * footer.
     */
    protected boolean hasEndView() {
        return getEndViewId() != 0;
    }

    protected void onItemClicked(View item, int position) {
    }

    protected void onDataReceived(NetResponse response) {
    }

    protected void onLoadStart(boolean isPullRefresh) {
    }

    protected abstract BaseAdapter createAdapter();

    protected void onRequestError(NetResponse response) {
    }

    protected abstract Type getResponseType();

    protected abstract String getUrl();

    protected abstract Map<String, String> getRequestParams();

    protected int getPageSize() {
        return 20;
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean isPullEnabled() {
        return true;
    }

    protected boolean isToastOnError() {
        return true;
    }

    protected int getEndViewId() {
        return 0;
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }

    protected void initViews() {
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) this.findViewById(R.id.loading_view);
    }

    protected void setupListeners() {
        setupRefreshView();
        if (isLoadingEnabled()) {
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry counts as a refresh: the cursor is reset and the next result replaces
                    // the list.
                    loadData(true);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks whose row id equals the adapter's IGNORE_ITEM_VIEW_TYPE constant are dropped;
        // otherwise the row id, narrowed to int, is what onItemClicked receives.
        if (id == BaseAdapter.IGNORE_ITEM_VIEW_TYPE)
            return;

        onItemClicked(view, (int) id);
    }

    protected void setupRefreshView() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.enableLoadMore();
        if (hasEndView()) {
            refreshListView.setEndView(getEndViewId());
        }
        // The pull gesture only works from the top; later pages are requested by the load-more
        // listener below.
        refreshListView.setMode(isPullEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadData(false);
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        dataList = new ArrayList<T>();
        adapter = createAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    protected void loadInitialData() {
        loadData(true);
    }

    protected void loadData(boolean isPullRefresh) {
        onLoadStart(isPullRefresh);
        if (isPullRefresh) {
            // An empty cursor asks for the first page, and networkCallBack reads it back to decide
            // to clear the list.
            cursor = "";
            refreshListView.enableLoadMore();
            // The full-screen loading view appears only when nothing is shown yet; a refresh over
            // existing rows relies on the pull header.
            if (dataList.size() == 0 && isLoadingEnabled()) {
                loadingView.showLoading();
            }
        }

        // Cancels any request still pending under the same id before issuing a new one, so a
        // refresh and a load-more are not both requested at once.
        NetworkManager.getInstance().cancel(this, 257);

        Map<String, String> params = getRequestParams();
        // A null from getRequestParams is allowed; a non-null map gets cursor and pagesize written
        // into it.
        if (params == null) params = new HashMap<String, String>();
        params.put("cursor", cursor);
        params.put("pagesize", "" + getPageSize());

        // With NO_MODE, buildUrl puts every param into the URL, for example cursor= and
        // pagesize=20 with the defaults.
        if (getRequestMode() == NO_MODE) {
            NetworkManager.getInstance().requestGet(this, 257, null, StringUtils.buildUrl(getUrl(), params), null);
        } else {
            NetworkManager.getInstance().requestPost(this, 257, null, getUrl(), params, null);
        }
    }

    /**
     * 设置ListView 数据
     *
     * @param clearData 是否清除原数据
     */
    protected void setListData(List<T> data, boolean clearData) {
        // True for a first-page result, which replaces the rows; false appends a later page.
        if (clearData) {
            dataList.clear();
        }
        if (data != null) {
            dataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Runs after the adapter refresh, so an empty first page replaces old rows and shows the
        // empty view.
        if (dataList.size() > 0) {
            loadingView.hide();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void networkCallBack(int mRequestId, Bundle params, NetResponse response) {
        if (mRequestId == 257) {
            // Ends the pull header on both success and error.
            refreshListView.onRefreshComplete();
            if (response.code != 200) {
                onRequestError(response);
                refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                if (isToastOnError()) {
                    // Code -1 selects the network-closed message; any other non-200 code selects
                    // the generic try-later message.
                    ToastUtil.showShortToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
                }
                // After a failed load-more the existing rows stay visible; the error view appears
                // only on an empty list.
                if (dataList.size() == 0 && isLoadingEnabled()) {
                    loadingView.showError();
                }
            } else {
                refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                onDataReceived(response);
                // Uses the cursor sent with this request, before the next line overwrites it:
                // empty means a first-page load, so the list is replaced.
                setListData(parseResponse(response), TextUtils.isEmpty(cursor));
                cursor = response.getCursor();
                // No cursor returned means the last page: the footer shows END if an end view
                // exists, otherwise load-more is turned off.
                if (TextUtils.isEmpty(cursor)) {
                    if (hasEndView()) {
                        refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                    } else {
                        refreshListView.disableLoadMore();
                    }
                } else {
                    refreshListView.enableLoadMore();
                }
            }
        }
    }

    protected List<T> parseResponse(NetResponse response) {
        return response.parseList(getResponseType());
    }

}
