/*
 * Abstract base for a ListView page that loads cursor-paged data over the network, with pull to
 * refresh and load more. loadData(true) resets the cursor and requests the first page, and
 * loadData(false) sends the saved cursor; both use request code 257. networkCallBack parses each
 * response, merges it into dataList through onDataLoaded, stores the next cursor and switches load
 * more on or off. Subclasses supply the URL, parameters, list type and adapter. They can adjust
 * paging, footer, loading view and error feedback through overridable hooks.
 */
package com.netease.vopen.common.fragment;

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
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CLASS : BasePullToRefreshListViewFragment
 * <p>
 * This is base pull to refresh list view fragment.
 */
public abstract class BasePullToRefreshListViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, NetworkCallback {

    /**
     * Left at the int default of 0, and getMode returns it. loadData sends a GET only while
     * getMode equals it and a POST otherwise, for example when an override returns loadMode.
     */
    public static int defaultMode;
    public static int loadMode = 1;
    protected PullToRefreshListView refreshView;
    /**
     * 内容视图
     */
    protected View contentView;
    /**
     * ListView
     */
    protected ListView listView;
    /**
     * 内容适配器
     */
    protected BaseAdapter adapter;
    /**
     * 内容数据
     */
    protected List<T> dataList;
    protected LoadingView loadingView;
    // 游标
    protected String cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the first page requested only once per fragment instance. Later
        // calls reuse the cached view and its data.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            bindViews(contentView);
            initViews();
            loadFirstPage();
        }
        // A View can have only one parent, so a reused view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    protected int getMode() {
        return defaultMode;
    }

    protected void showNoData() {
        loadingView.showNoData(R.string.no_data);
    }

    /**
     * 请求路径
     *
     * @return 接口相对路径
     */
    protected abstract String getUrl();

    /**
     * 查询参数
     *
     * @return 参数Map
     */
    protected abstract Map<String, String> getParams();

    /**
     * setup footer view or not
     */
    protected boolean hasEndView() {
        // A layout id of 0, the default from getFooterLayout, means no footer.
        int footerViewLayout = getFooterLayout();
        return footerViewLayout != 0;
    }

    protected void bindViews(View contentView) {
        // The layout from getLayoutId must contain refresh_view and loading_view. refreshView is
        // used without null checks, and so is loadingView while hasLoadingView returns true.
        refreshView = (PullToRefreshListView) contentView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
    }

    /**
     * 视图初始化
     */
    protected void initViews() {
        setupListView();
        // The retry action reloads from the first page.
        if (hasLoadingView()) {
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    /**
     * @return 是否需要加载视图
     */
    protected boolean hasLoadingView() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id为-1的条目不处理
        if (id == -1) {
            return;
        }
        // Passes the adapter's item id, cast to int, rather than the row position. It matches the
        // data index only when the adapter returns the position as the id.
        onListItemClick(view, (int) id);
    }

    /**
     * 初始化ListView
     */
    protected void setupListView() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Load more starts enabled. networkCallBack later disables it or marks the end when the
        // server returns an empty cursor.
        refreshView.enableLoadMore();

        // 有没有底部
        if (hasEndView()) {
            refreshView.setEndView(getFooterLayout());
        }
        // 是否允许下拉刷新
        refreshView.setMode(isPullEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadData(false);
            }
        });
        listView = refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);// 取消FooterView与内容的分割线
        listView.setDividerHeight(0);
        // dataList must exist before createAdapter runs, so subclasses can hand the same list to
        // their adapter.
        dataList = new ArrayList<>();
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        refreshView.setOnItemClickListener(this);
    }

    /**
     * 描述：创建Adapter
     *
     * @return baseAdapter
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 第一页被加载（默认加载，子类可以不加载第1页）
     */
    protected void loadFirstPage() {
        loadData(true);
    }

    protected void loadData(boolean clean) {
        onLoadStart(clean);
        // A clean load sets the cursor to empty, which networkCallBack then treats as a first page
        // and uses to clear dataList. The loading view appears only when the list is empty, so a
        // refresh keeps the current items on screen.
        if (clean) {
            cursor = "";
            refreshView.enableLoadMore();
            if (dataList.size() == 0 && hasLoadingView()) {
                loadingView.showLoading();
            }
        }
        // Cancels this fragment's earlier request under the same code before starting another, so
        // only the newest page request is pending.
        NetworkManager.getInstance().cancelRequest(this, 257);

        Map<String, String> params = getParams();
        // A null map from getParams is replaced. Otherwise cursor and pagesize are written into
        // the very map it returned.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("cursor", cursor);
        params.put("pagesize", getPageSize() + "");
        // For GET the parameters are built into the URL string; for POST they are passed
        // separately from the URL.
        if (getMode() == defaultMode) {
            NetworkManager.getInstance().startGetRequest(this, 257, null,
                    TextUtil.buildParamString(getUrl(), params),
                    null);
        } else {
            NetworkManager.getInstance().startPostRequest(this, 257, null,
                    getUrl(),
                    params, null);
        }
    }

    protected int getPageSize() {
        return 20;
    }

    protected void onLoadStart(boolean clean) {
    }

    protected void onLoadError(NetResponse response) {
    }

    protected void onLoadSuccess(NetResponse response) {
    }

    protected List<T> parseList(NetResponse response) {
        return response.getList(getListType());
    }

    protected abstract Type getListType();

    /**
     * 数据加载成功
     *
     * @param list
     * @param clean
     */
    protected void onDataLoaded(List<T> list, boolean clean) {
        // A clean load empties the old items first. A null list adds nothing, so a null first page
        // ends in showNoData, while a null later page leaves the existing rows.
        if (clean) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        refreshAdapter(clean);
        if (hasLoadingView()) {
            if (dataList.size() > 0) {
                loadingView.hide();
            } else {
                showNoData();
            }
        }
    }

    /**
     * 描述：刷新
     */
    protected void refreshAdapter(boolean isFirstLoad) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 描述：处理列表请求的返回结果
     */
    @Override
    public void networkCallBack(int requestCode, Bundle args, NetResponse response) {
        if (requestCode == 257) {
            // Ends the pull-to-refresh state on both success and failure.
            refreshView.onRefreshComplete();
            if (response.code == 200) {
                refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                onLoadSuccess(response);
                List<T> list = parseList(response);
                // The page counts as the first when the cursor that was sent is empty. After
                // loadData(true) the cursor is "", so the list is replaced; a later page sent with
                // cursor abc is appended. The new cursor is stored only afterwards, because the
                // clean flag depends on the old one.
                onDataLoaded(list, TextUtils.isEmpty(cursor));
                cursor = response.getCursor();
                // An empty next cursor means no more pages: with a footer the list shows the END
                // state, and without one load more is turned off. For example, a first response
                // with cursor abc keeps load more on, and a later response with an empty cursor
                // stops it.
                if (TextUtils.isEmpty(cursor)) {
                    if (hasEndView()) {
                        refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                    } else {
                        refreshView.disableLoadMore();
                    }
                } else {
                    refreshView.enableLoadMore();
                }
            } else {
                // On failure the cursor is kept, so a retried load more asks for the same page
                // again.
                onLoadError(response);
                refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                if (showErrorToast()) {
                    // A code of -1 shows the network-closed message; any other non-200 code shows
                    // the try-later message.
                    ToastUtil.showShortToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
                }
                // The full error view appears only when no items are shown, so a failed load more
                // keeps the list visible.
                if (dataList.size() == 0 && hasLoadingView()) {
                    loadingView.showError();
                }
            }
        }
    }

    /**
     * 是否允许下拉刷新
     *
     * @return 是否允许下拉刷新
     */
    protected boolean isPullEnabled() {
        return true;
    }

    /**
     * 展示错误提示
     */
    protected boolean showErrorToast() {
        return true;
    }

    /**
     * List条目被点击
     *
     * @param v        被点击的条目视图
     * @param position 条目位置
     */
    protected void onListItemClick(View v, int position) {

    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    /**
     * 描述：配置footer view
     *
     * @return layout id
     */
    protected int getFooterLayout() {
        return 0;
    }

    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_list;
    }
}
