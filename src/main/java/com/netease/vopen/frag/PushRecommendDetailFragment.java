/*
 * Shows the contents of one recommendation module as a two-column grid, using the base class's
 * cursor paging. The module id comes from the key_module_id argument and is sent with a fixed
 * bizCode; the adapter shares the base dataList.
 */
package com.netease.vopen.frag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.RecommendContentAdapter;
import com.netease.vopen.beans.MainRecommendBean;
import com.netease.vopen.config.ApiUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushRecommendDetailFragment extends BasePullToRefreshRecyclerviewFragment<MainRecommendBean.HomeModuleListBean.ContentsBean> {
	private int moduleId;

	@Override
	protected void setupViews() {
		super.setupViews();
		// Runs after super so it replaces the vertical linear layout that initRefreshView set.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
	}

	@Override
	protected void loadInitialData() {
		super.loadInitialData();
		if (getArguments() != null) {
			// super.loadInitialData has already requested the first page before moduleId is read
			// here; a missing argument gives -1, and the extra request below is made only for a
			// positive id.
			moduleId = getArguments().getInt("key_module_id", -1);
		}

		if (moduleId > 0) {
			requestData(true);
		}
	}

	@Override
	protected void requestData(boolean isRefresh) {
		if (isRefresh) {
			// Emptying the list before the base request lets the base class show the full-screen
			// loading view, which it does only for an empty list.
			dataList.clear();
			adapter.g();
		}

		super.requestData(isRefresh);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_push_recommend_detail;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		RecommendContentAdapter adapter = new RecommendContentAdapter(getActivity());
		// The adapter gets the base dataList itself, so appendData's changes appear when it
		// notifies.
		adapter.setDataList(dataList);
		return adapter;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<List<MainRecommendBean.HomeModuleListBean.ContentsBean>>(){}.getType();
	}

	@Override
	protected String getRequestUrl() {
		return ApiUrls.URL_PUSH_RECOMMEND_DETAIL;
	}

	@Override
	protected Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<>();
		params.put("moduleId", moduleId + "");
		params.put("bizCode", "1");
		return params;
	}
}
