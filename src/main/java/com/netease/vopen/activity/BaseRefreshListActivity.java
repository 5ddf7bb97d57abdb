/*
 * Loads a paged list into a pull-to-refresh ListView, with subclasses supplying the adapter, item
 * type, URL and params. onCreate builds the views and loads the first page. Pull-to-refresh, the
 * retry button and load-more all call loadData, which sends a request under code 257 carrying a
 * cursor and a page size. networkCallBack parses the response into T items, then either replaces
 * or appends rows in items, the list the adapter shows, and stores the returned cursor for the
 * next page. An empty returned cursor ends paging; a failure shows a toast and, when the list is
 * empty, a retry view.
 */
package com.netease.vopen.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRefreshListActivity<T> extends BaseActivity
        implements AdapterView.OnItemClickListener, NetworkCallback {

    // 列表数据
    protected PullToRefreshListView refreshView;
    protected ListView listView;
    protected List<T> items;
    protected BaseAdapter adapter;
    protected LoadingView loadingView;
    /**
     * cursor changes only after a successful response, so a failed load-more resends the same
     * value; requestCursor is the copy actually sent, and networkCallBack reads it back.
     */
    private String cursor;
    private String requestCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Order matters: initData runs before the view fields are assigned, initViews needs
        // refreshView and loadingView from findViews, and loadFirstPage needs items, which
        // setupListView creates.
        initData();
        findViews();
        initViews();
        loadFirstPage();
    }

    protected int getLayoutId() {
        return R.layout.activity_base_refresh_load_list;
    }

    protected void onItemClicked(View convertView, int pos) {
    }

    /**
     * 0 表示参数拼接到url上请求, 其他值表示参数单独传递
     */
    protected int getRequestType() {
        return 0;
    }

    /**
     * 返回每次查询条数
     * 
     * @return 每页条数
     */
    protected int getPageSize() {
        return 20;
    }

    protected void onLoadStart(boolean clear) {
    }

    protected void onRequestSuccess(NetResponse apiResponse) {
    }

    protected void onLoadFailed(NetResponse apiResponse) {
    }

    protected void showEmpty() {
        loadingView.showNoData(R.string.no_data);
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean isPullFromStartEnabled() {
        return true;
    }

    /**
     * 网络失败是否显示 toast 提示
     * @return 是否显示, 默认显示
     */
    protected boolean isErrorToastEnabled() {
        return true;
    }

    /**
     * An end view is used when getEndViewResId returns a nonzero resource id; 0 means none.
     */
    protected boolean hasEndView() {
        return getEndViewResId() != 0;
    }

    protected int getEndViewResId() {
        return 0;
    }

    /**
     * 初始化view对象
     */
    protected void findViews() {

        refreshView = (PullToRefreshListView)findViewById(R.id.refresh_view);
        loadingView = (LoadingView)findViewById(R.id.loading_view);
    }

    /**
     * 初化view
     */
    protected void initViews() {
        setupListView();

        if (isLoadingEnabled()) {
            loadingView.setRetryListener(new RetryClickListener(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id -1, the id ListView gives header and footer rows, are ignored. Otherwise
        // pos is the adapter's row id cast to int, not the list position.
        if (id == -1) {
            return;
        }

        onItemClicked(view, (int)id);
    }

    protected void setupListView() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.enableLoadMore();
        if (hasEndView()) {
            refreshView.setEndView(getEndViewResId());
        }
        // Pull-down refresh is switched on or off by isPullFromStartEnabled, independently of the
        // load-more enabled above.
        refreshView.setMode(
                isPullFromStartEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnRefreshListener(new RefreshListener(this));
        refreshView.setOnLoadMoreListener(new LoadMoreListener(this));

        listView = refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false); // 去除分割线
        listView.setDividerHeight(0);

        // items is created before createAdapter so a subclass adapter can hold this same list;
        // updateList changes it in place and then notifies the adapter.
        items = new ArrayList<>();
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        // ListView item的点击事件处理
        refreshView.setOnItemClickListener(this);
    }

    protected void initData() {
    }

    protected void loadFirstPage() {
        loadData(true);
    }

    protected void loadData(boolean clear) {
        // loading callback
        onLoadStart(clear);

        requestCursor = cursor;
        if (clear) {
            // A refresh sends an empty cursor and re-enables load-more, which an earlier last page
            // may have disabled.
            requestCursor = "";
            refreshView.enableLoadMore();

            // The full-screen loading state appears only when no rows are shown, so refreshing a
            // filled list keeps its rows visible.
            if (items.size() == 0 && isLoadingEnabled()) {
                loadingView.showLoading();
            }
        }

        // Any earlier request under code 257 is cancelled first, since requestCursor now holds the
        // new value and the callback uses it to choose between replacing and appending.
        NetworkManager.getInstance().cancelRequest(this, 257);
        // 请求参数
        Map<String, String> params = getRequestParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // cursor and pagesize are put into the map the subclass returned, overwriting any keys
        // with those names; with the default page size the value is "20".
        params.put("cursor", requestCursor);
        params.put("pagesize", getPageSize() + "");
        // Type 0 puts the params into the URL query; any other value sends them separately with
        // the request.
        if (getRequestType() == 0) {
            NetworkManager.getInstance().requestWithParams(this, 257, null,
                StringUtils.buildUrl(getRequestUrl(), params), null);
        } else {
            // 请求
            NetworkManager.getInstance().requestWithParamsAndHeaders(this, 257, null, getRequestUrl(), params,
                    null);
        }
    }

    protected void updateList(List<T> list, boolean clear) {
        if (clear) {
            items.clear();
        }
        // A null list adds nothing; combined with clear, this empties the list and shows the empty
        // state.
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            loadingView.hide();
        } else {
            showEmpty();
        }
    }

    protected abstract BaseAdapter createAdapter();

    /**
     * 返回列表item的类型
     */
    protected abstract Type getItemType();

    /**
     * 返回列表数据的请求url
     */
    protected abstract String getRequestUrl();

    /**
     * 返回列表项的请求参数
     */
    protected abstract Map<String, String> getRequestParams();

    @Override
    public void onPreExecute(int pageType) {
    }

    @Override
    public void networkCallBack(int pageType, Bundle requestCache, NetResponse apiResponse) {
        switch (pageType) {
            case 257:
                // The pull header is reset on success and on failure alike.
                refreshView.onRefreshComplete();
                switch (apiResponse.code) {
                    case 200:
                        refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);

                        onRequestSuccess(apiResponse);

                        List<T> list = parseList(apiResponse);
                        // requestCursor holds the value sent with this request. Empty means a first
                        // page, so rows are replaced; otherwise they are appended.
                        updateList(list, TextUtils.isEmpty(requestCursor));
                        // 赋值cursor
                        cursor = apiResponse.getCursor();
                        // Example: a first page returns cursor "abc", so load-more sends "abc" and
                        // appends. When a later response returns an empty cursor, paging stops,
                        // either by showing the end view (load-more stays enabled but is marked
                        // END) or by disabling load-more.
                        if (TextUtils.isEmpty(cursor)) {
                            if (hasEndView()) {
                                refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                                break;
                            }
                            refreshView.disableLoadMore();
                        } else {
                            refreshView.enableLoadMore();
                        }
                        break;
                    default:
                        onLoadFailed(apiResponse);
                        refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                        if (isErrorToastEnabled()) {
                            // Code -1 gets the connection-error message; any other non-200 code
                            // gets the try-later message.
                            if (apiResponse.code == -1) {
                                ToastUtils.showShortToastRes(R.string.net_close_error);
                            } else {
                                ToastUtils.showShortToastRes(R.string.no_data_try_later);
                            }
                        }
                        // The retry view is shown only when the list is empty; otherwise the
                        // existing rows stay and only the ERR footer state marks the failure.
                        if (items.size() == 0 && isLoadingEnabled()) {
                            loadingView.showNetErrorWithRetry();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overridable hook; by default NetResponse parses the body as a list of getItemType().
     */
    protected List<T> parseList(NetResponse apiResponse) {
        return apiResponse.parseList(getItemType());
    }

    @Override
    public void onCancelled(int pageType) {
    }
}
