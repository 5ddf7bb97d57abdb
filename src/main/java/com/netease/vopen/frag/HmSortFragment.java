/*
 * Shows the course-category page as three grids (hot sources, special columns, and a base list
 * that starts with a "my favorite" entry) and opens a course list when a cell or an "all" button
 * is tapped. Data comes from the cached classify config when CacheStore has one; otherwise request
 * 101 fetches it and networkCallBack hands the parsed result to bindConfig. bindConfig fills the
 * three lists that the adapters already wrap, then hides the loading view. Each visible period
 * between onResume and onPause is timed and reported as a page-retention analytics event.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.SortCourseListActivity;
import com.netease.vopen.adapter.SortAdapter;
import com.netease.vopen.beans.ClassifyConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.CourseSort;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类页
 */
public class HmSortFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    /**
     * Inflated only once and then reused across onCreateView calls, so the views, adapters and
     * bound data survive when the fragment's view is recreated.
     */
    private View rootView;

    private LoadingView loadingView;

    private NoScrollGridView sourceGridView;
    private NoScrollGridView specialGridView;
    private NoScrollGridView baseGridView;

    /**
     * These lists are handed to the adapters once; bindConfig fills them in place and then
     * notifies, so replacing them with new list objects would leave the grids showing the old
     * ones.
     */
    private List<CourseSort> sourceList;
    private List<CourseSort> specialList;
    private List<CourseSort> baseList;

    private SortAdapter sourceAdapter;
    private SortAdapter specialAdapter;
    private SortAdapter baseAdapter;

    /**
     * Start of the current visible period in milliseconds, set in onResume; zero means no period
     * is being timed.
     */
    private long pageStartTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup, including the first config load, runs only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hm_sort, container, false);
            initViews();
            initAdapters();
            loadConfig();
        }
        // A reused rootView can still be attached to the container of the previous view, and
        // Android throws when a view that has a parent is added again, so it is detached before
        // being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);

        sourceGridView = (NoScrollGridView) rootView.findViewById(R.id.source_grid_view);
        specialGridView = (NoScrollGridView) rootView.findViewById(R.id.special_grid_view);
        baseGridView = (NoScrollGridView) rootView.findViewById(R.id.base_grid_view);
    }

    /**
     * 初始化三个grid
     */
    private void initAdapters() {
        // 数据集合
        sourceList = new ArrayList<>();
        specialList = new ArrayList<>();
        baseList = new ArrayList<>();

        // 适配器
        sourceAdapter = new SortAdapter(getActivity(), sourceList);
        specialAdapter = new SortAdapter(getActivity(), specialList);
        baseAdapter = new SortAdapter(getActivity(), baseList);
        sourceGridView.setAdapter(sourceAdapter);
        specialGridView.setAdapter(specialAdapter);
        baseGridView.setAdapter(baseAdapter);

        // 监听
        sourceGridView.setOnItemClickListener(this);
        specialGridView.setOnItemClickListener(this);
        baseGridView.setOnItemClickListener(this);

        // 全部 按钮
        rootView.findViewById(R.id.source_all_btn).setOnClickListener(this);
        rootView.findViewById(R.id.special_all_btn).setOnClickListener(this);

        // Retry skips the cache check in loadConfig and always goes to the network.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestConfig();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).showToolbar();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        reportPageRetention();
        super.onPause();
    }

    /**
     * 分类 页面跳出留存数据上报
     */
    public void reportPageRetention(){
        // The start time is reset to zero after reporting, so a second call with no onResume in
        // between sends nothing.
        if (pageStartTime != 0) {
            Logger.debug("HmSortFragment", "onPauseDA");
            Map<String, String> customAttrs = new HashMap<>();
            customAttrs.put("classifySource", "0"); // 跳转来源
            // Duration example: started at 1000 ms and paused at 4500 ms gives "3500".
            customAttrs.put("pageretentionTime", String.valueOf(System.currentTimeMillis() - pageStartTime)); // 时长
            Analytics.onEvent(getActivity(),"pageRetention_classify",customAttrs);
            pageStartTime = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source_all_btn:
                //热门分类全部
                Analytics.onEvent(getActivity(),"ccp_hotAll_click",null);
                // Both "all" buttons pass 0 for the first two arguments; the last argument is 1
                // for the source button and 2 for the special button.
                SortCourseListActivity.start(getActivity(), 0, 0, 1);
                break;
            case R.id.special_all_btn:
                //专栏分类全部
                Analytics.onEvent(getActivity(),"ccp_specialAll_click",null);
                SortCourseListActivity.start(getActivity(), 0, 0, 2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> customAttr = new HashMap<>();

        switch (parent.getId()) {
            case R.id.source_grid_view:
                //热门分类选项
                SortCourseListActivity.start(getActivity(), position + 1, 0, 1);

                customAttr.put("categoryID", "" + sourceList.get(position).id);
                Analytics.onEvent(getActivity(), "ccp_hot_click", customAttr);
                break;
            case R.id.special_grid_view:
                //专栏分类选项
                SortCourseListActivity.start(getActivity(), position + 1, 0, 2);

                customAttr.put("categoryID", "" + specialList.get(position).id);
                Analytics.onEvent(getActivity(), "ccp_special_click", customAttr);
                break;
            case R.id.base_grid_view:
                // Cell 0 of the base grid is the synthetic favorite entry (type 3) added by
                // bindConfig, so real categories start at position 1 and position is passed
                // unshifted; for example, the third cell gives start(activity, 0, 2, 1) and
                // reports baseList.get(2).id.
                if (baseList.get(position).type == 3) {
                    //我的订阅项
                    SortCourseListActivity.start(getActivity(), 0, 0, 3);

                    Analytics.onEvent(getActivity(), "ccp_myFavorite_click", null);
                } else {
                    SortCourseListActivity.start(getActivity(), 0, position, 1);

                    customAttr.put("categoryID", "" + baseList.get(position).id);
                    Analytics.onEvent(getActivity(), "ccp_all_click", customAttr);
                }
                break;
        }
    }

    private void loadConfig() {
        // A cached config binds at once without a request; a null cache falls through to the
        // network.
        ClassifyConfigInfo classifyInfo = CacheStore.getClassifyConfig();
        if (classifyInfo != null) {
            bindConfig(classifyInfo);
        } else {
            requestConfig();
        }
    }

    void requestConfig() {
        loadingView.showLoading();
        // Request id 101 is the one networkCallBack switches on to route the response into
        // bindConfig.
        NetworkManager.getInstance().startRequest(this, 101, null, ApiUrls.CONFIG_URL);
    }

    /**
     * 绑定分类配置信息
     */
    private void bindConfig(ClassifyConfigInfo classifyInfo) {
        // A null source, special or base list counts as failure for the whole page, and nothing is
        // bound.
        if (classifyInfo == null || classifyInfo.source == null || classifyInfo.base == null || classifyInfo.special == null) {
            loadingView.showError();
            return;
        }

        //热门分类数据处理
        if (classifyInfo.source.size() > 6) {
            sourceList.addAll(classifyInfo.source.subList(0, 6));
        } else {
            sourceList.addAll(classifyInfo.source);
        }

        //专栏分类数据处理
        if (classifyInfo.special.size() > 6) {
            specialList.addAll(classifyInfo.special.subList(0, 6));
        } else {
            specialList.addAll(classifyInfo.special);
        }

        //全部分类数据处理
        CourseSort myCollect = new CourseSort();
        myCollect.name = getString(R.string.sort_my_favorite);
        myCollect.templateType = getString(R.string.sort_my_favorite);
        myCollect.type = 3;
        baseList.add(myCollect);
        baseList.addAll(classifyInfo.base);

        sourceAdapter.notifyDataSetChanged();
        specialAdapter.notifyDataSetChanged();
        baseAdapter.notifyDataSetChanged();

        loadingView.hideLoading();
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle urlParams, NetResponse response) {
        // Code 200 is parsed and bound, -1 shows the network error view, and any other code shows
        // the generic error view.
        if (response.code == 200) {
            switch (requestId) {
                case 101:
                    ConfigMap configMap = response.parse(ConfigMap.class);
                    CacheStore.saveConfigMap(configMap);
                    if (configMap != null) {
                        bindConfig(configMap.classifyConfig);
                    } else {
                        loadingView.showError();
                    }
                    break;
            }
        } else if (response.code == -1) {
            loadingView.showNetError();
        } else {
            loadingView.showError();
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
