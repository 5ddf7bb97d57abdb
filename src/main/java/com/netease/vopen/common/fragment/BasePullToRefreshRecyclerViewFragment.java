package com.netease.vopen.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List fragment with pull-to-refresh and cursor paging. Subclasses supply the layout, adapter,
 * URL, params and item type. The layout must contain refresh_view and loading_view.
 */
public abstract class BasePullToRefreshRecyclerViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, NetworkCallback {

    protected View rootView;
    protected PullToRefreshRecyclerView refreshView;
    protected LoadingView loadingView;
    protected RecyclerView recyclerView;
    protected List<T> dataList;
    protected RecyclerView.Adapter adapter;

    public static int signedRequestType = 0;
    public static int firstPage = 1;
    protected String cursor;

    /**
     * get the layout file id
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so inflation, view setup and the first page request run only
        // once per fragment instance, even when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            bindViews(rootView);
            setupViews();
            loadFirstPage();
        }
        // A cached view may still be attached to its previous container. Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void bindViews(View rootView) {
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    protected void setupViews() {
        setupRefreshList();
        if (isLoadingEnabled()) {
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData(true);
                }
            });
        }
    }

    protected void setupRefreshList() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.setRefreshing();
                onRefreshRequested();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                BasePullToRefreshRecyclerViewFragment.this.loadMore();
            }
        });
        refreshView.setAutoLoadMore(isAutoLoadEnabled());

        recyclerView = refreshView.getRefreshableView();

        // dataList is created here. requestData and updateList use it, so setupRefreshList must
        // run before any request.
        dataList = new ArrayList<>();
        adapter = createAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The subclass adapter is wrapped so a header can be added. notifyDataSetChanged is still
        // called on the inner adapter.
        PullToRefreshAdapter pullToRefreshAdapter = new PullToRefreshAdapter(adapter);
        if (hasHeaderView()) {
            pullToRefreshAdapter.addHeaderView(getHeaderView());
        }
        recyclerView.setAdapter(pullToRefreshAdapter);
    }

    /**
     * Whether the next page loads when the list reaches its end; false leaves it to a footer tap.
     */
    protected boolean isAutoLoadEnabled() {
        return true;
    }

    protected boolean hasHeaderView() {
        return false;
    }

    protected View getHeaderView() {
        return null;
    }

    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * override this method to load data when the fragment is first shown
     */
    protected void loadFirstPage() {
        requestData(true);
    }

    protected int getRequestType() {
        return signedRequestType;
    }

    protected void onRefreshRequested() {
        requestData(true);
    }

    /**
     * load more datas, you can override this method
     */
    protected void loadMore() {
        requestData(false);
    }

