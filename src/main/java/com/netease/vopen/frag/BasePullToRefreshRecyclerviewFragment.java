/*
 * Base fragment for a paged list that inflates its layout once and wires a pull-to-refresh
 * RecyclerView whose adapter is wrapped in a PullToRefreshAdapter. Every load goes through
 * requestData, whether it comes from the first load, a pull, a load-more scroll or the LoadingView
 * retry. requestData resets the cursor on refresh, adds cursor and pagesize to the subclass's
 * parameters, and sends a GET or POST under callback token 257. networkCallBack handles the reply:
 * on code 200 it parses the list, replaces or extends dataList, stores the next cursor and turns
 * load-more on or off; on any other code it shows the error. Subclasses supply the layout,
 * adapter, URL, parameters and element type.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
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
 * 类似于下拉刷新上拉加载更多的Fragment基类
 *
 * <pre>
 * 1.默认带有分页加载功能, pagesize默认为20
 * 2.自带LoadingView加载异常处理（服务器异常/网络异常/加载中）
 * 3.默认带有游标分页机制 保存为cursor
 * </pre>
 */
public abstract class BasePullToRefreshRecyclerviewFragment<T> extends BaseFragment
		implements AdapterView.OnItemClickListener, NetworkCallback {
	/**
	 * Values for getRequestMode: MODE_DEFAULT sends a GET with the parameters appended to the URL
	 * after setting the login cookie, and any other value passes the parameters to post instead.
	 */
	public static int MODE_DEFAULT = 0;
	public static int MODE_CUSTOM = 1;
	private boolean hasMore = false;

	/**
	 * Kept across onCreateView calls, so the inflated views and the loaded list survive view
	 * recreation instead of being rebuilt and reloaded.
	 */
	protected View rootView;

	protected PullToRefreshRecyclerView refreshView;
	protected RecyclerView recyclerView;
	protected LoadingView loadingView;
	protected RecyclerView.Adapter adapter;
	/**
	 * Backing list for the adapter; it is created in initRefreshView just before createAdapter, so
	 * a subclass can hand this same list to its adapter.
	 */
	protected List<T> dataList;

	/**
	 * Cursor returned by the last successful response; each refresh sets it to an empty string to
	 * ask for the first page.
	 */
	protected String cursor;

	// ////////////////////////////////////////
	// 获取视图及资源等
	// ////////////////////////////////////////

	/**
	 * 获取布局资源id
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化adapter
	 */
	protected abstract RecyclerView.Adapter createAdapter();

	protected abstract Type getResponseType();

	/**
	 * 获取网络请求URL
	 */
	protected abstract String getRequestUrl();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, view setup and the first request run only on the first call; later calls
		// return the same rootView.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
			findViews(rootView);
			setupViews();
			loadInitialData();
		}
		// A reused rootView may still be attached to its previous parent, and a view with a parent
		// cannot be added again, so it is detached before being returned.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	// ////////////////////////////////////////
	// 页面监听方法回调
	// ////////////////////////////////////////

	protected void onListItemClick(View parent, int position) {
	}

	// ////////////////////////////////////////
	// 需要重写或覆盖的方法
	// ////////////////////////////////////////

	/**
	 * 网络请求模式
	 */
	protected int getRequestMode() {
		return MODE_DEFAULT;
	}

	/**
	 * 默认为 20
	 */
	protected int getPageSize() {
		return 20;
	}

	/**
	 * 获取请求参数
	 */
	protected abstract Map<String, String> getRequestParams();

	/**
	 * 网络请求开始前回调
	 */
	protected void onRequestStart(boolean isRefresh) {
	}

	/**
	 * 网络请求成功后回调
	 */
	protected void onDataLoaded(Bundle savedData, NetResponse response) {
	}

	/**
	 * 网络请求失败回调
	 */
	protected void onResponseError(NetResponse response) {
	}

	/**
	 * 下拉刷新回调
	 */
	protected void onRefresh() {
		requestData(true);
	}

	/**
	 * 上啦加载
	 */
	protected void onLoadMore() {
		requestData(false);
	}

	/**
	 * 显示空数据提示
	 */
	protected void showNoData() {
		loadingView.showEmpty(R.string.no_data);
	}

	/**
	 * 是否开启 loadingView 默认开启
	 */
	protected boolean isLoadingViewEnabled() {
		return true;
	}

	/**
	 * 是否开启错误提示toast 默认开启
	 */
	protected boolean isErrorToastEnabled() {
		return true;
	}

	// ////////////////////////////////////////
	// 创建视图等
	// ////////////////////////////////////////

	/**
	 * 寻找视图
	 */
	protected void findViews(View rootView) {
		refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
		loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
	}

	/**
	 * 创建组建
	 */
	protected void setupViews() {
		// initRefreshView has to run first, because it creates recyclerView, dataList and adapter,
		// which requestData and the retry listener depend on.
		initRefreshView();
		if (isLoadingViewEnabled()) {
			loadingView.setRetryListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry starts again from the first page, which clears the cursor.
					requestData(true);
				}
			});
		}
	}

	// ////////////////////////////////////////
	// 功能方法
	// ////////////////////////////////////////

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item id, not the position argument, is passed on as the position, and entries whose
		// id is -1 are ignored.
		if (id != -1) {
			onListItemClick(view, (int) id);
		}
	}

	/**
	 * 初始化 下拉刷新recyclerview
	 */
	@SuppressWarnings("rawtypes")
	protected void initRefreshView() {
		// 刷新时 允许滚动
		refreshView.setScrollingWhileRefreshingEnabled(true);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
			@Override
			public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// The pull indicator is stopped at once; the request's own completion is handled
				// in networkCallBack.
				refreshView.setRefreshing(false);

				BasePullToRefreshRecyclerviewFragment.this.onRefresh();
			}
		});

		refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				BasePullToRefreshRecyclerviewFragment.this.onLoadMore();
			}
		});

		recyclerView = refreshView.getRefreshableView();
		// dataList must exist before createAdapter runs, since a subclass may pass this list to
		// its adapter there.
		dataList = new ArrayList<>();
		adapter = createAdapter();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mLayoutManager);

		// Only the wrapper is set on the RecyclerView, while the field keeps the inner adapter,
		// which appendData notifies directly.
		PullToRefreshAdapter wrapper = new PullToRefreshAdapter(adapter);

		recyclerView.setAdapter(wrapper);
	}

	/**
	 * 加载初始化数据
	 */
	protected void loadInitialData() {
		this.requestData(true);
	}

	/**
	 * 获取数据
	 * @param isRefresh true 从头部加载
	 */
	@SuppressWarnings("unchecked")
	protected void requestData(boolean isRefresh) {
		// Runs before any state changes, so a subclass still sees the old cursor and list.
		onRequestStart(isRefresh);

		if (isRefresh) {
			// An empty cursor means the first page; when the bundle flag is missing,
			// networkCallBack also treats an empty cursor as a reason to replace the list.
			cursor = "";
			if (refreshView != null) {
				refreshView.enableLoadMore();
			}
			// The full-screen loading state appears only when nothing is shown yet; a refresh over
			// existing items relies on the pull indicator.
			if (dataList.size() == 0 && isLoadingViewEnabled()) {
				loadingView.showLoading();
			}
		}

		// Any earlier request under token 257 is cancelled before the new one is sent under the
		// same token.
		NetworkManager.getInstance().cancel(this, 257);

		Map<String, String> params = getRequestParams();
		if (params == null) {
			params = new HashMap<>();
		}
		// In cursor mode the cursor goes with every request, empty on refresh; pagesize is always
		// added, for example "20" by default.
		if (isCursorPaging()) {
			params.put("cursor", cursor);
		}
		params.put("pagesize", getPageSize() + "");

		Bundle data = new Bundle();
		// The refresh flag travels in the bundle and comes back with the response, where it tells
		// appendData whether to replace or extend the list.
		data.putBoolean("key_clear_to_refresh", isRefresh);

		if (getRequestMode() == MODE_DEFAULT) {
			NetworkManager.getInstance().setCookie(LoginUserInfo.getCookie());

			NetworkManager.getInstance().get(this, 257, data, StringUtils.appendParams(getRequestUrl(), params), (Map<String, String>) null);
		} else {
			NetworkManager.getInstance().post(this, 257, data, getRequestUrl(), params, null);
		}
	}

	/**
	 * 更新数据列表,isClear 为true 时 重新刷新列表
	 */
	protected void appendData(List<T> list, boolean isClear) {
		if (isClear) {
			dataList.clear();
		}

		// A null list still triggers the notify and the empty check, so a refresh that parses to
		// null leaves the screen in the no-data state.
		if (list != null) {
			dataList.addAll(list);
		}

		adapter.notifyDataSetChanged();// 刷新列表

		// With the LoadingView enabled, an empty list after the update shows the no-data view, and
		// a non-empty one hides the overlay.
		if (isLoadingViewEnabled()) {
			if (dataList.size() > 0) {
				loadingView.hideLoading();
			} else {
				showNoData();
			}
		}
	}

	// ////////////////////////////////////////
	// 处理网络请求回调
	// ////////////////////////////////////////

	@Override
	public void onPreExecute(int t) {
	}

	@Override
	public void onCancelled(int t) {
	}

	@Override
	public void networkCallBack(int callbackToken, Bundle data, NetResponse response) {
		switch (callbackToken) {
			case 257:
				// The pull indicator is stopped on both success and failure.
				refreshView.onRefreshComplete();
				switch (response.code) {
					case 200:
						hasMore = refreshView.canLoadMore();
						refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
						onDataLoaded(data, response);

						// The bundle from requestData normally carries the flag; without it, an
						// empty cursor (the first page) means replace and a non-empty one means
						// append.
						if (data != null && data.containsKey("key_clear_to_refresh")) {
							appendData(parseResponse(response), data.getBoolean("key_clear_to_refresh"));
						} else {
							appendData(parseResponse(response), TextUtils.isEmpty(cursor));
						}

						// 判断是否以游标的方式分页
						cursor = response.getCursor();
						String c = cursor;
						// In cursor mode, an empty returned cursor marks the last page and turns
						// load-more off; for example, a reply with no cursor after page 3 stops
						// further loading. Subclasses without cursor paging keep load-more on.
						if (isCursorPaging() && TextUtils.isEmpty(c)) {
							refreshView.disableLoadMore();
						} else {
							refreshView.enableLoadMore();
						}

						break;
					default:
						onResponseError(response);
						refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);

						if (isErrorToastEnabled()) {
							// Code -1 gets the network-closed message, and every other non-200
							// code gets the try-later message.
							ToastUtil.showToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
						}

						// The error view only replaces an empty list, so items stay on screen
						// after a failed load-more.
						if (dataList.size() == 0 && isLoadingViewEnabled()) {
							loadingView.showError();
						}
						break;
				}
		}
	}

	/**
	 * 如果返回的数据不按照约定的格式 可以重写此方法
	 */
	protected List<T> parseResponse(NetResponse response) {
		return response.parseList(getResponseType());
	}

	/**
	 * true : 默认为带有cursor字段游标的分页方式 false : 自定义分页方式
	 */
	protected boolean isCursorPaging() {
		return true;
	}
}
