/*
 * Shows one home module's contents in a two-column grid, using the pull-to-refresh list base
 * class. loadFirstPage reads the module id from the arguments and starts a request only for a
 * positive id. getParams sends that id, and parseResponse tags each returned item with the
 * fragment's Galaxy reporting bean before the base class adds it to dataList. The ContentAdapter
 * is handed that same dataList, so it shows whatever the base class loads.
 */
package com.netease.vopen.feature.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.MainRecommendBean;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushRecommendDetailFragment extends BasePullToRefreshRecyclerViewFragment<MainRecommendBean.HomeModuleListBean.ContentsBean> {

    private int moduleId;

    @Override
    protected void setupViews() {
        super.setupViews();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
        if (getArguments() != null) {
            // Falls back to -1 when the key is absent; with no arguments at all, the field keeps
            // its previous value, 0 on first use. Either way, no request is sent.
            moduleId = getArguments().getInt("key_module_id", -1);
        }
        if (moduleId > 0) {
            requestData(true);
        }
    }

    @Override
    protected void requestData(boolean refresh) {
        // On refresh the shared list is emptied and the grid redrawn before the new request, so
        // stale cards are not shown while loading.
        if (refresh) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        super.requestData(refresh);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        ContentAdapter adapter = new ContentAdapter(getActivity());
        // Passes the base class's list itself, so items the base class adds appear in the grid
        // without a further setItems call.
        adapter.setItems(dataList);
        return adapter;
    }

    @Override
    protected Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic list type at runtime, which Gson
        // needs to build ContentsBean elements.
        return new TypeToken<List<MainRecommendBean.HomeModuleListBean.ContentsBean>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.homeModuleListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("moduleId", "" + moduleId);
        // Sent as the fixed value 1 on every request.
        params.put("bizCode", "1");
        return params;
    }

    @Override
    protected List<MainRecommendBean.HomeModuleListBean.ContentsBean> parseResponse(NetResponse response) {
        List<MainRecommendBean.HomeModuleListBean.ContentsBean> result = super.parseResponse(response);
        GalaxyBean fragGalaxy = getFragOuterGalaxy();
        // A null or empty result is returned unchanged; only non-empty lists get the outer Galaxy
        // bean.
        if (result == null || result.isEmpty()) {
            return result;
        }
        for (MainRecommendBean.HomeModuleListBean.ContentsBean item : result) {
            item.setBeanOuterGalaxy(fragGalaxy);
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_push_recommend_detail;
    }
}