    /**
     * when no data is returned, call this function to show no_data
     */
    protected void showNoData() {
        loadingView.showNoData(R.string.no_data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An id of -1 is ignored. Any other id is passed on as an int.
        if (id == -1) {
            return;
        }
        onItemClicked(view, (int) id);
    }

    /**
     * called when an item in the list is clicked, feel free to override it
     */
    @Deprecated
    protected void onItemClicked(View view, int id) {
    }

    protected void requestData(boolean clearToRefresh) {
        onRequestStart(clearToRefresh);
        // if the request is to refresh, just clear cursor
        if (clearToRefresh) {
            // Refreshing starts again from an empty cursor, which means the first page.
            cursor = "";
            if (refreshView != null) {
                refreshView.enableLoadMore();
            }
            // The full-screen loading view only appears when nothing is listed. During a
            // pull-to-refresh the existing items stay visible.
            if (dataList.size() == 0 && isLoadingEnabled()) {
                loadingView.showLoading();
            }
        }
        // Any pending request with id 257 is cancelled, so a late load-more response cannot append
        // to a list that has just been refreshed.
        NetworkManager.getInstance().cancelRequest(this, 257);
        Map<String, String> params = getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        if (isPaged()) {
            params.put("cursor", cursor);
        }
        // The page size is always sent. The cursor is sent only for paged lists.
        params.put("pagesize", "" + getPageSize());
        Bundle bundle = new Bundle();
        // The callback reads this flag to decide whether to clear the list or append to it.
        bundle.putBoolean("key_clear_to_refresh", clearToRefresh);
        // When the request type equals signedRequestType, this sends a GET with the params in the
        // URL and the user id set. Any other type sends a POST with the params.
        if (getRequestType() == signedRequestType) {
            NetworkManager.getInstance().setUserId(LoginUserInfo.getUserId());
            NetworkManager.getInstance().sendGetRequest(this, 257, bundle,
                    TextUtil.buildParamString(getRequestUrl(), params), null);
        } else {
            NetworkManager.getInstance().sendPostRequest(this, 257, bundle, getRequestUrl(), params, null);
        }
    }

    /**
     * @return if is paged, response should contains cursor
     */
    protected boolean isPaged() {
        return true;
    }

    /**
     * A null response counts as an empty page. onDataUpdated runs before the adapter is notified.
     */
    protected void updateList(List<T> response, boolean clearToRefresh) {
        if (clearToRefresh)
            dataList.clear();
        if (response != null)
            dataList.addAll(response);
        onDataUpdated(dataList, clearToRefresh);
        adapter.notifyDataSetChanged();
        if (isLoadingEnabled())
            if (dataList.size() > 0) {
                loadingView.hide();
            } else {
                showNoData();
            }
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        if (requestId != 257)
            return;

        // The refresh indicator stops on both success and error.
        refreshView.onRefreshComplete();

        if (response.code != 200) {
            this.onRequestError(bundle, response);
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            if (isShowErrorToast()) {
                ToastUtil.showShortToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            }
            // The error view replaces the list only when no items are shown.
            if(dataList.size() == 0 && isLoadingEnabled()){
                loadingView.showError();
            }
        } else {
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            this.onResponseReceived(bundle, response);

            if (bundle != null && bundle.containsKey("key_clear_to_refresh")) {
                updateList(parseResponse(response), bundle.getBoolean("key_clear_to_refresh"));
            } else {
                // Without the flag, an empty cursor (first page) is treated as a refresh.
                updateList(parseResponse(response), TextUtils.isEmpty(cursor));
            }

            // The cursor is updated only after updateList, so the fallback above still sees the
            // cursor this request was sent with.
            cursor = response.getCursor();
            // An empty returned cursor on a paged list means there are no further pages.
            if (isPaged() && TextUtils.isEmpty(cursor)) {
                refreshView.resetFooter();
            } else {
                refreshView.enableLoadMore();
            }
        }
    }

    protected List<T> parseResponse(NetResponse response){
        return response.parseList(getDataType());
    }

    /**
     * called before the request starts
     * feel free to implement when need
     */
    protected void onRequestStart(boolean responseToRefresh) {

    }

    /**
     * called before onDataUpdated() and notifyDataSetChanged()
     * feel free to override when need
     */
    protected void onResponseReceived(Bundle bundle, NetResponse response) {

    }

    /**
     * feel free to override when need
     */
    protected void onRequestError(Bundle bundle, NetResponse response) {

    }

    /**
     * override the method when need retain the state after updating the data list
     */
    protected void onDataUpdated(List<T> dataList, boolean responseToRefresh) {

    }

    /**
     * feel free to override when need
     */
    @Override
    public void onPreExecute(int requestId) {

    }

    /**
     * feel free to override when need
     */
    @Override
    public void onCancelled(int requestId) {

    }

    /**
     * all the sub-fragments are based on the dataType return here to parse the response
     */
    protected abstract Type getDataType();

    protected abstract String getRequestUrl();

    protected abstract Map<String, String> getParams();

    /**
     * override the method when need;
     */
    protected int getPageSize() {
        return 20;
    }

    /**
     * override the method if you want to implement your own way to show if the data loading is normal
     */
    protected boolean isLoadingEnabled() {
        return true;
    }

    /**
     * override the method to set if show error toast when loading failed
     */
    protected boolean isShowErrorToast() {
        return true;
    }
}
